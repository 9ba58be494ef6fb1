/*
 * Receives InMobi interstitial callbacks for a BookReaderActivity. Each callback logs its event,
 * the failure callback adds the error code, and onInterstitialLoaded shows the interstitial that
 * the activity holds in m_inMobiItst.
 */
package com.braranor.read;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.braranor.read.activity.BookReaderActivity;

import java.util.Map;

public final class InMobiInterstitialListener implements IMInterstitialListener {

    final BookReaderActivity activity;

    public InMobiInterstitialListener(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismissInterstitialScreen(IMInterstitial interstitial) {
        BookReaderActivity.log.info("onDismissInterstitialScreen");
    }

    @Override
    public final void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
        // The error code is only appended to the log line; nothing else is done with it here.
        BookReaderActivity.log.info("onInterstitialFailed:" + errorCode);
    }

    @Override
    public final void onInterstitialInteraction(IMInterstitial interstitial, Map args) {
        BookReaderActivity.log.info("onInterstitialInteraction");
    }

    @Override
    public final void onInterstitialLoaded(IMInterstitial interstitial) {
        BookReaderActivity.log.info("onInterstitialLoaded");
        // Showing waits for the loaded callback and is skipped when the activity holds no
        // interstitial.
        if (this.activity.m_inMobiItst != null) {
            this.activity.m_inMobiItst.show();
        }
    }

    @Override
    public final void onLeaveApplication(IMInterstitial interstitial) {
        BookReaderActivity.log.info("onLeaveApplication");
    }

    @Override
    public final void onShowInterstitialScreen(IMInterstitial interstitial) {
        BookReaderActivity.log.info("onShowInterstitialScreen");
    }
}
