/*
 * Requests the user's book list and lets BookshelfSyncCallback merge it into the local bookshelf
 * according to recoverMode.
 */
package com.braranor.read;

import android.content.Context;

public final class BookshelfSyncTask extends NetworkTask {
	/**
	 * Package-visible so BookshelfSyncCallback can log through it.
	 */
	static final Logger2 log = LoggerFactory2.getLogger();

	/**
	 * Read by the callback: true keeps the server record, false keeps the local one with the
	 * server's progress. The constructor always overwrites this default.
	 */
	boolean recoverMode = true;
	public BookshelfSyncTask(Context context, RequestInfo requestTag, boolean recoverMode) {
		super(context, requestTag);
		this.recoverMode = recoverMode;
	}

	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new BookshelfSyncCallback(this);
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getUserBookListUrl();
		callback.setAutoFollow(false);
		
		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}
	
	@Override
	protected void release() {
		if (!this.isFinished()) {
			super.release();
		}
	}
}
