/*
 * Downloads one author's book list and stores the raw bytes in the olt BlockCache under that
 * author's bve list file name. doWork builds the URL from the server base, the author id and the
 * account config, then passes the request to taskListener. The callback saves the body only when
 * checkResponse returns false, and it records error -6 when the save fails.
 */
package com.braranor.read;

import android.content.Context;

/**
 * ol_author_book_list: fetches an author's books into the olt cache as <authorId>bve_list.xml.
 */
public final class AccountFileFetcher extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();

	private String authorId = null;

	public AccountFileFetcher(Context context, RequestInfo requestTag, String authorId) {
		super(context, requestTag);
		this.authorId = authorId;
	}

	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new AbstractHttpHandler2() {
			@Override
			protected void onComplete() {
				if (!checkResponse(this) && !saveBytes(responseBody)) {
					setError(-6, context.getString(R.string.ume_cmm_undefined_error) + " save");
				}
			}
		};
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getBookListByCategoryUrl(authorId,
				AccountProvider.getConfig(context.getContentResolver(), "account", ""));
		callback.setAutoFollow(false);

		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}

	private boolean saveBytes(byte[] responseBody) {
		String path = UrlBuilder.getOltDirPath();
		final BlockCache fileCache = new BlockCache();
		// The cut-off is now minus 604800000 ms (seven days), so opening frees any entry stored
		// more than a week ago. A null body skips the open entirely.
		if (responseBody == null || !fileCache.open(path, true, System.currentTimeMillis() - 604800000L)) {
			log.fatal("error to open " + path);
			return false;
		}
		return fileCache.put3(UrlBuilder.getBveListFileNameAlt(authorId), responseBody, 0);
	}

	@Override
	protected void release() {
		// A finished task is not released again.
		if (!this.isFinished()) {
			super.release();
		}
	}
}
