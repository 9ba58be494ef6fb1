/*
 * Content observer for the reader: any change sets the static loadDirState to 2 and sends message
 * 16, which ReaderMessageHandler maps to setToolbarChapterInfo; selfChange is ignored.
 */
package com.braranor.read;

import android.database.ContentObserver;
import android.os.Handler;

import com.braranor.read.activity.BookReaderActivity;

public final class ChapterInfoObserver extends ContentObserver {
	final BookReaderActivity activity;

	public ChapterInfoObserver(BookReaderActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		BookReaderActivity.loadDirState = 2;
		activity.mHander
				.sendEmptyMessage(16);
	}
}
