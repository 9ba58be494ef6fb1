// Stand-in for the SmartMad SDK's banner view: a placeholder that reports a received ad once it has a listener.
package cn.smartmad.ads.android;

import android.content.Context;

import sdkstub.AdPlaceholder;

public class SMAdBannerView extends AdPlaceholder {

	private SMAdBannerListener listener;

	public SMAdBannerView(Context context, String adSpaceId, int mode) {
		super(context);
	}

	public void setSMAdBannerListener(SMAdBannerListener l) {
		listener = l;
		answer(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceivedAd(SMAdBannerView.this);
				}
			}
		});
	}
}
