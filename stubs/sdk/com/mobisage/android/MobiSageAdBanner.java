// Stand-in for the MobiSage SDK's banner view: a placeholder that reports shown once it has a listener.
package com.mobisage.android;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class MobiSageAdBanner extends AdPlaceholder {

	private IMobiSageAdViewListener listener;

	public MobiSageAdBanner(Context context, String publisherId) {
		super(context);
	}

	public void setAdRefreshInterval(int interval) {
	}

	public void setAnimeType(int type) {
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener l) {
		listener = l;
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onMobiSageAdViewShow(MobiSageAdBanner.this);
				}
			}
		});
	}

	/** A destroyed banner answers no more. */
	public void destoryAdView() {
		listener = null;
	}
}
