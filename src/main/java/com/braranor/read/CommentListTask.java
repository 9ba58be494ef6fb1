/*
 * Requests the report-invite-code URL for one bookId through CommentListCallback. The callback
 * caches a non-empty reply in the getOltDirPath BlockCache with a seven-day cutoff.
 */
package com.braranor.read;

import android.content.Context;

public final class CommentListTask extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();

	/**
	 * Used only for building the URL; the cache entry name does not depend on it.
	 */
	private String bookId = null;
	
	public CommentListTask(Context context, RequestInfo requestTag, String bookId) {
		super(context, requestTag);
		this.bookId = bookId;
	}

	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new CommentListCallback(this);
		// bookId is passed to getReportInviteCodeUrl.
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getReportInviteCodeUrl(this.bookId);
		callback.setAutoFollow(false);
		
		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}
	
	/**
	 * Static, so every book's reply is stored under the same getReportInviteCodeResultFileName
	 * entry. Returns false when the cache cannot be opened.
	 */
	protected static boolean cacheCommentList(byte[] responseBody) {
		boolean result = true;
		String name = UrlBuilder.getReportInviteCodeResultFileName();
		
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
