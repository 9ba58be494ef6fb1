/*
 * Shows a banner from the AdChina SDK inside the container given at construction, and tracks its
 * outcome through the flags it inherits from AdLoader. load builds the ad view once, empties the
 * container, adds the view and starts it. The SDK then calls onReceiveAd or onFailedToReceiveAd,
 * which set hasResult or failed so that getState can report Got or Failed. release detaches and
 * hides the view and resets those fields, after which load can build a fresh view.
 */
package com.braranor.read;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.api.AdBannerListener;
import com.adchina.android.ads.api.AdView;

public final class AdChinaBanner extends AdLoader implements AdBannerListener {

    private static final Logger2 log = LoggerFactory2.getLogger();

    /**
     * Kept apart from the inherited adView so that SDK calls need no cast; while an ad is loaded,
     * both fields point at the same view.
     */
    private AdView adView2 = null;

    public AdChinaBanner(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
        // Marks this source as the current one on the shared static field of BannerAdManager as
        // soon as the loader is built, before load runs.
        BannerAdManager.currentAdType = "adchina";
    }

    @Override
    public final void load() {

         if (container != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Because adView2 is checked for null, repeated load calls do nothing until release
            // clears it.
            if (null != activity && null == adView2) {
                adView2 = new AdView(this.activity, "YOUR_ADCHINA_AD_SPACE_ID",
                        false, false);
                if (null != adView2) {
                    this.adView = adView2;

                    if (container != null && container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    AdManager.setAnimation(true);
                    AdManager.setLogMode(false);
                    container.addView(this.adView, lp);
                    adView2.setAdRefreshTime(30);
                    // Registering this object routes the SDK callbacks below into the state flags
                    // that getState reads.
                    adView2.setAdBannerListener(this);
                    adView2.start();
                } else {
                    log.fatal("Failed to create adchina view");
                }
            }
         }
    }

    @Override
    public final void release() {

        if (container != null) {
            container.removeAllViews();
        }

        if (adView2 != null) {
            // Any Throwable from disabling or hiding the view is swallowed, so the fields below
            // are still reset.
            try {
                adView2.setEnabled(false);
                adView2.setVisibility(View.GONE);
            } catch (Throwable t) {
            }
        }
        // With adView null and failed false, getState reports None again.
        adView = null;
        adView2 = null;
        hasResult = false;
        failed = false;
    }

    @Override
    public final void onClickBanner(AdView view) {
        log.debug("onClickBanner");
    }

    @Override
    public final void onFailedToReceiveAd(AdView view) {
        log.debug("onFailedToReceiveAd");
        failed = true;
    }

    @Override
    public final void onReceiveAd(AdView view) {
        log.debug("onReceiveAd");
        hasResult = true;
    }    
}
