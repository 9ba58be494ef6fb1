// Stand-in for the AdChina SDK's interstitial: a placeholder that reports received on start and displayed on show.
package com.adchina.android.ads.api;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class AdInterstitial extends AdPlaceholder {

	private AdInterstitialListener listener;

	public AdInterstitial(Context context, String itstId) {
		super(context);
	}

	public void setAdInterstitialListener(AdInterstitialListener l) {
		listener = l;
	}

	public void start() {
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceivedItstAd();
				}
			}
		});
	}

	public void showItst() {
		if (listener != null) {
			listener.onDisplayItst();
		}
	}

	/** A stopped interstitial answers no more. */
	public void stop() {
		listener = null;
	}
}
