/*
 * Runnable that calls readBookRatingFile on the rating activity, so the file read can be handed to
 * a thread or handler.
 */
package com.braranor.read;

import com.braranor.read.activity.BookRatingActivity;

public final class ReadRatingFileRunnable implements Runnable {
		final BookRatingActivity activity;
		
		public ReadRatingFileRunnable(BookRatingActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void run() {
			activity.readBookRatingFile();
		}
}
