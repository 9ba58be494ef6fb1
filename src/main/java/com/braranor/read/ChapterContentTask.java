/*
 * Downloads content for one chapter of a book. The URL and the cache entry name both come from
 * bookId and chapterIndex. ChapterContentCallback passes a non-empty reply to cacheChapterContent.
 * cacheChapterContent writes it into the getOltDirPath cache using a seven-day cutoff.
 */
package com.braranor.read;

import android.content.Context;

public final class ChapterContentTask extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();
	
	/**
	 * Set only by the constructor; the pair of bookId and chapterIndex picks both the request and
	 * the cache entry.
	 */
	private String bookId = null;
	private int chapterIndex = 0;
	
	public ChapterContentTask(Context context, RequestInfo requestTag, String bookId, int chapterIndex) {
		super(context, requestTag);
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
	}
	
	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new ChapterContentCallback(this);
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getRatingListUrl(this.bookId, this.chapterIndex);
		callback.setAutoFollow(false);
		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}

	/**
	 * Returns false if the cache cannot be opened, otherwise put3's result. A repeat request for
	 * the same pair reuses the same entry name.
	 */
	protected final boolean cacheChapterContent(byte[] responseBody) {
		boolean result = true;
		String name = UrlBuilder.getRatingListFileName(this.bookId, this.chapterIndex);
		
		// Logs the entry name at trace level before the write.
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
			// Release is skipped when the task is already finished.
			super.release();
		}
	}
}
