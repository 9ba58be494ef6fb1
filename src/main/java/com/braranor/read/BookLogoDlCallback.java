/*
 * Handles cover download results from DlService. A failure is only logged. On success the cover
 * file name is cut from the URL, registered with BookLogoCache if that file exists, and message 3
 * is posted to the manager's mHander.
 */
package com.braranor.read;

import android.os.Bundle;

// refreshes the list once a book cover download has finished
final class BookLogoDlCallback extends BkServiceCallbackStub2 {
	final BookListManager manager;
	
	BookLogoDlCallback(BookListManager manager) {
		this.manager = manager;
	}

	@Override
	public final void callback(Bundle bundle) {
		if(bundle != null) {
			bundle.getString("__action");
			int errcode = bundle.getInt("errcode", 0);
			String url = bundle.getString("url");
			if(errcode != 0) {
				BookListManager.log.fatal("download book logo failed!url:" + url);
			} else {
				BookListManager.log.verbose("download book logo ok! url=" + url);
				// The name is the text after the last "f=" up to the next "&". For example,
				// "get?f=a1.jpg&w=80" gives "a1.jpg". A URL whose last "f=" is at index 0 or
				// missing is ignored.
				if(url != null && url.length() > 2 && url.lastIndexOf("f=") > 0) {
					String coverName = url.substring(url.lastIndexOf("f=") + 2, url.length());
					int end = coverName.indexOf("&");
					if(end > 0) {
						coverName = coverName.substring(0, end);
					}

					BookListManager.log.verbose("coverName:" + coverName);
					if(coverName != null) {
						BookLogoCache.getInstance(this.manager.mContext);
						if(BookLogoCache.hasLogoFile(coverName)) {
							BookLogoCache.getInstance(this.manager.mContext).addLocalBookLogo(coverName);
							this.manager.mHander.sendEmptyMessage(3);
						} else {
							BookListManager.log.fatal("it\'s ok to download logo, but no file found!" + coverName);
						}
					}
				}
			}
		}

	}
	
}
