// Stand-in for the AdChina SDK's banner view: a placeholder that reports a received ad on start.
package com.adchina.android.ads.api;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class AdView extends AdPlaceholder {

	private AdBannerListener listener;

	public AdView(Context context, String adSpaceId, boolean test, boolean fullScreen) {
		super(context);
	}

	public void setAdRefreshTime(int seconds) {
	}

	public void setAdBannerListener(AdBannerListener l) {
		listener = l;
	}

	public void start() {
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}
}
