/*
 * Runnable that calls the book detail activity's readBookFile with false, so the read runs on
 * whichever thread executes it.
 */
package com.braranor.read;

import com.braranor.read.activity.BookDetailActivity;

public final class BookFileReadTask implements Runnable {
	final BookDetailActivity activity;

	public  BookFileReadTask(BookDetailActivity bookdetailactivity) {
		activity = bookdetailactivity;
	}

	@Override
	public  final void run() {
		activity.readBookFile(false);
	}
}
