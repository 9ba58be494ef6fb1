/*
 * Banner loader built on an AdsMogoLayout that is also its listener. load creates the layout once,
 * registers this object as its listener, and adds it to the container as the only child. Only
 * onReceiveAd changes state, by setting hasResult; the other callbacks log. release calls
 * clearThread on the layout, hides it and resets the fields.
 */
package com.braranor.read;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;

public final class MogoBanner extends AdLoader implements AdsMogoListener {

    private static final Logger2 logger = LoggerFactory2.getLogger();
    private AdsMogoLayout layout = null;

    public MogoBanner(Activity activity, ViewGroup parent) {
        super(activity, parent);
        BannerAdManager.currentAdType = "mogo";
    }

    @Override
    public final void release() {
        // Empties the container whether or not a layout exists.
        if (container != null) {
            container.removeAllViews();
        }

        if (layout != null) {
            // This call is outside the try, so an exception from it ends release before the fields
            // are reset.
            layout.clearThread();
            try {
                layout.setEnabled(false);
                layout.setVisibility(View.GONE);
            } catch (Throwable ignored) {
            }
        }

        this.adView = null;
        this.hasResult = false;
        this.failed = false;
        layout = null;
    }

    @Override
    public final void load() {
        logger.debug("show");

        // Skipped while layout is set, so release must run before a new layout can be built.
        if (container != null && activity != null && layout == null) {
            layout = new AdsMogoLayout(activity, "YOUR_ADSMOGO_APP_KEY");

            if (layout == null) {
                logger.fatal("Failed to create mogo view");
                return;
            }

            layout.setAdsMogoListener(this);
            adView = layout;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Clearing first keeps the new layout as the container's only child.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            container.addView(adView, params);
        }
    }

    @Override
    public final Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum adsMogoCustomEventPlatformEnum) {
        logger.debug("getCustomEvemtPlatformAdapterClass");
        // Returns no adapter class for any platform value.
        return null;
    }

    @Override
    public final void onClickAd(String s) {
        logger.debug("onClickAd");
    }

    @Override
    public final boolean onCloseAd() {
        logger.debug("onCloseAd");
        return false;
    }

    @Override
    public final void onCloseMogoDialog() {
        logger.debug("onCloseMogoDialog");
    }

    @Override
    public final void onFailedReceiveAd() {
        logger.debug("onFailedReceiveAd");
    }

    @Override
    public final void onRealClickAd() {
        logger.debug("onRealClickAd");
    }

    @Override
    public final void onReceiveAd(ViewGroup viewGroup, String s) {
        logger.debug("onReceiveAd" + s);
        // hasResult stays true until release resets it.
        hasResult = true;
    }

    @Override
    public final void onRequestAd(String s) {
        logger.debug("onRequestAd");
    }
}
