/*
 * Click handler that opens BookRatingActivity for the current book. It passes the book id and
 * name, rating type 1 and the book's rating count.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookDetailActivity;
import com.braranor.read.activity.BookRatingActivity;

public final class BookRatingClickListener implements View.OnClickListener {
		final BookDetailActivity activity;
		
		public BookRatingClickListener(BookDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			BookDetailActivity.log.trace("onclick book rating");
			Intent i = new Intent();
			i.setClass(activity.mContext, BookRatingActivity.class);
			// The activity is started through mContext, not the activity itself.
			// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when that context is not an
			// Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("book_id", activity.mBookItem.bookId);
			i.putExtra("book_name", activity.mBookItem.bookName);
			// BookRecClickListener opens the same screen with type 3 and the recommend count, so
			// the type picks which count is shown.
			i.putExtra("rating_type", 1);
			i.putExtra("rating_num", activity.mBookItem.ratingNum);
			activity.mContext.startActivity(i);
		}
	}
