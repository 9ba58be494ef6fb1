/*
 * Receives callbacks from the Baidu interstitial ad SDK for the book detail screen; every callback
 * is logged at verbose level through the activity's shared logger, and only onAdReady does
 * anything more.
 */
package com.braranor.read;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.braranor.read.activity.BookDetailActivity;

public final class BaiduInterstitialAdListener implements
		InterstitialAdListener {
	final BookDetailActivity activity;

	public BaiduInterstitialAdListener(BookDetailActivity bookdetailactivity) {
		activity = bookdetailactivity;
	}

	@Override
	public final void onAdClick(InterstitialAd interstitialad) {
		BookDetailActivity.log.verbose("onAdClick");
	}

	@Override
	public final void onAdDismissed() {
		BookDetailActivity.log.verbose("onAdDismissed");
	}

	@Override
	public final void onAdFailed(String s) {
		BookDetailActivity.log.verbose("onAdFailed");
	}

	@Override
	public final void onAdPresent() {
		BookDetailActivity.log.verbose("onAdPresent");
	}

	@Override
	public final void onAdReady() {
		BookDetailActivity.log.verbose("onAdReady");
		// The ad is shown, with the activity as its host, only once the SDK reports it ready, and
		// skipped when the activity holds no interstitial instance.
		if (activity.m_baiduInterAd != null) {
			activity.m_baiduInterAd.showAd(activity);
		}
	}
}
