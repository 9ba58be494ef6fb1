/*
 * Handles the result bundle of a book logo download. On success it takes the cover file name from
 * the download URL. If that file exists, it registers the file as a local logo in BookLogoCache
 * and posts message 6, which BookDetailMessageHandler maps to refreshLogo. A null bundle is
 * ignored.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.BookDetailActivity;

// download callback
public final class BookLogoDownloadCallback2 extends BkServiceCallbackStub2 {
	final BookDetailActivity activity;

	public BookLogoDownloadCallback2(BookDetailActivity bookdetailactivity) {
		super();
		activity = bookdetailactivity;
	}

	@Override
	public final void callback(Bundle bundle) {
		if (bundle == null) {
		} else {
			String action = bundle.getString("__action");
			// A missing errcode defaults to 0, so a bundle without one counts as a successful
			// download.
			int errCode = bundle.getInt("errcode", 0);
			String logoUrl = bundle.getString("url");

			if (errCode != 0) {
				BookDetailActivity.log.error("download book logo failed!url:"  + logoUrl);
			} else {
				BookDetailActivity.log.info("download book logo ok! url=" + logoUrl);
				String coverName = logoUrl;
				if (coverName != null && coverName.length() > 2) {
					// The last "f=" in the URL is used and must not sit at index 0; for a URL
					// ending in "?a=1&f=cover.jpg&s=2" the rest is "cover.jpg&s=2", and the cut at
					// the first "&" leaves "cover.jpg".
					int begIdx = coverName.lastIndexOf("f=");
					if (begIdx > 0) {
						coverName = coverName.substring(begIdx + "f=".length(),
								coverName.length());
						int endIdx = coverName.indexOf("&");
						if (endIdx > 0) {
							coverName = coverName.substring(0, endIdx);
						}

						BookDetailActivity.log.info("coverName:" + coverName);
						if (coverName != null) {
							BookLogoCache c = BookLogoCache.getInstance(activity.mContext);

							// 检查文件是否存在
							boolean fileExist = BookLogoCache.hasLogoFile(coverName);
							if (fileExist) {
								BookLogoCache.getInstance(activity.mContext).addLocalBookLogo(coverName);
								// 发消息，并且 在 handler runnable 改变图片显示。
								activity.mHander.sendEmptyMessage(6);
							} else {
								BookDetailActivity.log.error("it's ok to download logo, but no file found!"
										+ coverName);
							}
						}
					}
				}
			}
		}
	}
}
