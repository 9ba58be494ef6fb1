/*
 * Turns gestures on a ReaderPageView into page-turn state through the view's static accessors.
 * onDown picks a corner, has the turn-page listener prepare the previous or next page, and starts
 * a turn; onScroll then moves the touch point. A confirmed single tap opens the menu for a middle
 * touch, or animates an active turn to completion. A double tap toggles full screen or turns
 * directly by corner. A down that arrives before the last animation's duration has elapsed is
 * swallowed.
 */
package com.braranor.read;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.braranor.read.reader.ReaderPageView;

public final class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {

    public ReaderGestureListener(ReaderPageView view) {
        super();
        pageView = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        // Acts once per double tap, when the second finger lifts.
        if (MotionEvent.ACTION_UP == e.getAction()) {
            if (ReaderPageView.isMiddleTouched(pageView) && ReaderPageView.getTurnPageListener(pageView) != null) {
                ReaderPageView.resetMiddleTouch(pageView, false);
                ReaderPageView.getTurnPageListener(pageView).toggleFullScreen();
            } else if (ReaderPageView.getTouchCorner(pageView) == TouchCorner.LeftBottom || ReaderPageView.getTouchCorner(pageView) == TouchCorner.LeftTop) {
                // The turning flag is forced on for the direct turn and restored afterwards, so
                // the drag state is left as it was.
                boolean wasTurning = ReaderPageView.isPageTurning(pageView);
                ReaderPageView.setPageTurning(pageView, true);
                ReaderPageView.turnToPreviousPage(pageView);
                ReaderPageView.setPageTurning(pageView, wasTurning);
            } else if (ReaderPageView.getTouchCorner(pageView) == TouchCorner.RightBottom || ReaderPageView.getTouchCorner(pageView) == TouchCorner.RightTop) {
                boolean wasTurning = ReaderPageView.isPageTurning(pageView);
                ReaderPageView.setPageTurning(pageView, true);
                ReaderPageView.turnToNextPage(pageView);
                ReaderPageView.setPageTurning(pageView, wasTurning);
            }
            ReaderPageView.setAnimationPending(pageView, false);
        }
        return super.onDoubleTapEvent(e);
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        ReaderPageView.setPageTurning(pageView, false);
        ReaderPageView.setHasMoved(pageView, false);
        ReaderPageView.setAnimationPending(pageView, true);

        boolean handled = false;
        long now = System.currentTimeMillis();
        // A down within the animation duration of the last accepted down only gets the flag resets
        // above and returns true. The start time is not refreshed, so the window is still measured
        // from the accepted down.
        if (now - ReaderPageView.getStartTime(pageView)<ReaderPageView.getAnimationDuration(pageView)) {
            handled = true;
        } else {
            ReaderPageView.setStartTime(pageView, now);
            ReaderPageView.selectCorner(pageView, event.getX(), event.getY());

            // With no corner selected no turn starts, the pending animation is cleared and true is
            // returned.
            if (ReaderPageView.getTouchCorner(pageView)==TouchCorner.None) {
                ReaderPageView.setAnimationPending(pageView, false);
                handled = true;
            } else {
                ReaderPageView.stopScroll(pageView);
                // isNotRightCorner selects previous-page preparation; otherwise the next page is
                // prepared.
                if (ReaderPageView.isNotRightCorner(pageView)) {
                    if (ReaderPageView.getTurnPageListener(pageView) != null) {
                        ReaderPageView.getTurnPageListener(pageView).prepareDrawPreviousPage();
                    }
                } else if ( ReaderPageView.getTurnPageListener(pageView) != null) {
                    ReaderPageView.getTurnPageListener(pageView).prepareDrawNextPage();
                }

                // The drag starts at the down position, which onScroll and the touch listener
                // later update and compare against.
                ReaderPageView.setTouchStartX(pageView, event.getX());
                ReaderPageView.getTouchPoint(pageView).x = event.getX();
                ReaderPageView.getTouchPoint(pageView).y = event.getY();
                ReaderPageView.setPageTurning(pageView, true);
            }
        }
        // Returns false when a turn has started, and true when the down was ignored or hit no
        // corner.
        return handled;
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
    }

    @Override
    public final boolean onScroll(MotionEvent eventFrom, MotionEvent eventTo, float distanceX, float distanceY) {

        if (ReaderPageView.isPageTurning(pageView)) {
            ReaderPageView.setHasMoved(pageView, true);
            float y = eventTo.getY();
            ReaderPageView.getTouchPoint(pageView).x = eventTo.getX();
            // y is kept only more than 2 px inside the top and bottom edges, while x always
            // follows the finger.
            if (y > 2.0F
                    && y < ReaderPageView.getViewHeight(pageView) - 2) {
                ReaderPageView.getTouchPoint(pageView).y = y;
            }

            if (ReaderPageView.getPageEffect(pageView) != PageTurnMode.None) {
                pageView.postInvalidate();
            }
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        ReaderPageView.setAnimationPending(pageView, false);
        boolean result;
        if (ReaderPageView.isMiddleTouched(pageView)
                && ReaderPageView.getTurnPageListener(pageView) != null) {
            ReaderPageView.getLogger().debug("onSingleTapConfirmed show menu");
            ReaderPageView.resetMiddleTouch(pageView, false);
            ReaderPageView.getTurnPageListener(pageView).openMenu();
            result = true;
        } else if (ReaderPageView.isPageTurning(pageView)) {
            ReaderPageView.getLogger().debug(
                    "onSingleTapConfirmed show turn page");
            ReaderPageView.stopScroll(pageView);
            ReaderPageView.startDefaultScroll(pageView, 1000);
            pageView.postInvalidate();
            result = true;
        } else {
            result = super.onSingleTapConfirmed(event);
        }
        return result;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    private ReaderPageView pageView;

}
