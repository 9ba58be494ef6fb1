/*
 * Downloads the category list and, through TopListCallback, caches it under
 * getCategoryListFileName in the getOlpPath BlockCache. TopListCallback clears BookListConfig's
 * changed flag once the write succeeds.
 */
package com.braranor.read;

import android.content.Context;

public final class TopListTask extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();
	public TopListTask(Context context, RequestInfo requestTag) {
		super(context, requestTag);
	}

	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new TopListCallback(this);
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getCategoryListUrl();
		callback.setAutoFollow(false);
		
		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}
	
	/**
	 * Its boolean result decides whether the callback clears the changed flag, so a failed open or
	 * put3 leaves the flag set.
	 */
	protected static boolean cacheTopList(byte[] responseBody) {
		boolean result = true;
		String name = UrlBuilder.getCategoryListFileName();
		
		String path = UrlBuilder.getOlpPath();
		final BlockCache fileCache = new BlockCache();
		// entries older than one hundred days expire
		if (!fileCache.open(path, true, System.currentTimeMillis() - 8640000000L)) {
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
			// Runs only while isFinished() is false.
			super.release();
		}
	}
}
