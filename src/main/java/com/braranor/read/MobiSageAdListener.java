/*
 * Receives MobiSage ad-view callbacks for a BookReaderActivity. Every callback writes a log line,
 * and onMobiSageAdViewShow also calls show on the poster that the activity holds in
 * m_mobisagePoster.
 */
package com.braranor.read;

import com.mobisage.android.IMobiSageAdViewListener;
import com.braranor.read.activity.BookReaderActivity;

public final class MobiSageAdListener implements IMobiSageAdViewListener {

    final BookReaderActivity activity;

    public MobiSageAdListener(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMobiSageAdViewClick(Object arg0) {
        BookReaderActivity.log.info("onMobiSageAdViewClick");
    }

    @Override
    public final void onMobiSageAdViewClose(Object arg0) {
        BookReaderActivity.log.info("onMobiSageAdViewClose");
    }

    @Override
    public final void onMobiSageAdViewError(Object arg0) {
        BookReaderActivity.log.info("onMobiSageAdViewHide");
    }

    @Override
    public final void onMobiSageAdViewHide(Object arg0) {
        BookReaderActivity.log.info("onMobiSageAdViewHide");
    }

    @Override
    public final void onMobiSageAdViewShow(Object arg0) {
        BookReaderActivity.log.info("onMobiSageAdViewShow");
        // The poster is shown from this callback only when the activity still holds one; a null
        // field skips the call.
        if (this.activity.m_mobisagePoster != null) {
            this.activity.m_mobisagePoster.show();
        }
    }
}
