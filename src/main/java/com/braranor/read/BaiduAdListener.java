/*
 * Receives AdView callbacks for a BaiduBanner. Only onAdReady changes state, by setting hasResult;
 * every other callback logs or does nothing.
 */
package com.braranor.read;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

final class BaiduAdListener implements AdViewListener {

    /**
     * Set once by the constructor; every flag this listener changes belongs to this banner.
     */
    private BaiduBanner banner;

    BaiduAdListener(BaiduBanner b) {
        this.banner = b;
    }

    @Override
    public final void onAdClick(JSONObject json) {
        BaiduBanner.logger.info("onAdClick");
    }

    @Override
    public final void onAdFailed(String reason) {
        BaiduBanner.logger.info("onAdFailed:" + reason);
    }

    @Override
    public final void onAdReady(AdView adView) {
        BaiduBanner.logger.info("onAdReady");
        // hasResult stays true until BaiduBanner.release resets it.
        banner.hasResult = true;
    }

    @Override
    public final void onAdShow(JSONObject json) {
        BaiduBanner.logger.info("onAdShow");
    }

    @Override
    public final void onAdSwitch() {
        BaiduBanner.logger.info("onAdSwitch");
    }

    /**
     * The video callbacks must be present because AdViewListener declares them, but this banner
     * does nothing with them.
     */
    @Override
    public final void onVideoClickAd() {

    }

    @Override
    public final void onVideoClickClose() {

    }

    @Override
    public final void onVideoClickReplay() {

    }

    @Override
    public final void onVideoError() {

    }

    @Override
    public final void onVideoFinish() {

    }

    @Override
    public final void onVideoStart() {

    }
}
