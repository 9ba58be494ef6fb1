package com.braranor.read;

import android.content.Context;

/**
 * Fetches the ad config of this device; the ads keep their defaults, so only the request's
 * errors are reported.
 */
public final class AdmobXmlTask extends AbstractTask {

	public AdmobXmlTask(Context context, TaskResultSender sender) {
		super(context, sender);
	}

	@Override
	public final void run() {
		final AdmobXmlTask task = this;
		AbstractHttpHandler callback = new AbstractHttpHandler() {
			@Override
			protected final void onComplete() {
				task.handleResponse(this);
			}
		};
		String url = FunUrlBuilder.getBaseUrl(context)
				+ FunUrlBuilder.buildAdConfigUrl(DeviceUtil.getSubscriberId(context));
		observer.executeRequest("get", url, null, null, callback, false, getTag());
	}
}
