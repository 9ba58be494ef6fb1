/*
 * Click handler for the reading count on the book detail screen. It opens BookUserActivity with
 * the book's id, name and cover under the short keys "bi", "bn" and "bc".
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookDetailActivity;
import com.braranor.read.activity.BookUserActivity;

public final class BookReadingCountClickListener implements View.OnClickListener {
		final BookDetailActivity activity;
		
		public BookReadingCountClickListener(BookDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			BookDetailActivity.log.trace("onclick book reading cnt:");
			Intent intent = new Intent();
			intent.setClass(activity.mContext, BookUserActivity.class);
			// The new-task flag is needed because the activity is started from mContext and not
			// from an Activity instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("bi", activity.mBookItem.bookId);
			intent.putExtra("bn", activity.mBookItem.bookName);
			intent.putExtra("bc", activity.mBookItem.bookCover);
			// The "rs" extra is fixed at 2 for launches from this listener.
			intent.putExtra("rs", 0x02);
			activity.mContext.startActivity(intent);
		}
}
