// Stand-in for the Baidu ad SDK's banner view: a placeholder that reports ready once it has a listener.
package com.baidu.mobads;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class AdView extends AdPlaceholder {

	private AdViewListener listener;

	public AdView(Context context, AdSize size, String adPlaceId) {
		super(context);
	}

	public void setListener(AdViewListener l) {
		listener = l;
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdReady(AdView.this);
				}
			}
		});
	}
}
