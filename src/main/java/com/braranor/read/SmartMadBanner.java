/*
 * Banner loader that is also the SMAdBannerListener for the SMAdBannerView it creates. load builds
 * the view once, adds it as the container's only child and registers itself. onReceivedAd sets
 * hasResult, and onFailedToReceiveAd sets noFill for a NO_FILL code and failed for any other code.
 * The other callbacks only log or do nothing. release hides the view and clears the fields, so the
 * next load builds a new view.
 */
package com.braranor.read;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.smartmad.ads.android.SMAdBannerListener;
import cn.smartmad.ads.android.SMAdBannerView;
import cn.smartmad.ads.android.SMRequestEventCode;

public final class SmartMadBanner extends AdLoader implements SMAdBannerListener {

    private static final Logger2 logger = LoggerFactory2.getLogger();
    private SMAdBannerView adView5 = null;

    public SmartMadBanner(Activity activity, ViewGroup parent) {
        super(activity, parent);
        BannerAdManager.currentAdType = "smartmad";
    }

    @Override
    public final void release() {
        // Empties the container whether or not a view exists.
        if (container != null) {
            container.removeAllViews();
        }

        if (adView5 != null) {
            // Exceptions while disabling the view are swallowed, so the reset below always runs.
            try {
                adView5.setEnabled(false);
                adView5.setVisibility(View.GONE);
            } catch (Throwable ignored) {
            }
        }

        this.adView = null;
        this.hasResult = false;
        this.failed = false;
        adView5 = null;
    }

    @Override
    public final void load() {
        // Guarded on adView5, so a repeated load without release changes nothing.
        if (container != null && activity != null && adView5 == null) {
            adView5 = new SMAdBannerView(activity, "YOUR_SMARTMAD_ADSPACE_ID", 0);

            if (adView5 == null) {
                logger.fatal("Failed to create admob view");
                return;
            }

            adView = adView5;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Removes leftover views so the ad view is the only child.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            container.addView(adView, params);
            adView5.setSMAdBannerListener(this);
            // Cleared after the listener is registered, so only a later onReceivedAd sets it.
            hasResult = false;
        }
    }

    @Override
    public final void onAppResumeFromAd(SMAdBannerView smAdBannerView) {
        logger.debug("onAppResumeFromAd");
    }

    @Override
    public final void onAppSuspendForAd(SMAdBannerView smAdBannerView) {
        logger.debug("onAppSuspendForAd");
    }

    @Override
    public final void onAttachedToScreen(SMAdBannerView smAdBannerView, SMRequestEventCode smRequestEventCode) {
        logger.debug("onAttachedToScreen");
    }

    @Override
    public final void onClickedAd() {
        logger.debug("onClickedAd");
    }

    @Override
    public final void onClosedAdExpand(SMAdBannerView smAdBannerView) {
        logger.debug("onClosedAdExpand");
    }

    @Override
    public final void onDetachedFromScreen(SMAdBannerView smAdBannerView) {
        logger.debug("onDetachedFromScreen");
    }

    @Override
    public final void onExpandedAd(SMAdBannerView smAdBannerView) {
        logger.debug("onExpandedAd");
    }

    @Override
    public final void onFailedToReceiveAd(SMAdBannerView smAdBannerView, SMRequestEventCode smRequestEventCode) {
        logger.debug("onFailedToReceiveAd, " + smRequestEventCode);

        // The comparison uses equals on the constant, so a null code is treated as a failure.
        if (SMRequestEventCode.NO_FILL.equals(smRequestEventCode)) {
            logger.notice("onFailedToReceiveAd, no ad, set result");
            noFill = true;
        } else {
            failed = true;
        }
    }

    @Override
    public final void onLeaveApplication(SMAdBannerView smAdBannerView) {
    }

    @Override
    public final void onReceivedAd(SMAdBannerView smAdBannerView) {
        logger.debug("onReceivedAd");
        // Set when an ad is received; only release resets it.
        hasResult = true;
    }

}
