/*
 * Fetches one page of the activity list, chosen by friendsOnly and pageId, and stores the reply
 * body in the olt block cache under a name built from the same two values. The request is sent
 * without following redirects; the callback saves the body only when checkResponse reports no
 * error, and a failed save sets error -6.
 */
package com.braranor.read;

import android.content.Context;

/**
 * ol_activity_list: fetches a page of the activity feed (all or friends only) into the olt cache.
 */
public final class SavedFileFetcher extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();

	private Boolean friendsOnly = Boolean.FALSE;
	private int pageId = 0;

	public SavedFileFetcher(Context context, RequestInfo requestTag, Boolean friendsOnly, int pageId) {
		super(context, requestTag);
		this.friendsOnly = friendsOnly;
		this.pageId = pageId;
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
		final String requestUrl = UrlBuilder.getServerBaseUrl(context) + UrlBuilder.getUserFollowListPageUrl(friendsOnly, pageId);
		callback.setAutoFollow(false);

		taskListener.doRequest("", requestUrl, null, null, callback, false, getTag());
	}

	private boolean saveBytes(byte[] responseBody) {
		String path = UrlBuilder.getOltDirPath();
		final BlockCache fileCache = new BlockCache();
		// The cache is opened with a time seven days back (604800000 ms); a null body counts as a
		// failed open.
		if (responseBody == null || !fileCache.open(path, true, System.currentTimeMillis() - 604800000L)) {
			log.fatal("error to open " + path);
			return false;
		}
		return fileCache.put3(UrlBuilder.getActivityListFileName(friendsOnly, pageId), responseBody, 0);
	}

	@Override
	protected void release() {
		// A task already finished, such as one cancelled while running, skips the base release.
		if (!this.isFinished()) {
			super.release();
		}
	}
}
