package com.braranor.read;

import android.content.Context;

/**
 * action_get_mobee_host: reloads the host settings (server host, back host list and urls) from
 * the conf rows. The code names no server endpoint for the host list.
 */
public final class HostListFetcher extends NetworkTask {

	public HostListFetcher(Context context, RequestInfo requestTag) {
		super(context, requestTag);
	}

	@Override
	public void doWork() {
		AppConfig.reload(context);
	}
}
