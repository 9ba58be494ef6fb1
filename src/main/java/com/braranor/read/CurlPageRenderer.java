/*
 * Computes and draws a page-curl effect. updateCurlPoints takes a touch point and the dragged
 * corner and derives a set of shared PointF fields that describe the fold. The four draw methods
 * read those fields to paint the current page outside the curl, the revealed page with its shadow,
 * the mirrored flap, and thin shadows along the flap's edges. The caller passes the same Path to
 * each draw method. drawBackPage fills that Path with the curl outline that the other methods clip
 * against, so it must run first after each updateCurlPoints. drawBackShadow also stores the
 * rotation that drawFoldedPageReflection reuses, so it must run before that call.
 */
package com.braranor.read;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;

public final class CurlPageRenderer {

    private GradientDrawable backShadowLeft;
    private GradientDrawable backShadowRight;
    private GradientDrawable bottomShadowDown;
    private GradientDrawable bottomShadowUp;
    /**
     * The t = 0.5 point of the lower quadratic curve; it forms the fold edge together with
     * topControlPoint.
     */
    private PointF bottomControlPoint;
    /**
     * Point where the line from the touch point through rightControlPoint meets the originPoint to
     * rightEdgePoint line; the lower curve ends here.
     */
    private PointF bottomEdgePoint;
    /**
     * Holds nine values for a 3x3 android.graphics.Matrix, not a ColorMatrix. Entry 8 stays 1 and
     * the translation and perspective entries stay 0. drawFoldedPageReflection overwrites entries
     * 0, 1, 3 and 4 on every call.
     */
    private float[] colorMatrixValues;
    private GradientDrawable cornerShadowLeft;
    private GradientDrawable cornerShadowRight;
    /**
     * Point where the perpendicular bisector of the touch-to-corner segment crosses the corner's
     * column (x == cornerX); it is the control point of the lower curve.
     */
    private PointF rightControlPoint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Lies on the corner's row, half again as far from the corner as controlPoint; it starts the
     * upper curve and is the pivot for the back and fold shadows.
     */
    private PointF originPoint;
    /**
     * Point where the perpendicular bisector of the touch-to-corner segment crosses the corner's
     * row (y == cornerY); it is the control point of the upper curve.
     */
    private PointF controlPoint;
    /**
     * Lies on the corner's column, half again as far from the corner as rightControlPoint; the
     * lower curve ends here.
     */
    private PointF rightEdgePoint;
    /**
     * The t = 0.5 point of the upper quadratic curve; backPath and foldPath both use it as a fold
     * vertex.
     */
    private PointF topControlPoint;
    /**
     * Point where the line from the touch point through controlPoint meets the originPoint to
     * rightEdgePoint line; the upper curve ends here.
     */
    private PointF topEdgePoint;
    /**
     * Length of the view's diagonal, used as the length of every shadow strip.
     */
    private float diagonal;
    /**
     * Distance from the touch point to the corner, set by the last updateCurlPoints; a quarter of
     * it is the width of the back shadow.
     */
    private float touchDistance;
    /**
     * Angle in degrees, written by drawBackShadow and reused by drawFoldedPageReflection; it stays
     * 0 until drawBackShadow first runs.
     */
    private float rotation;
    private GradientDrawable foldShadowRight;
    private GradientDrawable foldShadowLeft;
    private ColorMatrixColorFilter shadowColorFilter;
    private static final Logger2 log = LoggerFactory2.getLogger();

    public CurlPageRenderer(int view_width, int view_height)
    {
        touchDistance = 0.0F;

        viewWidth = 0;
        viewHeight = 0;
        originPoint = new PointF();
        controlPoint = new PointF();
        topControlPoint = new PointF();
        topEdgePoint = new PointF();
        rightEdgePoint = new PointF();
        rightControlPoint = new PointF();
        bottomControlPoint = new PointF();
        bottomEdgePoint = new PointF();
        colorMatrixValues = (new float[] {
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F
        });


        touchDistance = 0.0F;

        viewWidth = view_width;
        viewHeight = view_height;
        // diagonal is fixed by the constructor's size, so a resized view needs a new renderer.
        diagonal = (float)Math.hypot(viewWidth, viewHeight);
        // Each color pair, with gradient type 0 (linear), builds a pair of strips that differ only
        // in gradient direction, one for each turning side.
        int colors[] = {
            3355443, -1338821837
        };
        foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        foldShadowRight.setGradientType(0);
        foldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        foldShadowLeft.setGradientType(0);
        int colors2[] = {
            -15658735, 1118481
        };
        backShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors2);
        backShadowRight.setGradientType(0);
        backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors2);
        backShadowLeft.setGradientType(0);
        int colors4[] = {
            -2146365167, 1118481
        };
        cornerShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors4);
        cornerShadowLeft.setGradientType(0);
        cornerShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors4);
        cornerShadowRight.setGradientType(0);
        bottomShadowDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors4);
        bottomShadowDown.setGradientType(0);
        bottomShadowUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors4);
        bottomShadowUp.setGradientType(0);
        // Color filter for the flap: R, G and B each become 0.55 of their value plus 80, and alpha
        // is halved.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[] {
            0.55F, 0.0F, 0.0F, 0.0F, 80F, 0.0F, 0.55F, 0.0F, 0.0F, 80F, 0.0F, 0.0F, 0.55F, 0.0F, 80F,
            0.0F, 0.0F, 0.0F, 0.5F, 0.0F
        });
        shadowColorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /*
     * Intersection of the line through the first two points with the line
     * through the last two points.
     */
    private static PointF getIntersection(PointF lineStart1, PointF lineEnd1, PointF lineStart2, PointF lineEnd2)
    {
        PointF crossPoint = new PointF();
        // Uses slope-intercept form. Neither line may be vertical and the two may not be parallel,
        // because float division by zero then yields infinities or NaN instead of throwing.
        float slope1 = (lineEnd1.y - lineStart1.y) / (lineEnd1.x - lineStart1.x);
        float intercept1 = (lineStart1.x * lineEnd1.y - lineEnd1.x * lineStart1.y) / (lineStart1.x - lineEnd1.x);
        float slope2 = (lineEnd2.y - lineStart2.y) / (lineEnd2.x - lineStart2.x);
        // Equates the two lines: x = (intercept2 - intercept1) / (slope1 - slope2). Example: the
        // lines (0,0)-(2,2) and (0,2)-(2,0) have slopes 1 and -1 and intercepts 0 and 2, which
        // gives x = 1 and y = 1.
        float crossX = ((lineStart2.x * lineEnd2.y - lineEnd2.x * lineStart2.y) / (lineStart2.x - lineEnd2.x) - intercept1) / (slope1 - slope2);
        crossPoint.x = crossX;
        crossPoint.y = slope1 * crossPoint.x + intercept1;
        return crossPoint;
    }

    /**
     * Paints the current page everywhere except the curl. The outline runs from originPoint along
     * the upper curve to topEdgePoint, then to the touch point and to bottomEdgePoint, then along
     * the lower curve to rightEdgePoint and back through the corner.
     */
    public final void drawBackPage(Canvas canvas, Bitmap bitmap, Path path, PointF touch, int cornerX, int cornerY)
    {
        // path is reset and then left holding this outline, which the later draw methods clip
        // against.
        path.reset();
        path.moveTo(originPoint.x, originPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, topEdgePoint.x, topEdgePoint.y);
        path.lineTo(touch.x, touch.y);
        path.lineTo(bottomEdgePoint.x, bottomEdgePoint.y);
        path.quadTo(rightControlPoint.x, rightControlPoint.y, rightEdgePoint.x, rightEdgePoint.y);
        path.lineTo(cornerX, cornerY);
        path.close();
        canvas.save();
        // XOR with the full-canvas clip leaves the canvas minus the outline, so the bitmap shows
        // only outside the curl; save and restore keep this clip from affecting later drawing.
        canvas.clipPath(path, Region.Op.XOR);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        canvas.restore();
    }

    public final void drawBackShadow(Canvas canvas, Bitmap bitmap, int cornerX, int cornerY, boolean leftToRight, Path path)
    {
        int left = 0;
        int right = 0;
        GradientDrawable shadow = null;
        Path backPath = new Path();
        // backPath spans originPoint, the two curve midpoints, rightEdgePoint and the corner,
        // which is the part of the curl between the fold and the corner.
        backPath.reset();
        backPath.moveTo(originPoint.x, originPoint.y);
        backPath.lineTo(topControlPoint.x, topControlPoint.y);
        backPath.lineTo(bottomControlPoint.x, bottomControlPoint.y);
        backPath.lineTo(rightEdgePoint.x, rightEdgePoint.y);
        backPath.lineTo(cornerX, cornerY);
        backPath.close();
        // Angle from the y axis of the vector from the corner to (controlPoint.x,
        // rightControlPoint.y). Example: corner (100,100), controlPoint.x 75 and
        // rightControlPoint.y 50 give atan2(-25, -50), about -153.4 degrees.
        float degrees = (float)Math.toDegrees(Math.atan2(controlPoint.x - (float)cornerX, rightControlPoint.y - (float)cornerY));
        rotation = degrees;
        // The strip is touchDistance/4 wide and starts at originPoint.x, extending right when
        // leftToRight and left otherwise. With originPoint.x 62.5 and touchDistance 44.7, the
        // bounds run from 62 to 73.
        if(leftToRight)
        {
            left = (int)originPoint.x;
            right = (int)(originPoint.x + touchDistance / 4F);
            shadow = backShadowLeft;
        } else
        {
            left = (int)(originPoint.x - touchDistance / 4F);
            right = (int)originPoint.x;
            shadow = backShadowRight;
        }
        canvas.save();
        // The bitmap and the shadow are limited to the curl outline intersected with backPath.
        canvas.clipPath(path);
        canvas.clipPath(backPath, Region.Op.INTERSECT);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        // Rotating about originPoint turns the upright strip, which is diagonal long and starts at
        // originPoint.y, so that it lies along the fold.
        canvas.rotate(rotation, originPoint.x, originPoint.y);
        shadow.setBounds(left, (int)originPoint.y, right, (int)(diagonal + originPoint.y));
        shadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws two thin shadows outside the curl: one along the flap edge from the touch point toward
     * controlPoint and one along the edge toward rightControlPoint.
     */
    public final void drawCornerShadow(Canvas canvas, PointF touch, boolean leftToRight, Path path)
    {
        int right = 0;
        int left = 0;
        GradientDrawable shadow = null;
        int bottom = 0;
        int top = 0;
        GradientDrawable sideShadow = null;
        // angle is π/4 minus the direction from controlPoint to the touch point. leftToRight
        // negates the y difference, and the start point below applies offsetY with the opposite
        // sign, so the offset is mirrored between the two sides.
        double angle = 0.7853981633974483D - Math.atan2((double)(touch.y - controlPoint.y), (double)(touch.x - controlPoint.x));
        if(leftToRight)
        {
            angle = 0.7853981633974483D - Math.atan2((double)(controlPoint.y - touch.y), (double)(touch.x - controlPoint.x));
        }
        // The start point sits a fixed 14.14 from the touch point in direction angle, and it is
        // the shared first vertex of both shadow clip paths.
        double offsetX = 14.139999999999999D * Math.cos(angle);
        double offsetY = Math.sin(angle) * 14.139999999999999D;
        float startX = (float)(offsetX + (double)touch.x);
        float startY;
        if(leftToRight)
        {
            startY = (float)(offsetY + (double)touch.y);
        } else
        {
            startY = (float)((double)touch.y - offsetY);
        }
        // The first area is the start point, the touch point, controlPoint and originPoint,
        // clipped below to lie outside the curl outline.
        Path shadowPath = new Path();
        shadowPath.reset();
        shadowPath.moveTo(startX, startY);
        shadowPath.lineTo(touch.x, touch.y);
        shadowPath.lineTo(controlPoint.x, controlPoint.y);
        shadowPath.lineTo(originPoint.x, originPoint.y);
        shadowPath.close();
        canvas.save();
        canvas.clipPath(path, Region.Op.XOR);
        canvas.clipPath(shadowPath, Region.Op.INTERSECT);
        // A strip about 10 px wide beside controlPoint.x, reaching diagonal upward from
        // controlPoint.y, then rotated about controlPoint to the angle of the
        // touch-to-controlPoint edge.
        if(leftToRight)
        {
            left = (int)controlPoint.x;
            right = (int)controlPoint.x + 10;
            shadow = cornerShadowLeft;
        } else
        {
            left = (int)(controlPoint.x - 10F);
            right = (int)controlPoint.x + 1;
            shadow = cornerShadowRight;
        }
        float degrees = (float)Math.toDegrees(Math.atan2(touch.x - controlPoint.x, controlPoint.y - touch.y));
        canvas.rotate(degrees, controlPoint.x, controlPoint.y);
        shadow.setBounds(left, (int)(controlPoint.y - diagonal), right, (int)controlPoint.y);
        shadow.draw(canvas);
        canvas.restore();
        // The second area uses the same start point and touch point, closed through
        // rightControlPoint and rightEdgePoint.
        shadowPath.reset();
        shadowPath.moveTo(startX, startY);
        shadowPath.lineTo(touch.x, touch.y);
        shadowPath.lineTo(rightControlPoint.x, rightControlPoint.y);
        shadowPath.lineTo(rightEdgePoint.x, rightEdgePoint.y);
        shadowPath.close();
        canvas.save();
        canvas.clipPath(path, Region.Op.XOR);
        canvas.clipPath(shadowPath, Region.Op.INTERSECT);
        // A strip about 10 px tall at rightControlPoint.y: below it when leftToRight, above it
        // otherwise.
        if(leftToRight)
        {
            top = (int)rightControlPoint.y;
            bottom = (int)(rightControlPoint.y + 10F);
            sideShadow = bottomShadowDown;
        } else
        {
            top = (int)(rightControlPoint.y - 10F);
            bottom = (int)(rightControlPoint.y + 1.0F);
            sideShadow = bottomShadowUp;
        }
        float controlY = rightControlPoint.y;
        float sideDegrees = (float)Math.toDegrees(Math.atan2(rightControlPoint.y - touch.y, rightControlPoint.x - touch.x));
        canvas.rotate(sideDegrees, rightControlPoint.x, rightControlPoint.y);
        // When rightControlPoint is above the view, controlY moves up a further viewHeight before
        // measuring its distance from the canvas origin. If that distance exceeds diagonal, the
        // strip is shifted left by the distance; otherwise it ends at rightControlPoint.x and
        // extends diagonal to the left.
        if(rightControlPoint.y < 0.0F)
        {
            controlY = rightControlPoint.y - (float)viewHeight;
        }
        int distance = (int)Math.hypot(rightControlPoint.x, controlY);
        if((float)distance > diagonal)
        {
            sideShadow.setBounds((int)(rightControlPoint.x - 10F) - distance, top, (int)(rightControlPoint.x + diagonal) - distance, bottom);
        } else
        {
            sideShadow.setBounds((int)(rightControlPoint.x - diagonal), top, (int)rightControlPoint.x, bottom);
        }
        sideShadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the folded flap as a mirror image of the page, faded by shadowColorFilter, and then a
     * fold shadow strip.
     */
    public final void drawFoldedPageReflection(Canvas canvas, Bitmap bitmap, PointF touch, int cornerX, int cornerY, boolean leftToRight, Path path)
    {
        // The width is the smaller of two gaps, each between a control point and a midpoint; each
        // midpoint is truncated to int and halved by integer division. Example: originPoint.x 62.5
        // and controlPoint.x 75 give 137/2 = 68, a gap of 7; rightEdgePoint.y 25 and
        // rightControlPoint.y 50 give 75/2 = 37, a gap of 13; so the width is 7.
        float shadowWidth = Math.min(Math.abs((int)(originPoint.x + controlPoint.x) / 2 - controlPoint.x),
                Math.abs((int)(rightEdgePoint.y + rightControlPoint.y) / 2 - rightControlPoint.y));
        // foldPath is the flap: the fold edge between the two curve midpoints, out through
        // topEdgePoint, the touch point and bottomEdgePoint.
        Path foldPath = new Path();
        foldPath.reset();
        foldPath.moveTo(bottomControlPoint.x, bottomControlPoint.y);
        foldPath.lineTo(topControlPoint.x, topControlPoint.y);
        foldPath.lineTo(topEdgePoint.x, topEdgePoint.y);
        foldPath.lineTo(touch.x, touch.y);
        foldPath.lineTo(bottomEdgePoint.x, bottomEdgePoint.y);
        foldPath.close();
        int left;
        int right;
        GradientDrawable shadow;
        if(leftToRight)
        {
            left = (int)(originPoint.x - 1.0F);
            right = (int)(shadowWidth + originPoint.x + 1.0F);
            shadow = foldShadowLeft;
        } else
        {
            left = (int)(originPoint.x - shadowWidth - 1.0F);
            right = (int)(originPoint.x + 1.0F);
            shadow = foldShadowRight;
        }
        canvas.save();
        canvas.clipPath(path);
        // If the intersect fails, the error is logged and drawing continues clipped only to the
        // curl outline.
        try
        {
            canvas.clipPath(foldPath, Region.Op.INTERSECT);
        }
        catch(Exception exception)
        {
            log.fatal((new StringBuilder()).append("clip path exception, ex: ").append(exception.toString()).toString());
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColorFilter(shadowColorFilter);
        // reflect the page about the fold line
        float distance = (float)Math.hypot(cornerX - controlPoint.x, rightControlPoint.y - (float)cornerY);
        float cosValue = (cornerX - controlPoint.x) / distance;
        float sinValue = (rightControlPoint.y - (float)cornerY) / distance;
        colorMatrixValues[0] = 1.0F - 2F * sinValue * sinValue;
        colorMatrixValues[1] = sinValue * (2F * cosValue);
        colorMatrixValues[3] = colorMatrixValues[1];
        colorMatrixValues[4] = 1.0F - cosValue * (2F * cosValue);
        Matrix matrix = new Matrix();
        matrix.setValues(colorMatrixValues);
        // The pre- and post-translate move controlPoint to the origin, reflect, then move it back,
        // so the mirror line passes through controlPoint and rightControlPoint.
        matrix.preTranslate(-controlPoint.x, -controlPoint.y);
        matrix.postTranslate(controlPoint.x, controlPoint.y);
        canvas.drawBitmap(bitmap, matrix, paint);
        paint.setColorFilter(null);
        // Reuses the rotation stored by drawBackShadow; the strip is shadowWidth wide beside
        // originPoint plus 1 px on each side.
        canvas.rotate(rotation, originPoint.x, originPoint.y);
        shadow.setBounds(left, (int)originPoint.y, right, (int)(originPoint.y + diagonal));
        shadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Derives every fold point from the touch point and the dragged corner. It writes back into
     * the caller's touch PointF when the curl would leave the view horizontally.
     */
    public final void updateCurlPoints(PointF touch, int cornerX, int cornerY)
    {
        // Example: corner (100,100) and touch (60,80) give mid (80,90), controlPoint.x = 80 -
        // 10²/20 = 75, rightControlPoint.y = 90 - 20²/10 = 50 and originPoint.x = 75 - 25/2 =
        // 62.5. A touch that shares the corner's x or y makes a denominator zero.
        float midX = (touch.x + (float)cornerX) / 2.0F;
        float midY = (touch.y + (float)cornerY) / 2.0F;
        controlPoint.x = midX - (cornerY - midY) * (cornerY - midY) / ((float)cornerX - midX);
        controlPoint.y = cornerY;
        rightControlPoint.x = cornerX;
        rightControlPoint.y = midY - ((float)cornerX - midX) * ((float)cornerX - midX) / ((float)cornerY - midY);
        originPoint.x = controlPoint.x - ((float)cornerX - controlPoint.x) / 2.0F;
        originPoint.y = cornerY;
        // If the touch is horizontally inside the view but originPoint falls outside it, the touch
        // is pulled toward the corner by one ratio on both axes and the points are recomputed.
        // Example: width 100, corner (100,100) and touch (10,20) give originPoint.x ≈ -20.8, which
        // becomes 120.8; distanceX is 90; touch.x ≈ 100 - 100·90/120.8 ≈ 25.5 and touch.y ≈ 100 -
        // 74.5·80/90 ≈ 33.8.
        if(touch.x > 0.0F && touch.x < (float)viewWidth && (originPoint.x < 0.0F || originPoint.x > (float)viewWidth))
        {
            if(originPoint.x < 0.0F)
            {
                // A negative origin is mirrored past the right edge, which makes
                // viewWidth/originPoint.x positive and below 1.
                originPoint.x = viewWidth - originPoint.x;
            }
            float distanceX = Math.abs((float)cornerX - touch.x);
            touch.x = Math.abs((float)cornerX - ((float)viewWidth * distanceX) / originPoint.x);
            touch.y = Math.abs((float)cornerY - (Math.abs((float)cornerX - touch.x) * Math.abs((float)cornerY - touch.y)) / distanceX);
            midX = (touch.x + (float)cornerX) / 2.0F;
            midY = (touch.y + (float)cornerY) / 2.0F;
            controlPoint.x = midX - (cornerY - midY) * (cornerY - midY) / ((float)cornerX - midX);
            controlPoint.y = cornerY;
            rightControlPoint.x = cornerX;
            rightControlPoint.y = midY - ((float)cornerX - midX) * ((float)cornerX - midX) / ((float)cornerY - midY);
            originPoint.x = controlPoint.x - ((float)cornerX - controlPoint.x) / 2.0F;
        }
        // rightEdgePoint is half again as far from the corner as rightControlPoint, mirroring how
        // originPoint is placed.
        rightEdgePoint.x = cornerX;
        rightEdgePoint.y = rightControlPoint.y - (cornerY - rightControlPoint.y) / 2.0F;
        touchDistance = (float)Math.hypot(touch.x - (float)cornerX, touch.y - (float)cornerY);
        topEdgePoint = getIntersection(touch, controlPoint, originPoint, rightEdgePoint);
        bottomEdgePoint = getIntersection(touch, rightControlPoint, originPoint, rightEdgePoint);
        // Each point is (start + 2·control + end)/4, the t = 0.5 point of its quadratic curve.
        topControlPoint.x = (originPoint.x + controlPoint.x * 2.0F + topEdgePoint.x) / 4.0F;
        topControlPoint.y = (controlPoint.y * 2.0F + originPoint.y + topEdgePoint.y) / 4.0F;
        bottomControlPoint.x = (rightEdgePoint.x + rightControlPoint.x * 2.0F + bottomEdgePoint.x) / 4.0F;
        bottomControlPoint.y = (rightControlPoint.y * 2.0F + rightEdgePoint.y + bottomEdgePoint.y) / 4.0F;
    }

}
