/*
 * Click listener that closes the book detail activity by calling finish on it, whatever view was
 * clicked.
 */
package com.braranor.read;

import android.view.View;

import com.braranor.read.activity.BookDetailActivity;

public final class BookDetailCloseListener implements View.OnClickListener {
	final BookDetailActivity activity;

	public BookDetailCloseListener(BookDetailActivity bookdetailactivity) {
		activity = bookdetailactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
