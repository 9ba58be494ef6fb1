// Stand-in for the MobiSage SDK's poster (interstitial): a placeholder that reports its show event once it has a listener.
package com.mobisage.android;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class MobiSageAdPoster extends AdPlaceholder {

	private IMobiSageAdViewListener listener;

	public MobiSageAdPoster(Context context, String posterId) {
		super(context);
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener l) {
		listener = l;
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onMobiSageAdViewShow(MobiSageAdPoster.this);
				}
			}
		});
	}

	/** The project calls this from the show event, so it answers nothing more. */
	public void show() {
	}

	/** A destroyed poster answers no more. */
	public void destoryAdView() {
		listener = null;
	}
}
