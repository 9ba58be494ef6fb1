/*
 * Starts the download of one chapter of the reader's book through activity.m_SH and records the
 * returned task id in the activity's downloadTaskId set.
 */
package com.braranor.read;

import com.braranor.read.activity.BookReaderActivity;

import java.util.HashSet;

public final class ChapterDownloadTask implements Runnable {
	final BookReaderActivity activity;
	final String chapterId;

	public ChapterDownloadTask(BookReaderActivity activity, String chapterId) {
		this.activity = activity;
		this.chapterId = chapterId;
	}

	@Override
	public final void run() {
		try {
			String downUrl = UrlBuilder.getServerBaseUrl(activity.context)
					+ UrlBuilder.getDownloadChapterUrl(activity.bookId,
							chapterId);
			String saveUri = UrlBuilder.getChapterSaveUri(activity.bookId,
					chapterId);
			int taskId = activity.m_SH.startDownload(downUrl, saveUri, false, false, null,
					null);
			if (activity.downloadTaskId == null) {
				activity.downloadTaskId = new HashSet<Integer>();
			}
			// A negative id means no download was started and is only logged; the set is created
			// even then, so it is never null after one run.
			if (taskId < 0) {
				BookReaderActivity.log.error("Failed to download chapter task!");
			} else {
				activity.downloadTaskId.add(taskId);
			}
		} catch (Exception ex) {
			BookReaderActivity.log.error("exception, ex: " + ex.toString());
		}
	}
}
