// Stand-in for the AdsMogo SDK's ad layout: holds an "Ad" placeholder and reports request and receipt once it has a listener.
package com.adsmogo.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

import sdkstub.AdPlaceholder;

public class AdsMogoLayout extends FrameLayout {

	private AdsMogoListener listener;

	public AdsMogoLayout(Context context, String appKey) {
		super(context);
		addView(new AdPlaceholder(context));
	}

	public void setAdsMogoListener(AdsMogoListener l) {
		listener = l;
		AdPlaceholder.answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onRequestAd("stand-in");
					listener.onReceiveAd(AdsMogoLayout.this, "stand-in");
				}
			}
		});
	}

	/** A cleared layout answers no more. */
	public void clearThread() {
		listener = null;
	}
}
