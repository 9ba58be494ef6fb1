/*
 * Loads the chapter list of the reader's current book; when the list is not empty, it replaces the
 * stored chapters and records the source prefix on the book item.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.read.activity.BookReaderActivity;

public final class ChapterDirLoadTask implements Runnable {
	final BookReaderActivity activity;

	public ChapterDirLoadTask(BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String bookId = activity.bookId;
		Boolean bIsNewBook = false;
		Context context = activity.context;
		ChapterListResult loadResult = BookListConfig.loadChapterList(bookId);
		if (loadResult.chapters != null && loadResult.chapters.size() > 0) {
			try {
				// Old rows are deleted before the new list is inserted, so the store ends up
				// holding exactly the loaded chapters.
				BookDataStore.deleteBookChapters(
						activity.context.getContentResolver(), activity.bookId);
				BookDataStore.insertChapterItems(
						activity.context.getContentResolver(), loadResult.chapters,
						activity.bookId);
				activity.bookItem.sourceUpdated = loadResult.srcUrlPrefix;
				BookItemMng.getInstance(activity.getBaseContext()).updateBookItem(activity.bookItem);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when the list was null or empty, or a store call threw; success returns
		// above without touching loadDirState.
		BookReaderActivity.loadDirState = 0;

	}
}
