/*
 * Click handler for the rating screen's submit button. The current mType decides how postRating is
 * called.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.BookRatingActivity;

public final class RatingSubmitClickListener3 implements View.OnClickListener {
		final BookRatingActivity activity;
		
		public RatingSubmitClickListener3(BookRatingActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			BookRatingActivity.log.trace("onclick right button, currentTab:"+activity.mType);
			
			switch (activity.mType) {
				// Types 1 and 2 post with false, types 3 and 4 post with true, and any other type
				// does nothing.
				case 0x01:
				case 0x02:
					activity.postRating(false);
					break;

				case 0x03:
				case 0x04:
					activity.postRating(true);
					break;
			
			}
		}
	}
