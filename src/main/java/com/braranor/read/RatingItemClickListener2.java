/*
 * Item click handler for the rating list. It logs the position and then checks that the list view
 * exists and that brList has a non-null entry at that position.
 */
package com.braranor.read;

import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.BookRatingActivity;

public final class RatingItemClickListener2 implements AdapterView.OnItemClickListener {
		final BookRatingActivity activity;
		
		public RatingItemClickListener2(BookRatingActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			BookRatingActivity.log.trace("onItemClick,pos:"+pos);
			
			// Without a list view the click is ignored, and brList is not read.
			if (activity.listView == null) {
				BookRatingActivity.log.trace("onItemClick,listView is null");
				return;
			}
			
			// The position indexes brList directly, so the list must be in the same order as the
			// adapter's rows.
			BookDetail bd = (BookDetail) activity.brList.get(pos);
			if (bd == null) {
				BookRatingActivity.log.trace("onItemClick,la BookRatingItem is null,position:"+pos);
				return;
			}
		}
}
