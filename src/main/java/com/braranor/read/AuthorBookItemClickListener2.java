/*
 * Handles a tap on an author book list row. The row position picks a Book from the activity's
 * bookList, and that book's id and name go out as "bi" and "bn". Depending on fromBookDetailPage,
 * they are either returned as a result to a waiting book detail screen or used to open a new book
 * detail screen.
 */
package com.braranor.read;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.braranor.read.activity.AuthorBookActivity;
import com.braranor.read.activity.BookDetailActivity;

public final class AuthorBookItemClickListener2 implements AdapterView.OnItemClickListener {
	final AuthorBookActivity activity;
	
	public AuthorBookItemClickListener2(AuthorBookActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long row) {
        AuthorBookActivity.log.debug("onItemClick,pos:" + position);

        // A tap that arrives before the list view exists is ignored.
        if (activity.listView == null) {
        	AuthorBookActivity.log.debug("onItemClick,listView is null");
            return;
        }
        
        // The position indexes bookList directly, so the adapter must show this same list in the
        // same order.
        final Book bookItem = (Book)activity.bookList.get(position);
        if (bookItem == null) {
        	AuthorBookActivity.log.debug("onItemClick,la bookItem is null,position:" + position);
            return;
        }

        // A book with no id does nothing.
        if (bookItem != null && bookItem.bookId != null) {
            if (activity.fromBookDetailPage) {
            	AuthorBookActivity.log.info("fromBookDetailPage is true, show result to book detail activity");
                // back to BookDetailActivity, feed the selected book
                final Intent intent = new Intent();
                intent.putExtra("bi", bookItem.bookId);
                intent.putExtra("bn", bookItem.bookName);
                // RESULT_OK and the extras must be set before finish so the activity that started
                // this one for a result receives them.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
            	AuthorBookActivity.log.error("fromBookDetailPage is false");
                // open the detail page of the selected book
                Intent intent = new Intent();
                intent.setClass(activity.mContext, BookDetailActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a
                // context that is not an Activity, which mContext may be.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bi", bookItem.bookId);
                intent.putExtra("bn", bookItem.bookName);
                activity.mContext.startActivity(intent);
            }
        }
    }
}
