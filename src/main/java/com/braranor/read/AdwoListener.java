/*
 * Maps AdwoAdView results onto the banner's flags: a failed receive logs the error code and text
 * and sets failed, and a received ad sets hasResult.
 */
package com.braranor.read;

import com.adwo.adsdk.AdListener;
import com.adwo.adsdk.AdwoAdView;
import com.adwo.adsdk.ErrorCode;

final class AdwoListener implements AdListener {

    private AdwoBanner banner;

    AdwoListener(AdwoBanner b) {
        banner = b;
    }

    @Override
    public final void onFailedToReceiveAd(AdwoAdView adwoAdView, ErrorCode errorCode) {
        // A null errorCode throws here, before failed is set.
        AdwoBanner.logger.debug("onFailedToReceiveAd:" + errorCode.getErrorCode() + "," + errorCode.getErrorString());
        banner.failed = true;
    }

    @Override
    public final void onReceiveAd(AdwoAdView adwoAdView) {
        AdwoBanner.logger.debug("onReceiveAd");
        banner.hasResult = true;
    }
}
