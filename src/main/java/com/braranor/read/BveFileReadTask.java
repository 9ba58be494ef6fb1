/*
 * Runnable that calls the book detail activity's readBveFile on whichever thread executes it.
 */
package com.braranor.read;

import com.braranor.read.activity.BookDetailActivity;

public final class BveFileReadTask implements Runnable {
	final BookDetailActivity activity;

	public BveFileReadTask(BookDetailActivity bookdetailactivity) {
		activity = bookdetailactivity;
	}

	@Override
	public final void run() {
		activity.readBveFile();
	}
}
