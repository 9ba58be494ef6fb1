// Stand-in for the InMobi SDK's interstitial: a placeholder that reports loaded on load and shown on show.
package com.inmobi.monetization;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class IMInterstitial extends AdPlaceholder {

	private IMInterstitialListener listener;

	public IMInterstitial(Context context, String appId) {
		super(context);
	}

	public void setIMInterstitialListener(IMInterstitialListener l) {
		listener = l;
	}

	public void loadInterstitial() {
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onInterstitialLoaded(IMInterstitial.this);
				}
			}
		});
	}

	public void show() {
		if (listener != null) {
			listener.onShowInterstitialScreen(this);
		}
	}

	/** A destroyed interstitial answers no more. */
	public void destroy() {
		listener = null;
	}
}
