/*
 * Fetches the property data of one book and stores it in a cache directory specific to that book.
 * Unlike the other tasks, the entry name is fixed and the book is picked by the path, so each book
 * keeps a separate copy.
 */
package com.braranor.read;

import android.content.Context;

public final class ChapterListTask3 extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();
	
	private String bookId = null;
	
	public ChapterListTask3(Context context, RequestInfo requestTag, String bookId) {
		super(context, requestTag);
		this.bookId = bookId;
	}
	
	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new ChapterListCallback(this);
		// The bookId goes into the URL through getBookPropertyUrl.
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getBookPropertyUrl(bookId);
		callback.setAutoFollow(false);
		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}

	protected final boolean cacheChapterList(byte[] responseBody) {
		boolean result = true;
		String name = UrlBuilder.getPropertyFileName();
		// The path comes from bookId, so a different bookId opens a different cache.
		String path = UrlBuilder.getAllChapterIndexPath(bookId);
		final BlockCache fileCache = new BlockCache();
		// Passes 0L as the third argument, where the other tasks pass now minus a maximum age.
		if (!fileCache.open(path, true, 0L)) {
			log.fatal("error to open " + path);
			result = false;
		} else {
			result = fileCache.put3(name, responseBody, 0);
		}
		return result;
	}
	
	@Override
	protected void release() {
		if (!this.isFinished()) {
			super.release();
		}
	}
}
