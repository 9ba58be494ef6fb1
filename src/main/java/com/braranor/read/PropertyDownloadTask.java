/*
 * Requests the property download of a book through activity.m_SH and stores the returned task id
 * on the activity. It sets the static loadDirState to 0 for a negative id and to 1 otherwise.
 */
package com.braranor.read;

import com.braranor.read.activity.BookReaderActivity;

public final class PropertyDownloadTask implements Runnable {
	final BookReaderActivity activity;
	final String bookId;

	public PropertyDownloadTask(BookReaderActivity activity, String bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}

	@Override
	public final void run() {
		try {
			activity.downloadPropertyTaskId = activity.m_SH.getBookProperty(bookId);
			if (activity.downloadPropertyTaskId < 0) {
				BookReaderActivity.log.error("Failed to download chapter task!");
				BookReaderActivity.loadDirState = 0;
			} else {
				BookReaderActivity.loadDirState = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
