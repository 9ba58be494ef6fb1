/*
 * Holds retry timing for the rating screen. lastTime and tryCount both start at 0, and callers
 * read and change them through the public fields.
 */
package com.braranor.read;

import com.braranor.read.activity.BookRatingActivity;

public final class RetryState2 {
		final BookRatingActivity activity;
		
		private RetryState2(BookRatingActivity activity) {
			this.activity = activity;
			lastTime = 0;
			tryCount = 0;
		}

		/**
		 * The listener argument is not stored. This constructor only delegates to the private one.
		 */
		public RetryState2(BookRatingActivity activity, RatingFinishClickListener ignored) {
			this(activity);
		}
		
		public long lastTime;
		public int tryCount;
	}
