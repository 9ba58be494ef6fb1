/*
 * Handles a finished cover download for the user detail screen in the same steps as the search
 * screen's callback. On error it logs. On success it takes the name after the URL's last "f=", up
 * to the first "&". If BookLogoCache has that file, it registers it and sends message 4, the code
 * UserDetailHandler2 maps to resetting bookList on the adapter.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.UserDetailActivity;

public final class UserDetailLogoCallback extends BkServiceCallbackStub2 {
	public UserDetailLogoCallback(UserDetailActivity xiActivity) {
		activity = xiActivity;
	}

	@Override
	public final void callback(Bundle bundle) {
		if (bundle != null) {
			bundle.getString("__action");
			// A bundle with no "errcode" counts as success, because the default is 0.
			int errCode = bundle.getInt("errcode", 0);
			String logoUrl = bundle.getString("url");
			if (errCode != 0) {
				UserDetailActivity.log.fatal((new StringBuilder())
						.append("download book logo failed!url:")
						.append(logoUrl).toString());
			} else {
				UserDetailActivity.log.verbose((new StringBuilder())
						.append("download book logo ok! url=")
						.append(logoUrl).toString());
				if (logoUrl != null && logoUrl.length() > 2) {
					int fPos = logoUrl.lastIndexOf("f=");
					// fPos must be above 0, so a URL that starts with "f=" is ignored;
					// "x?f=c1.png" yields "c1.png".
					if (fPos > 0) {
						String coverName = logoUrl.substring(fPos + 2, logoUrl.length());
						int endIndx = coverName.indexOf("&");
						// Only an "&" after the first character cuts the name, so "c1.png&t=2"
						// becomes "c1.png".
						if (endIndx > 0)
							coverName = coverName.substring(0, endIndx);
						UserDetailActivity.log.verbose((new StringBuilder())
								.append("coverName:").append(coverName)
								.toString());
						if (coverName != null) {
							BookLogoCache.getInstance(activity.mContext);
							// When no cached file matches, the result is logged and no message is
							// sent.
							if (!BookLogoCache.hasLogoFile(coverName)) {
								UserDetailActivity.log
										.fatal((new StringBuilder())
												.append("it's ok to download logo, but no file found!")
												.append(coverName)
												.toString());
							} else {
								BookLogoCache.getInstance(activity.mContext)
										.addLocalBookLogo(coverName);
								activity.mHander
										.sendEmptyMessage(4);
							}
						}
					}
				}
			}
		}
	}

	final UserDetailActivity activity;
}
