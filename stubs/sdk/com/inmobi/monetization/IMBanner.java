// Stand-in for the InMobi SDK's banner view: a placeholder that reports success on load, or no fill
// while a test has set noFill.
package com.inmobi.monetization;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class IMBanner extends AdPlaceholder {

	private IMBannerListener listener;

	/** Set only by a test's own call: the network has no ad to give. */
	public static boolean noFill;

	public IMBanner(Context context, String appId, int slotSize) {
		super(context);
	}

	public void setIMBannerListener(IMBannerListener l) {
		listener = l;
	}

	public void setRefreshInterval(int seconds) {
	}

	public void loadBanner() {
		answer(new Runnable() {
			public void run() {
				if (listener != null && noFill) {
					listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.NO_FILL);
				} else if (listener != null) {
					listener.onBannerRequestSucceeded(IMBanner.this);
				}
			}
		});
	}
}
