/*
 * Click handler that closes the rating screen by calling finish on BookRatingActivity.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.BookRatingActivity;

public final class RatingFinishClickListener implements View.OnClickListener {
		final BookRatingActivity activity;
		
		public RatingFinishClickListener(BookRatingActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			activity.finish();
		}
}
