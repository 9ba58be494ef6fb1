// Stand-in for the Baidu ad SDK's interstitial: a placeholder that reports ready on load and present on show.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

import sdkstub.AdPlaceholder;

public class InterstitialAd extends AdPlaceholder {

	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
		super(context);
	}

	public void setListener(InterstitialAdListener l) {
		listener = l;
	}

	public void loadAd() {
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdReady();
				}
			}
		});
	}

	public void showAd(Activity activity) {
		if (listener != null) {
			listener.onAdPresent();
		}
	}
}
