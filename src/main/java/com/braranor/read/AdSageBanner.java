/*
 * Banner loader that puts a MobiSageAdBanner view into the shared container and gives it an
 * AdSageListener, which sets this loader's result flags. load builds the view once. release tears
 * the view down and clears the flags, so a later load starts fresh.
 */
package com.braranor.read;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mobisage.android.MobiSageAdBanner;

public final class AdSageBanner extends AdLoader {

    static final Logger2 logger = LoggerFactory2.getLogger();
    private MobiSageAdBanner adView4 = null;

    public AdSageBanner(Activity activity, ViewGroup parent) {
        super(activity, parent);
        BannerAdManager.currentAdType = "adsage";
    }

    @Override
    public final void release() {
        // This runs even when no view was built, so release empties any container it has.
        if (container != null) {
            container.removeAllViews();
        }

        if (adView4 != null) {
            // Errors from the view being torn down are swallowed, so the fields below are always
            // reset.
            try {
                adView4.setEnabled(false);
                adView4.setVisibility(View.GONE);
                adView4.destoryAdView();
            } catch (Throwable ignored) {
            }
        }

        this.adView = null;
        this.hasResult = false;
        this.failed = false;
        adView4 = null;
    }

    @Override
    public final void load() {
        // The adView4 check makes a second load without release do nothing.
        if (container != null && activity != null && adView4 == null) {
            BannerAdManager.currentAdType = "adsage";
            adView4 = new MobiSageAdBanner(activity, "YOUR_MOBISAGE_PUBLISHER_ID");

            if (adView4 == null) {
                logger.fatal("Failed to create mobisage view");
                return;
            }

            adView4.setAdRefreshInterval(1);
            adView4.setAnimeType(1);
            adView = adView4;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Clearing first keeps the new banner as the container's only child.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            container.addView(adView, params);
            AdSageListener listener = new AdSageListener(this);
            adView4.setMobiSageAdViewListener(listener);
        }
    }

}
