/*
 * InMobi interstitial listener for the book detail screen. Every callback writes a debug log line.
 * onInterstitialLoaded is the only callback that does more: it shows the interstitial the activity
 * holds as soon as loading finishes.
 */
package com.braranor.read;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.braranor.read.activity.BookDetailActivity;

import java.util.Map;

public final class BookDetailInterstitialListener implements IMInterstitialListener {
	final BookDetailActivity activity;
	
	public BookDetailInterstitialListener(BookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial interstitial) {
		BookDetailActivity.log.debug("onDismissInterstitialScreen");

	}

	@Override
	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode status) {
		// A failed load is only logged, and nothing is retried here.
		BookDetailActivity.log.debug("onInterstitialFailed:"+ status);
		
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial,
			Map<String, String> params) {
		BookDetailActivity.log.debug("onInterstitialInteraction");
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial interstitial) {
		BookDetailActivity.log.debug("onInterstitialLoaded");
		// This shows the activity's m_inMobiItst field, not the interstitial passed in. If that
		// field is null when the load finishes, nothing is shown.
		if (activity.m_inMobiItst != null) {
			activity.m_inMobiItst.show();
		}
	}

	@Override
	public void onLeaveApplication(IMInterstitial interstitial) {
		BookDetailActivity.log.debug("onLeaveApplication");

	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial interstitial) {
		BookDetailActivity.log.debug("onShowInterstitialScreen");
	}
}
