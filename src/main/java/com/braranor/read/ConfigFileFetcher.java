/*
 * Requests one book's detail from the server base URL plus the book path, with a
 * ClearAccountCallback bound to this task handling the reply; saveBytes stores response bytes in
 * the olt block cache under the book's detail file name.
 */
package com.braranor.read;

import android.content.Context;

/**
 * ol_book_detail: fetches a book's detail and caches it as olt/<bookId>book_detail.xml.
 */
public final class ConfigFileFetcher extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();

	/**
	 * Set once at construction; it picks both the request path and the cache entry name, so the
	 * fetched and saved detail always belong to the same book.
	 */
	private String bookId = null;

	public ConfigFileFetcher(Context context, RequestInfo requestTag, String bookId) {
		super(context, requestTag);
		this.bookId = bookId;
	}

	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new ClearAccountCallback(this);
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getBookUrl(this.bookId);
		callback.setAutoFollow(false);

		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}

	protected final boolean saveBytes(byte[] responseBody) {
		String path = UrlBuilder.getOltDirPath();
		final BlockCache fileCache = new BlockCache();
		// entries older than seven days expire
		if (!fileCache.open(path, true, System.currentTimeMillis() - 604800000L)) {
			log.fatal("error to open " + path);
			return false;
		}
		return fileCache.put3(UrlBuilder.getBookDetailFileName(this.bookId), responseBody, 0);
	}

	@Override
	protected void release() {
		if (!this.isFinished()) {
			super.release();
		}
	}
}
