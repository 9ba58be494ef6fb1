/*
 * Keeps a local cached copy of a URL and copies it to a content URI: doWork downloads into the
 * cache path derived from url only when a recheck is forced or the file is absent, then copies
 * through the content resolver if no error was set.
 */
package com.braranor.read;

import android.content.Context;

import java.io.File;

/**
 * cached_download: gets url into the HTTP cache folder (unless it is there and no recheck is asked)
 * and copies it to uri.
 */
public final class CachedDownloadTask2 extends NetworkTask {
	private static final Logger2 log = LoggerFactory2.getLogger();

	private String url = null;
	private String uri = null;
	/**
	 * Passed to doRequest as the request tag, and stays null unless setFlowTag is called before
	 * doWork.
	 */
	private String flowTag = null;
	private boolean alwaysRecheck = false;

	public CachedDownloadTask2(Context context, RequestInfo requestTag, String url, String uri) {
		super(context, requestTag);
		this.url = url;
		this.uri = uri;
	}

	public final void setFlowTag(String flowTag) {
		this.flowTag = flowTag;
	}

	public final void setAlwaysRecheck(boolean alwaysRecheck) {
		this.alwaysRecheck = alwaysRecheck;
	}

	@Override
	public void doWork() {
		final String cachePath = BookFileUtils.getCachePath(context, url);
		if (alwaysRecheck || !new File(cachePath).exists()) {
			final AbstractHttpHandler2 callback = new AbstractHttpHandler2() {
				@Override
				protected void onComplete() {
					// Writes only when checkResponse returns false; a failed write records error
					// -6, so the copy step below is skipped.
					if (!checkResponse(this) && !BookFileUtils.writeFile(cachePath, responseBody)) {
						setError(-6, context.getString(R.string.ume_cmm_undefined_error) + " save");
					}
				}
			};
			callback.setAutoFollow(false);
			taskListener.doRequest("get", url, null, null, callback, false, flowTag);
		}
		if (getErrorCode() == 0 && !BookFileUtils.copyFile(context.getContentResolver(), cachePath, uri)) {
			log.fatal("copy failed: " + cachePath + "->" + uri);
			setError(-6, context.getString(R.string.ume_cmm_undefined_error) + " copy");
		}
	}
}
