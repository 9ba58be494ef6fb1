package com.braranor.read;

import android.content.Context;

/**
 * action_download_admob_xml: fetches the device's ad config; no caller reads the reply, so only its
 * status is checked.
 */
public final class AdmobXmlDownloadTask extends NetworkTask {

	public AdmobXmlDownloadTask(Context context, RequestInfo requestTag) {
		super(context, requestTag);
	}

	@Override
	public void doWork() {
		final AbstractHttpHandler2 callback = new AbstractHttpHandler2() {
			@Override
			protected void onComplete() {
				checkResponse(this);
			}
		};
		callback.setAutoFollow(false);
		taskListener.doRequest("get", UrlBuilder.getServerBaseUrl(context)
				+ UrlBuilder.getAdConfigUrl(AppUtils.getDeviceId(context)), null, null, callback, false, getTag());
	}
}
