/*
 * Passes AdSage view callbacks on as flags on the banner: an error sets failed, a show sets
 * hasResult, and the other callbacks only log or do nothing.
 */
package com.braranor.read;

import com.mobisage.android.IMobiSageAdViewListener;

final class AdSageListener implements IMobiSageAdViewListener {

    private AdSageBanner banner;

    AdSageListener(AdSageBanner b) {
        banner = b;
    }

    @Override
    public final void onMobiSageAdViewClick(Object o) {
        AdSageBanner.logger.debug("onMobiSageAdViewClick");
    }

    @Override
    public final void onMobiSageAdViewClose(Object o) {
    }

    @Override
    public final void onMobiSageAdViewError(Object o) {
        AdSageBanner.logger.debug("onMobiSageAdViewError");
        // Only the banner's release clears this flag.
        banner.failed = true;
    }

    @Override
    public final void onMobiSageAdViewHide(Object o) {
        AdSageBanner.logger.debug("onMobiSageAdViewHide");
    }

    @Override
    public final void onMobiSageAdViewShow(Object o) {
        // This listener never sets it back to false; release does that.
        banner.hasResult = true;
        AdSageBanner.logger.debug("onMobiSageAdViewShow");
    }
}
