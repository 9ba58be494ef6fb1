/*
 * Callback for user icon downloads on the rating screen. It reads the error code and url from the
 * result bundle and logs the outcome.
 */
package com.braranor.read;

import android.os.Bundle;

import com.braranor.read.activity.BookRatingActivity;

public final class UserIconDownloadCallback extends BkServiceCallbackStub2 {
		final BookRatingActivity activity;
		
		public UserIconDownloadCallback(BookRatingActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void callback(Bundle data) {
			if (data != null) {
				String action = data.getString("__action");
				// A bundle without "errcode" counts as success, because the default is 0.
				int errcode = data.getInt("errcode", 0);
				String url = data.getString("url");
				
				if (errcode != 0) {
					BookRatingActivity.log.error("download user icon failed!url:"+url);
				} else {
					BookRatingActivity.log.info("download user icon ok! url="+url);
					// Message 2 makes RatingHandler3 reload the table and the user data, so a new
					// icon shows up.
					activity.mHander.sendEmptyMessage(2);
				}
			}
		}
}
