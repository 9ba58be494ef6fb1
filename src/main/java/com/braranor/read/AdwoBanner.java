/*
 * Banner loader that builds an AdwoAdView, adds it to the shared container and registers an
 * AdwoListener that sets this loader's flags. release hides the view and clears the fields, so the
 * next load builds a new view.
 */
package com.braranor.read;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adwo.adsdk.AdwoAdView;

public final class AdwoBanner extends AdLoader {

    static final Logger2 logger = LoggerFactory2.getLogger();
    private AdwoAdView adView6 = null;

    public AdwoBanner(Activity activity, ViewGroup parent) {
        super(activity, parent);
        BannerAdManager.currentAdType = "adwo";
    }

    @Override
    public final void release() {
        // Empties the container whether or not a view was built.
        if (container != null) {
            container.removeAllViews();
        }

        if (adView6 != null) {
            // Any error while disabling the view is swallowed, so the reset below still runs.
            try {
                adView6.setEnabled(false);
                adView6.setVisibility(View.GONE);
            } catch (Throwable ignored) {
            }
        }

        this.adView = null;
        this.hasResult = false;
        this.failed = false;
        adView6 = null;
    }

    @Override
    public final void load() {
        // The adView6 guard means repeated loads without release add no second view.
        if (container != null && activity != null && adView6 == null) {
            adView6 = new AdwoAdView(activity, "YOUR_ADWO_PUBLISHER_ID",
                    false, 30);

            if (adView6 == null) {
                Log.e("AdWo", "Failed to create ad view");
                return;
            }

            adView = adView6;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            container.addView(adView6, params);
            container.requestLayout();
            adView6.setListener(new AdwoListener(this));
        }
    }
}
