/*
 * Shows reader pages as bitmaps and animates page turns. Touch input reaches a ReaderTouchListener
 * and a GestureDetector fed by a ReaderGestureListener, both built with this view, and the public
 * static methods that take a view expose its private state outside the class. selectCorner chooses
 * the dragged corner from where a touch lands, startAutoScroll runs a Scroller from touchPoint
 * toward the far edge and asks the PageTurnHelper for the previous or next page, and computeScroll
 * copies each Scroller position into touchPoint and redraws. In Simulation mode onDraw hands curl
 * drawing to CurlPageRenderer while a turn moves; otherwise it draws a whole bitmap.
 */
package com.braranor.read.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.braranor.read.CurlPageRenderer;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.PageTurnHelper;
import com.braranor.read.PageTurnMode;
import com.braranor.read.ReaderGestureListener;
import com.braranor.read.ReaderTouchListener;
import com.braranor.read.TouchCorner;

public class ReaderPageView extends View {
    private final static Logger2 logger = LoggerFactory2.getLogger();
    private int viewWidth = 0; // View宽度：即为绘图区域宽度
    private int viewHeight = 0; // View高度：即为绘图区域高度
    private int cornerX = 0; // 拖拽点对应的页脚
    private int cornerY = 0;
    /**
     * Set through setPageTurning; the turn methods and simulated taps start an automatic scroll
     * only while it is true.
     */
    private boolean isTurningPage = false;
    /**
     * Computed in selectCorner from the stored corner and passed to each curl drawing pass.
     */
    private boolean isCornerTouch;
    private PageTurnMode pageEffect;
    private Bitmap currentBitmap = null;
    private Bitmap nextBitmap = null;

    /**
     * Position of the dragged corner; computeScroll overwrites it while the Scroller runs, and
     * getTouchPoint returns this same object, so callers can change it in place.
     */
    private PointF touchPoint = new PointF();
    private Scroller scroller;
    /**
     * Reset to 100 by setPageEffect; the automatic scrolls in this class pass 1000 ms instead.
     */
    private long animationDuration = 100;
    private Path curlPath;
    
    private ReaderGestureListener mGestureListener;
    private GestureDetector mDetector;
    
    /**
     * Created only when setPageEffect selects Simulation, the only mode in which onDraw uses it.
     */
    private CurlPageRenderer simulationDrawer;
    
    private float touchStartX;
    private long startTime;
    
    private boolean hasMoved = false;
    
    private PageTurnHelper turnPageListener;
    private TouchCorner touchCorner;
    private boolean isMiddleTouch = false;
    
    /**
     * Together with isScrolling and idleCount this decides in onDraw whether the curl is drawn;
     * idleCount counts computeScroll passes since the Scroller last reported movement.
     */
    private boolean isAnimationPending = false;
    private boolean isScrolling = false;
    /**
     * Set by markBitmapDirty; the next flat draw shows currentBitmap and copies it into
     * nextBitmap.
     */
    private boolean isBitmapDirty = false;
    private int idleCount = 0;
    
    private OnTouchListener touchListener = new ReaderTouchListener(this);
    
    public ReaderPageView(Context context, int w, int h, PageTurnMode pageEffect) {
        super(context);
        viewWidth = w;
        viewHeight = h;
        curlPath = new Path();
        scroller = new Scroller(getContext());
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        mGestureListener = new ReaderGestureListener(this);
        mDetector = new GestureDetector(mGestureListener);
        
        setOnTouchListener(touchListener);
        setLongClickable(true);
        
        startTime = System.currentTimeMillis();
        touchCorner = TouchCorner.None;
        
        // Runs last because the Simulation renderer is sized from viewWidth and viewHeight set
        // above.
        setPageEffect(pageEffect);
    }
    
    /**
     * @param startX 触屏的x坐标
     */
    public static float setTouchStartX(ReaderPageView view, float startX) {
        // Returns the stored value so a caller can store and use it in one expression;
        // setStartTime, setPageTurning, setHasMoved and setAnimationPending do the same.
        view.touchStartX = startX;
        return startX;
    }
    
    public static long getStartTime(ReaderPageView view) {
        return view.startTime;
    }
    
    public static long setStartTime(ReaderPageView view, long startTime) {
        view.startTime = startTime;
        return startTime;
    }
    
    public static boolean setPageTurning(ReaderPageView view, boolean turning) {
        view.isTurningPage = turning;
        return turning;
    }
    
    public static long getAnimationDuration(ReaderPageView view) {
        return view.animationDuration;
    }
    
    // 与起始触摸点的水平距离是否超过View宽度的十分之一
    public static boolean isBeyondMoveThreshold(ReaderPageView view, float x) {
        // viewWidth / 10 is integer division: at width 1080 the threshold is 108, so a 108 px move
        // is not beyond it and 109 px is.
        return Math.abs(view.touchStartX - x) > view.viewWidth / 10;
    }
    
    public static boolean setHasMoved(ReaderPageView view, boolean moved) {
        view.hasMoved = moved;
        return moved;
    }
    
    public static TouchCorner getTouchCorner(ReaderPageView view) {
        return view.touchCorner;
    }
    
    public static Logger2 getLogger() {
        return logger;
    }
    
    public static boolean setAnimationPending(ReaderPageView view, boolean pending) {
        view.isAnimationPending = pending;
        return pending;
    }
    
    public static void stopScroll(ReaderPageView view) {
        view.abortScroll();
    }
    
    /**
     * The flag argument is not used; the field is always cleared and false returned.
     */
    public static boolean resetMiddleTouch(ReaderPageView view, boolean flag) {
        view.isMiddleTouch = false;
        return false;
    }
    
    public static boolean isNotRightCorner(ReaderPageView view) {
        return view.touchCorner != TouchCorner.RightBottom && view.touchCorner != TouchCorner.RightTop;
    }
    
    public static boolean markBitmapDirty(ReaderPageView view, boolean dirty) {
        // The dirty argument is not used; the field is always set to true.
        view.isBitmapDirty = true;
        return true;
    }
    
    public static PageTurnHelper getTurnPageListener(ReaderPageView view) {
        return view.turnPageListener;
    }
    
    public static PointF getTouchPoint(ReaderPageView view) {
        return view.touchPoint;
    }
    
    public static boolean isPageTurning(ReaderPageView view) {
        return view.isTurningPage;
    }
    
    public static int getViewHeight(ReaderPageView view) {
        return view.viewHeight;
    }
    
    public static PageTurnMode getPageEffect(ReaderPageView view) {
        return view.pageEffect;
    }
    
    public static boolean isMiddleTouched(ReaderPageView view) {
        return view.isMiddleTouch;
    }
    
    /**
     * Both turn methods have the same body: the direction comes from touchCorner inside
     * startAutoScroll, not from which method is called. Aborting first makes the new scroll start
     * from the current touchPoint.
     */
    public static void turnToPreviousPage(ReaderPageView view) {
        view.isAnimationPending = false;
        if (view.isTurningPage) {
            view.abortScroll();
            view.startAutoScroll(1000);
            view.postInvalidate();
        }
    }
    
    public static void turnToNextPage(ReaderPageView view) {
        view.isAnimationPending = false;
        if (view.isTurningPage) {
            logger.fatal("turn2NextPage  abortAnimation");
            view.abortScroll();
            view.startAutoScroll(1000);
            view.postInvalidate();
        }
    }
    
    public static GestureDetector getGestureDetector(ReaderPageView view) {
        return view.mDetector;
    }
    
    public static boolean isMoved(ReaderPageView view) {
        return view.hasMoved;
    }
    
    public static int getCornerX(ReaderPageView view) {
        return view.cornerX;
    }
    
    public static int getCornerY(ReaderPageView view) {
        return view.cornerY;
    }
    
    /**
     * 根据触摸点选择拖拽的页角
     */
    public static void selectCorner(ReaderPageView view, float x, float y) {
        // Starting from None means a side whose page is not ready selects no corner, though
        // cornerX is still set to that edge and cornerY keeps its old value. Zone bounds use
        // integer math: at width 1080 the left zone is x ≤ 432 and the right x ≥ 648.
        view.touchCorner = TouchCorner.None;
        // 判断手指拖拽的页脚
        if (x <= view.viewWidth * 2 / 5) {
            // When the end-of-book check returns true the previous page is not queried; the right
            // side likewise skips checkNextPageReady while checkImportState returns true.
            boolean isEndOfBook = view.turnPageListener.showEndOfBookToast();
            boolean isLeftReady = isEndOfBook ? false : view.turnPageListener.checkPreviousPageReady();
            if (isLeftReady) {
                if (y <= view.viewHeight / 2) {
                    view.touchCorner = TouchCorner.LeftTop;
                    view.cornerY = 0;
                } else {
                    view.touchCorner = TouchCorner.LeftBottom;
                    view.cornerY = view.viewHeight;
                }
            }
            view.cornerX = 0;
        } else if (x >= (view.viewWidth * 3 / 5)) {
            boolean isImporting = view.turnPageListener.checkImportState();
            boolean isRightReady = isImporting ? false : view.turnPageListener.checkNextPageReady();
            if (isRightReady) {
                if (y <= view.viewHeight / 2) {
                    view.touchCorner = TouchCorner.RightTop;
                    view.cornerY = 0;
                } else {
                    view.touchCorner = TouchCorner.RightBottom;
                    view.cornerY = view.viewHeight;
                }
            }
            view.cornerX = view.viewWidth;
        } else {
            // A middle touch leaves the corner fields unchanged; isMiddleTouch stays set until
            // resetMiddleTouch clears it.
            view.isMiddleTouch = true;
        }
        
        // Uses the stored corner, so after a middle touch it reflects the earlier corner values.
        if ((view.cornerX == 0 && view.cornerY == view.viewHeight) || (view.cornerX == view.viewWidth && view.cornerY == 0)) {
            view.isCornerTouch = true;
        }  else {
            view.isCornerTouch = false;
        }
        
        logger.trace("mSelectCorner: " + view.touchCorner);
    }
    
    /**
     * 滚动翻页
     */
    public static void startDefaultScroll(ReaderPageView view, int diration) {
        // The passed duration is replaced, so every call scrolls for 1000 ms.
        diration = 1000;
        view.startAutoScroll(diration);
    }
    
    private static void drawPage(Canvas canvas, Bitmap bitmap) {
        canvas.save();
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (pageEffect == PageTurnMode.Simulation) {
            // The curl is drawn while a turn is pending, while the Scroller moves, and for the
            // first computeScroll pass after it stops (idleCount ≤ 1); after that a flat page is
            // drawn.
            if (isAnimationPending || isScrolling || idleCount <= 1) {
                canvas.drawColor(0xFFAAAAAA);
                
                // Curl points are recomputed from the current touchPoint and corner before the
                // four drawing passes of each frame.
                simulationDrawer.updateCurlPoints(touchPoint, cornerX, cornerY);
                
                simulationDrawer.drawBackPage(canvas, currentBitmap, curlPath, touchPoint, cornerX, cornerY);
                simulationDrawer.drawBackShadow(canvas, nextBitmap, cornerX, cornerY, isCornerTouch, curlPath);
                simulationDrawer.drawCornerShadow(canvas, touchPoint, isCornerTouch, curlPath);
                simulationDrawer.drawFoldedPageReflection(canvas, currentBitmap, touchPoint, cornerX, cornerY, isCornerTouch, curlPath);
            } else {
                // The flat branch leaves both bitmap fields on the same page: a dirty flag shows
                // currentBitmap, otherwise nextBitmap is shown and becomes current.
                if (isBitmapDirty) {
                    drawPage(canvas, currentBitmap);
                    nextBitmap = currentBitmap;
                    isBitmapDirty = false;
                } else {
                    drawPage(canvas, nextBitmap);
                    currentBitmap = nextBitmap;
                }
            }
        } else if (pageEffect != PageTurnMode.Card 
                && pageEffect != PageTurnMode.Slide) {
            // Card and Slide draw nothing here; any other non-Simulation mode draws nextBitmap.
            drawPage(canvas, nextBitmap);
        }
    }
    
    public void setBitmaps(Bitmap currentPage, Bitmap nextPage) {
        currentBitmap = currentPage;
        nextBitmap = nextPage;
    }
    
    /**
     * Switching away from Simulation keeps any renderer already created.
     */
    public void setPageEffect(PageTurnMode pageEffect) {
        animationDuration = 100;
        this.pageEffect = pageEffect;
        if (this.pageEffect == PageTurnMode.Simulation) {
            simulationDrawer = new CurlPageRenderer(viewWidth, viewHeight);
        }
    }
    
    public void setTurnPageCallback(PageTurnHelper callback) {
        turnPageListener = callback;
    }
    
    private void startAutoScroll(int diration) {
        int dx;
        int dy;
        // dx 水平方向滑动的距离，负值会使滚动向左滚动
        // dy 垂直方向滑动的距离，负值会使滚动向上滚动
        if (cornerX > 0) {
            // dx sends a right corner to x = -viewWidth and a left corner to x = 2 * viewWidth: at
            // width 1080, touch x 800 gives dx = -1880, and touch x 200 gives dx = 1960.
            dx = -(int) (viewWidth + touchPoint.x);
        } else {
            dx = (int) (viewWidth - touchPoint.x + viewWidth);
        }
        if (cornerY > 0) {
            // A bottom corner ends at viewHeight - 1 and a top corner at y = 1; at height 1920,
            // touch y 1500 gives dy = 419.
            dy = (int) (viewHeight - touchPoint.y - 1);
        } else {
            dy = (int) (1 - touchPoint.y); // 防止touchPoint.y最终为负值
        }
        
        // A top corner scrolls only when the truncated dy is negative, which needs touch y of at
        // least 2, and a bottom corner only when dy is positive; otherwise neither the scroll nor
        // the page callback runs. The callback fires as the scroll starts, left corners asking for
        // the previous page and right corners for the next. touchCorner is then reset to None, so
        // a repeated call does nothing until selectCorner runs again.
        if (touchCorner == TouchCorner.RightTop || touchCorner == TouchCorner.LeftTop) {
            if (dy >= 0) {
                logger.debug("up part and dy >= 0");
            } else {
                // In None mode no scroll is started but the page callback still runs.
                if (pageEffect != PageTurnMode.None) {
                    scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, diration);
                }
                if (touchCorner == TouchCorner.LeftBottom || touchCorner == TouchCorner.LeftTop) {
                    if (turnPageListener != null) {
                        turnPageListener.turnPreviousPage();
                    }
                } else if (touchCorner == TouchCorner.RightBottom || touchCorner == TouchCorner.RightTop) {
                    if (turnPageListener != null) {
                        turnPageListener.turnNextPage();
                    }
                }
            }
        } else if (touchCorner == TouchCorner.LeftBottom || touchCorner == TouchCorner.RightBottom) {
            if (dy <= 0) {
                logger.debug("down part and dy < 0");
            } else {
                if (pageEffect != PageTurnMode.None) {
                    scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, diration);
                }
                if (touchCorner == TouchCorner.LeftBottom || touchCorner == TouchCorner.LeftTop) {
                    if (turnPageListener != null) {
                        turnPageListener.turnPreviousPage();
                    }
                } else if (touchCorner == TouchCorner.RightBottom || touchCorner == TouchCorner.RightTop) {
                    if (turnPageListener != null) {
                        turnPageListener.turnNextPage();
                    }
                }
            }
        }
        // 重置
        touchCorner = TouchCorner.None;
    }
    
 // 自动滚动
    @Override
    public void computeScroll() {
        // Runs as part of drawing; while the Scroller reports movement, touchPoint takes its
        // position and postInvalidate schedules another frame, which calls this again.
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            touchPoint.x = x;
            touchPoint.y = y;
            postInvalidate();
            isScrolling = true;
            idleCount = 0;
        } else {
            // After a scroll ends idleCount grows each pass; wrapping it from 101 back to 2 keeps
            // it above 1, so onDraw stays flat, while keeping the count bounded.
            idleCount++;
            isScrolling = false;
            if (idleCount > 100) {
                idleCount = 2;
            }
        }
    }
    
    /**
     * Feeds the gesture listener a synthetic press 20 px in from the top-right corner, then runs
     * the same steps as turnToNextPage.
     */
    public final void simulateLeftTap() {
        MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), 
                MotionEvent.ACTION_DOWN, viewWidth - 20, 20, 0);
        mGestureListener.onDown(event);

        isAnimationPending = false;
        if (isTurningPage) {
            logger.fatal("turn2NextPage  abortAnimation");
            abortScroll();
            startAutoScroll(1000);
            ReaderPageView.this.postInvalidate();
        }
    }

    /**
     * Same as simulateLeftTap but with the press 20 px in from the top-left corner and without the
     * log call.
     */
    public final void simulateRightTap() {
        MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), 
                MotionEvent.ACTION_DOWN, 20, 20, 0);
        mGestureListener.onDown(event);

        isAnimationPending = false;
        if (isTurningPage) {
            abortScroll();
            startAutoScroll(1000);
            postInvalidate();
        }
    }

    /**
     * abortAnimation moves the Scroller to its final position and marks it finished, so the next
     * computeScroll sees no movement and touchPoint keeps its last value.
     */
    private void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }
}
