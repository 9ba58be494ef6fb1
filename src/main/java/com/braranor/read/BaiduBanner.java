/*
 * Banner loader that sets ad keywords, creates a banner-size AdView, places it in the shared
 * container and attaches a BaiduAdListener that sets hasResult when an ad is ready. release hides
 * the view and resets the flags, so load can build a new one.
 */
package com.braranor.read;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;

public final class BaiduBanner extends AdLoader {

    static final Logger2 logger = LoggerFactory2.getLogger();
    private AdView adView3 = null;

    public BaiduBanner(Activity activity, ViewGroup parent) {
        super(activity, parent);
        BannerAdManager.currentAdType = "adbaidu";
    }

    @Override
    public final void release() {
        // Empties the container even when no view was built.
        if (container != null) {
            container.removeAllViews();
        }

        if (adView3 != null) {
            // Exceptions while disabling the view are swallowed, so the reset always completes.
            try {
                adView3.setEnabled(false);
                adView3.setVisibility(View.GONE);
            } catch (Throwable ignored) {
            }
        }
        this.adView = null;
        this.hasResult = false;
        this.failed = false;
        adView3 = null;
    }

    @Override
    public final void load() {
        // Skipped while adView3 is still set, so release must run before load can rebuild the
        // view.
        if (container != null && activity != null && adView3 == null) {
            // The keywords are set again on every load, before the view is created.
            AdSettings.setKey(new String[]{"baidu", "中 国 "});
            adView3 = new AdView(activity, AdSize.Banner, null);

            if (adView3 == null) {
                logger.error("Failed to create ad view");
                return;
            }

            adView = adView3;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            container.addView(adView, params);
            adView3.setListener(new BaiduAdListener(this));
        }
    }
}
