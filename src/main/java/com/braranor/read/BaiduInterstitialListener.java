/*
 * Receives Baidu interstitial ad callbacks for a BookReaderActivity. Every callback writes a log
 * line, and onAdReady also shows the ad object that the activity holds in m_baiduInterAd.
 */
package com.braranor.read;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.braranor.read.activity.BookReaderActivity;

public final class BaiduInterstitialListener implements InterstitialAdListener {

    final BookReaderActivity activity;

    public BaiduInterstitialListener(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClick(InterstitialAd ad) {
        BookReaderActivity.log.info("");
    }

    @Override
    public final void onAdDismissed() {
        BookReaderActivity.log.info("onAdDismissed");
    }

    @Override
    public final void onAdFailed(String reason) {
        BookReaderActivity.log.info("onAdFailed");
    }

    @Override
    public final void onAdPresent() {
        BookReaderActivity.log.info("onAdPresent");
    }

    @Override
    public final void onAdReady() {
        BookReaderActivity.log.info("");
        // The ad is shown only after it reports ready, and only when the activity still holds an
        // ad object; a null field skips the call.
        if (this.activity.m_baiduInterAd != null) {
            this.activity.m_baiduInterAd.showAd(this.activity);
        }
    }
}
