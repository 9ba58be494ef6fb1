/*
 * Handles the service's reply to a cover download for the author book screen. On success, it takes
 * the cover file name from the "f=" parameter of the URL. If that file exists, it registers it
 * with BookLogoCache and sends message 2 to the activity's handler so the screen redraws.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.AuthorBookActivity;

/**
 * This callback used to handle download book cover
 */
public final class CoverDownloadCallback extends
        BkServiceCallbackStub2 {
	final AuthorBookActivity activity;
    
	public CoverDownloadCallback(AuthorBookActivity activity) {
		this.activity = activity; 
	}
	
    @Override
    public final void callback(Bundle b) {
        if (b != null) {
            b.getString("__action");
            // A missing errcode defaults to 0 and counts as success.
            final int errCode = b.getInt("errcode", 0);
            final String url = b.getString("url");
            if (errCode != 0) {
            	AuthorBookActivity.log.error("download book" + " logo failed!url:"
                        + url);
            } else {
                // download book logo ok!
            	AuthorBookActivity.log.verbose("download " + "book logo ok! url="
                        + url);
                // "f=" must appear after the first character; a URL that lacks it, or starts with
                // it, is skipped.
                if (url != null && url.length() > 2 && url.lastIndexOf("f=") > 0) {
                    // For example, ".../logo?f=abc.jpg&s=1" yields "abc.jpg": the text after the
                    // last "f=", cut at the first "&" that follows.
                    String coverName = url.substring(url
                            .lastIndexOf("f=") + 2, url.length());
                    int ptIndex = coverName.indexOf("&");
                    if (ptIndex > 0) {
                        coverName = coverName.substring(0, ptIndex);
                    }
                    // notify the logo downloaded
                	AuthorBookActivity.log.verbose("coverName:" + coverName);
                    if (coverName != null) {
                        // The cache instance is obtained before the static hasLogoFile check.
                        BookLogoCache.getInstance(activity.mContext);
                        if (BookLogoCache.hasLogoFile(coverName)) {
                            // register the downloaded logo
                            BookLogoCache.getInstance(activity.mContext).addLocalBookLogo(coverName);
                            // Message 2 asks the activity's handler to reload the list, so the new
                            // cover shows.
                            activity.mHander.sendEmptyMessage(2);
                        } else {
                        	AuthorBookActivity.log.error(
                                "it's ok to download logo, but no file found!"
                                        + coverName);
                        }
                    }
                }
            }
        }
    }
}
