/*
 * Receives cover download results from the download service. On success it takes the cover name
 * from the last "f=" parameter of the url, and if BookLogoCache holds that file it registers it as
 * a local book logo and refreshes the activity's list; failures are only logged.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.MainActivity;

public final class LogoDownloadCallback extends BkServiceCallbackStub2 {

	final MainActivity activity;

	public LogoDownloadCallback(MainActivity c) {
		activity = c;
	}

	@Override
	public void callback(Bundle data) {
		if (data != null) {
			data.getString("__action");
			int errcode = data.getInt("errcode", 0);
			String url = data.getString("url");

			if (errcode != 0) {
				MainActivity.log.error("download book logo failed!url:" + url);
			} else {
				MainActivity.log.info("download book logo ok! url=" + url);
				if (url != null && url.length() > 2) {
					// lastIndexOf uses the last "f=" in the url; i > 0 skips urls without it and
					// those that start with it.
					int i = url.lastIndexOf("f=");
					if (i > 0) {
						int j = 2;
						// For a url "x?f=abc.jpg&s=1", the text after "f=" is "abc.jpg&s=1", and
						// cutting at "&" leaves "abc.jpg".
						String str = url.substring(i + j, url.length());
						int k = str.indexOf("&");
						// With k at 0, meaning an empty value, the rest of the url is kept whole.
						if (k > 0) {
							str = str.substring(0, k);
						}
						MainActivity.log.info("coverName:" + str);
						if (str != null) {
							if (BookLogoCache
									.getInstance(activity.mContext)
									.hasLogoFile(str)) {
								BookLogoCache
										.getInstance(activity.mContext)
										.addLocalBookLogo(str);
								activity.viewSelector.refreshListView(null);
							} else {
								MainActivity.log
										.error("it's ok to download logo, but no file found!"
												+ str);
							}
						}
					}
				}
			}
		}
	}
}
