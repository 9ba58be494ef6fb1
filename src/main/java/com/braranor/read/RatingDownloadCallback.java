/*
 * Download callback for the rating screen. bookCallback does nothing, and userCallback passes the
 * url and local path of a user icon to checkUserIcon with the activity's icon download callback.
 */
package com.braranor.read;

import com.braranor.read.activity.BookRatingActivity;

public final class RatingDownloadCallback implements BookCallback2 {
		final BookRatingActivity activity;
		
		public RatingDownloadCallback(BookRatingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void bookCallback(String url, String path) {
		}

		public void userCallback(String url, String path) {
			activity.checkUserIcon(url, path, activity.userIconDlCb);
		}
	}
