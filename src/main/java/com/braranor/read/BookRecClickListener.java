/*
 * Click handler for the recommendation entry. It opens BookRatingActivity with the same keys that
 * BookRatingClickListener uses, but it sends rating type 3 and the book's recommend count instead
 * of type 1 and the rating count.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookDetailActivity;
import com.braranor.read.activity.BookRatingActivity;

public final class BookRecClickListener implements View.OnClickListener {
		final BookDetailActivity activity;
		
		public BookRecClickListener(BookDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			BookDetailActivity.log.trace("onclick book rec");
			Intent i = new Intent();
			i.setClass(activity.mContext, BookRatingActivity.class);
			// The flag lets the start work from mContext, even when that context is not an
			// Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("book_id", activity.mBookItem.bookId);
			i.putExtra("book_name", activity.mBookItem.bookName);
			i.putExtra("rating_type", 3);
			i.putExtra("rating_num", activity.mBookItem.recommendNum);
			activity.mContext.startActivity(i);
		}
	}
