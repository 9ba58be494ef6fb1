package com.braranor.read;

import android.content.Context;

/**
 * action_download_admob_xml: fetches the device's banner config and keeps it as the one that
 * BannerAdManager loads (org_banner_adv_cfg_str in serial_prefs).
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
				if (!checkResponse(this) && responseBody != null) {
					context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit()
							.putString("org_banner_adv_cfg_str", new String(responseBody)).commit();
				}
			}
		};
		callback.setAutoFollow(false);
		taskListener.doRequest("get", UrlBuilder.getServerBaseUrl(context)
				+ UrlBuilder.getAdConfigUrl(AppUtils.getDeviceId(context)), null, null, callback, false, getTag());
	}
}
