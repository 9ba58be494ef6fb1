// Stand-in for the Adwo SDK's banner view: a placeholder that reports a received ad once it has a listener.
package com.adwo.adsdk;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class AdwoAdView extends AdPlaceholder {

	private AdListener listener;

	public AdwoAdView(Context context, String publisherId, boolean testMode, int refreshSeconds) {
		super(context);
	}

	public void setListener(AdListener l) {
		listener = l;
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdwoAdView.this);
				}
			}
		});
	}
}
