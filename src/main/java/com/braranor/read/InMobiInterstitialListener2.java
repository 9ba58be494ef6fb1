/*
 * InMobi interstitial callbacks for the detail screen. Every callback except onInterstitialLoaded
 * only writes a debug line. onInterstitialLoaded shows the activity's interstitial as soon as
 * loading finishes, and skips this when the activity holds none.
 */
package com.braranor.read;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.braranor.fun.activity.FunDetailActivity;

import java.util.Map;

/**
 * Interstitial ad listener
 *
 */
public final class InMobiInterstitialListener2 implements IMInterstitialListener {

    private FunDetailActivity activity;
    
    public InMobiInterstitialListener2(FunDetailActivity activity) {
    	this.activity = activity;
	}

    public final void onLeaveApplication(IMInterstitial ad) {
    	FunDetailActivity.getLogger().debug("onLeaveApplication");
    }

    public final void onShowInterstitialScreen(IMInterstitial ad) {
    	FunDetailActivity.getLogger().debug("onShowInterstitialScreen");
    }

    public final void onDismissInterstitialScreen(IMInterstitial ad) {
    	FunDetailActivity.getLogger().debug("onDismissInterstitialScreen");
    }


    public final void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {
    	FunDetailActivity.getLogger().debug("onInterstitialFailed:" + errorCode);
    }

    public final void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params) {
    	FunDetailActivity.getLogger().debug("onInterstitialInteraction");
    }

    public final void onInterstitialLoaded(IMInterstitial ad) {
    	FunDetailActivity.getLogger().debug("onInterstitialLoaded");
        // Show the ad
        if (FunDetailActivity.getInterstitial(activity) != null) {
            FunDetailActivity.getInterstitial(activity).show();
        }
    }

}
