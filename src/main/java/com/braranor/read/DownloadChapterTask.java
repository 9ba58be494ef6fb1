/*
 * Asks the activity's m_SH for the property of bookId and stores the returned task id in the
 * activity's downloadPropertyTaskId, logging a negative id as a failure.
 */
package com.braranor.read;

import com.braranor.read.activity.ChapterOnlineActivity;

/**
 * Download book and chapter property in the background.
 */
public final class DownloadChapterTask implements Runnable {

	final String bookId;
	final ChapterOnlineActivity activity;

	public DownloadChapterTask(ChapterOnlineActivity c, String bookId) {
		activity = c;
		this.bookId = bookId;
	}

	@Override
	public void run() {
		try {
			activity.downloadPropertyTaskId = activity.m_SH.getBookProperty(bookId);

			if (activity.downloadPropertyTaskId < 0) {
				ChapterOnlineActivity.log.error("Failed to download chapter task!bookId:"
						+ bookId);
			}
		} catch (Exception e) {
			// Any exception from the request is printed and swallowed, so run never throws to its
			// thread.
			e.printStackTrace();
		}
	}
}
