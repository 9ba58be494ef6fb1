/*
 * Downloads one page of a book's listing, keyed by bookId and pageIndex. ChapterPageCallback
 * passes a non-empty reply to cacheChapterPage. cacheChapterPage writes it into the getOltDirPath
 * cache with a seven-day cutoff, under a name built from both keys.
 */
package com.braranor.read;

import android.content.Context;

public final class ChapterPageTask extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();
	
	/**
	 * Both fields are fixed at construction; each page of a book gets its own URL and its own
	 * cache entry.
	 */
	private String bookId = null;
	private int pageIndex = 0;
	
	public ChapterPageTask(Context context, RequestInfo requestTag, String bookId, int pageIndex) {
		super(context, requestTag);
		this.bookId = bookId;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new ChapterPageCallback(this);
		// pageIndex goes into the URL unchecked, so any range rules are left to the server and
		// UrlBuilder.
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getBookUserListUrl(this.bookId, this.pageIndex);
		callback.setAutoFollow(false);
		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}

	/**
	 * Returns false when the cache cannot be opened, otherwise whatever put3 reports.
	 */
	protected final boolean cacheChapterPage(byte[] responseBody) {
		boolean result = true;
		String name = UrlBuilder.getUserListFileName(this.bookId, this.pageIndex);
		
		// The trace log records which entry name this page is written to.
		log.trace("saved to file:" + name);
		String path = UrlBuilder.getOltDirPath();
		final BlockCache fileCache = new BlockCache();
		// entries older than seven days expire
		if (!fileCache.open(path, true, System.currentTimeMillis() - 604800000L)) {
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
