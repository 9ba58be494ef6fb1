/*
 * Opens BookDetailActivity for one book when its view is clicked, starting it from the adapter's
 * context.
 */
package com.braranor.read;

import android.content.Intent;
import android.view.View;

import com.braranor.read.activity.BookDetailActivity;

final class BookClickListener implements View.OnClickListener {
    private UserItem book;
    private UserListAdapter3 adapter;

    BookClickListener(UserListAdapter3 adapter, UserItem book) {
        this.adapter = adapter;
        this.book = book;
    }

	@Override
	public final void onClick(View view) {
        UserListAdapter3.log.trace("onclick bookId:"+book.bookId);

		Intent intent = new Intent();
		intent.setClass(adapter.context, BookDetailActivity.class);
		// The new-task flag lets startActivity succeed even when the adapter's context is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The book id and name travel under the keys bi and bn, so the receiving screen must read
		// them with the same names.
		intent.putExtra( "bi",book.bookId);
		intent.putExtra("bn", book.bookName);

        adapter.context.startActivity(intent);
	}
}
