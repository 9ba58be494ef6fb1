/*
 * Banner loader that is also its own IMBannerListener. load initializes the SDK, sizes an
 * IMBanner, adds it to the container and starts a request. The callbacks turn the outcome into
 * hasResult, noFill or failed. Once a request succeeds, later failures are ignored until load or
 * release clears hasResult. release hides the view and clears the fields, so the next load builds
 * a new banner.
 */
package com.braranor.read;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public final class InMobiBanner extends AdLoader implements IMBannerListener {

    private static final Logger2 logger = LoggerFactory2.getLogger();
    private IMBanner banner;

    public InMobiBanner(Activity activity, ViewGroup parent) {
        super(activity, parent);
        BannerAdManager.currentAdType = "inmobi";
    }

    @Override
    public final void release() {
        // Empties the container whether or not a banner exists.
        if (container != null) {
            container.removeAllViews();
        }

        if (banner != null) {
            // Errors from the view are swallowed, so the reset below always runs.
            try {
                banner.setEnabled(false);
                banner.setVisibility(View.GONE);
            } catch (Throwable ignored) {
            }
        }
        this.adView = null;
        this.hasResult = false;
        this.failed = false;
        banner = null;
    }

    @Override
    public final void load() {
        if (container != null && activity != null && banner == null) {
            // Initialization runs on every load, before the banner is created.
            InMobi.initialize(activity, "YOUR_INMOBI_APP_ID");
            InMobi.setLogLevel(InMobi.LOG_LEVEL.NONE);

            float scale = activity.getResources().getDisplayMetrics().density;
            // Converts 320 by 50 density-independent units to pixels, rounded to nearest. At
            // density 1.5, 320*1.5+0.5=480.5 becomes 480, and 50*1.5+0.5=75.5 becomes 75.
            int w = (int) (320 * scale + 0.5f);
            int h = (int) (50 * scale + 0.5f);
            banner = new IMBanner(activity, "YOUR_INMOBI_APP_ID", 15);

            if (banner == null) {
                logger.fatal("Failed to create Inmobi view");
                return;
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
            banner.setLayoutParams(params);
            banner.setIMBannerListener(this);
            banner.setRefreshInterval(30);
            adView = banner;
            container.addView(adView);
            banner.loadBanner();
            // Cleared after loadBanner; only onBannerRequestSucceeded sets it to true.
            hasResult = false;
        }
    }

    @Override
    public final void onBannerInteraction(IMBanner imBanner, Map map) {
        logger.debug("onBannerInteraction");
    }

    @Override
    public final void onBannerRequestFailed(IMBanner imBanner, IMErrorCode errorCode) {
        logger.debug("onBannerRequestFailed:" + errorCode);
        // A failure reported after a success leaves all three flags untouched.
        if (hasResult) {
            logger.debug("already get adv success, return directly");
            return;
        }

        if (IMErrorCode.NO_FILL.equals(errorCode)) {
            logger.notice("onFailedToReceiveAd, no ad, set result");
            noFill = true;
        } else {
            failed = true;
        }
    }

    @Override
    public final void onBannerRequestSucceeded(IMBanner imBanner) {
        logger.debug("onBannerRequestSucceeded");
        // Success clears both failure flags, so an earlier no-fill or failure no longer counts.
        hasResult = true;
        noFill = false;
        failed = false;
    }

    @Override
    public final void onDismissBannerScreen(IMBanner imBanner) {
        logger.debug("onDismissBannerScreen");
    }

    @Override
    public final void onLeaveApplication(IMBanner imBanner) {
        logger.debug("onLeaveApplication");
    }

    @Override
    public final void onShowBannerScreen(IMBanner imBanner) {
        logger.debug("onShowBannerScreen");
    }

}
