/*
 * Handles the result of a book cover download for the online search screen. callback reads the
 * error code and URL from the bundle and takes the cover file name from the URL's last "f="
 * parameter. If BookLogoCache has a file by that name, it registers it as a local logo and sends
 * empty message 2 to the activity's handler. Failures are only logged.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.OnlineSearchBookActivity;

public final class BookLogoCallback extends BkServiceCallbackStub2 {
	public BookLogoCallback(OnlineSearchBookActivity xiActivity) {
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
				OnlineSearchBookActivity.log.fatal("download book logo failed!url:"
						+ logoUrl);
			} else {
				OnlineSearchBookActivity.log.verbose("download book logo ok! url="
						+ logoUrl);
				if (logoUrl != null && logoUrl.length() > 2
						&& logoUrl.lastIndexOf("f=") > 0) {
					// Example: for "x?id=7&f=abc.jpg&s=1" the text after the last "f=" is
					// "abc.jpg&s=1", and cutting at the first "&" leaves "abc.jpg".
					String coverName = logoUrl.substring(logoUrl
							.lastIndexOf("f=") + 2, logoUrl.length());
					int endIndx = coverName.indexOf("&");
					if (endIndx > 0)
						coverName = coverName.substring(0, endIndx);
					OnlineSearchBookActivity.log.verbose("coverName:"
							+ coverName);
					if (coverName != null) {
						BookLogoCache.getInstance(activity.mContext);
						// If the cache has no file for the name, the result is logged and no
						// message is sent.
						if (!BookLogoCache.hasLogoFile(coverName)) {
							OnlineSearchBookActivity.log
									.fatal("it's ok to download logo, but no file found!"
											+ coverName);
						} else {
							BookLogoCache.getInstance(activity.mContext)
									.addLocalBookLogo(coverName);
							activity.mHander.sendEmptyMessage(2);
						}
					}
				}
			}
		}
	}

	final OnlineSearchBookActivity activity;
}
