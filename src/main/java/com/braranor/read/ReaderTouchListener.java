/*
 * Feeds every touch event to the view's GestureDetector, then handles the finger-up after a drag.
 * A release past the move threshold starts the default scroll; otherwise the touch point snaps
 * back beside the selected corner and the bitmap is marked dirty. Always returns false.
 */
package com.braranor.read;

import android.view.MotionEvent;
import android.view.View;

import com.braranor.read.reader.ReaderPageView;

public final class ReaderTouchListener implements View.OnTouchListener {

    public ReaderTouchListener(ReaderPageView view) {
        pageView = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ReaderPageView.getGestureDetector(pageView).onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ReaderPageView.setAnimationPending(pageView, false);
            if (ReaderPageView.isPageTurning(pageView)) {
                // Releases without movement are left to the gesture listener's tap callbacks.
                if (ReaderPageView.isMoved(pageView)) {
                    ReaderPageView.getLogger().debug("onTouch MotionEvent.ACTION_UP, mSelectCorner: " + ReaderPageView.getTouchCorner(pageView));
                    ReaderPageView.stopScroll(pageView);

                    if (ReaderPageView.isBeyondMoveThreshold(pageView, event.getX())) {
                        ReaderPageView.startDefaultScroll(pageView, 1000);
                    } else {
                        // The touch point is placed 0.09 short of the corner on each axis rather
                        // than exactly on it.
                        ReaderPageView.getTouchPoint(pageView).x = (ReaderPageView.getCornerX(pageView) - 0.09F);
                        ReaderPageView.getTouchPoint(pageView).y = (ReaderPageView.getCornerY(pageView) - 0.09F);
                        ReaderPageView.markBitmapDirty(pageView, true);
                    }
                    pageView.postInvalidate();
                }
            }
        }
        return false;
    }

    private ReaderPageView pageView;

}
