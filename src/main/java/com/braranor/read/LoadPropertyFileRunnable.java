/*
 * Runnable that logs the book id and then has ChapterOnlineActivity read its local property file,
 * passing false to readLocalPropertyFile.
 */
package com.braranor.read;

import com.braranor.read.activity.ChapterOnlineActivity;

/**
 * read the local property file of the book
 */
public final class LoadPropertyFileRunnable implements Runnable {

	final ChapterOnlineActivity activity;

	public LoadPropertyFileRunnable(ChapterOnlineActivity c) {
		activity = c;
	}

	@Override
	public void run() {
		ChapterOnlineActivity.log.trace("loadPropertyFile, bookId:" + activity.bookId);
		activity.readLocalPropertyFile(false);
	}
}
