/*
 * Draws a page-curl turn over two bitmaps supplied through setBitmaps. onDraw fills a background
 * and derives the fold geometry: bisector points from a midpoint, two curve corners from
 * intersect, a fold distance and an angle. It then paints in layers, each between save and
 * restore: the current page outside the fold, the next page inside it with a gradient shadow, two
 * edge shadows, and the back of the turning page as the current page mirrored through a reflection
 * matrix. computeScroll copies the Scroller's position into the geometry and posts a redraw while
 * the scroller is still running.
 */
package com.braranor.read.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.braranor.read.FunItemCallback;
import com.braranor.read.LoggerFactory2;
import com.braranor.read.PageCorner;

public class DragTurnPageView extends View {

    static {
        LoggerFactory2.getLogger();
    }

    private Bitmap curBitmap;
    private Bitmap nextBitmap;
    /**
     * Created in both constructors; computeScroll polls it once per frame.
     */
    private final Scroller scroller;

    public DragTurnPageView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public DragTurnPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * Set on every draw by intersect; they are the end points of the two curves and vertices of
     * the folded-page path.
     */
    private PointF cornerA;
    private PointF cornerB;
    private float midX;
    private float midY;
    private float angle;
    /**
     * Fold length from hypot; the next-page shadow strip is a quarter of it wide, so 200 gives 50
     * px.
     */
    private float distance;

    /**
     * Puts each line in y = m·x + k form, m = Δy/Δx and k = (x1·y2 − x2·y1)/(x1 − x2), then solves
     * m1·x + k1 = m2·x + k2. Example: (0,0)-(2,2) gives m=1, k=0, and (0,2)-(2,0) gives m=−1, k=2,
     * so x=(2−0)/(1+1)=1 and y=1. A vertical or parallel line makes a float divide by zero and
     * yields Infinity or NaN.
     */
    private static PointF intersect(final PointF a, final PointF b, final PointF c, final PointF d) {
        PointF result = new PointF();
        float aSlope = (b.y - a.y) / (b.x - a.x);
        float aIntercept = (a.x * b.y - b.x * a.y) / (a.x - b.x);

        float cSlope = (d.y - c.y) / (d.x - c.x);
        float cIntercept = (c.x * d.y - d.x * c.y) / (c.x - d.x);

        result.x = (cIntercept - aIntercept) / (aSlope - cSlope);
        result.y = aSlope * result.x + aIntercept;
        return result;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset is true while the animation runs; postInvalidate triggers another
        // draw, which calls computeScroll again, until it turns false.
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            ((PointF) null).x = x;
            ((PointF) null).y = y;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
    	PageCorner pageCorner = PageCorner.None;
		// Solid fill first, so anything no page layer covers shows a flat color.
		canvas.drawColor(0xffaaaaaa);
        // The fold points, paths, paint, matrix and gradients are never set up,
        // so they show up here as null references and the sizes as zero.
        midX = (((PointF) null).x + 0.0F) / 2.0F;
        // With the midpoint found, the next lines place the bisector points where the
        // perpendicular bisector meets the edges, using mid − (edge − otherMid)²/(edge − mid).
        midY = (((PointF) null).y + 0.0F) / 2.0F;
        ((PointF) null).x = midX - (0.0F - midY) * (0.0F - midY) / (0.0F - midX);
        ((PointF) null).y = 0.0F;
        ((PointF) null).x = 0.0F;
        ((PointF) null).y = midY - (0.0F - midX) * (0.0F - midX) / (0.0F - midY);
        ((PointF) null).x -= (0.0F - ((PointF) null).x) / 2.0F;
        ((PointF) null).y = 0.0F;
        if (((PointF) null).x > 0.0F && ((PointF) null).x < 0.0F
                && (((PointF) null).x < 0.0F || ((PointF) null).x > 0.0F)) {
            if (((PointF) null).x < 0.0F) {
                ((PointF) null).x = 0.0F - ((PointF) null).x;
            }
            // touchOffset holds the gap before the coordinates below are rewritten, so both new
            // coordinates use the same ratio.
            float touchOffset = Math.abs(0.0F - ((PointF) null).x);
            ((PointF) null).x = Math.abs(0.0F - 0.0F * touchOffset / ((PointF) null).x);
            ((PointF) null).y = Math.abs(0.0F
                    - Math.abs(0.0F - ((PointF) null).x) * Math.abs(0.0F - ((PointF) null).y) / touchOffset);
            // Midpoint and bisector points are redone from the rewritten point so the fold matches
            // it.
            midX = (((PointF) null).x + 0.0F) / 2.0F;
            midY = (((PointF) null).y + 0.0F) / 2.0F;
            ((PointF) null).x = midX - (0.0F - midY) * (0.0F - midY) / (0.0F - midX);
            ((PointF) null).y = 0.0F;
            ((PointF) null).x = 0.0F;
            ((PointF) null).y = midY - (0.0F - midX) * (0.0F - midX) / (0.0F - midY);
            ((PointF) null).x -= (0.0F - ((PointF) null).x) / 2.0F;
        }
        ((PointF) null).x = 0.0F;
        ((PointF) null).y -= (0.0F - ((PointF) null).y) / 2.0F;

        distance = (float) Math.hypot(((PointF) null).x - 0.0F, ((PointF) null).y - 0.0F);
        // Each corner is where two guide lines cross; the weighted averages after it, (p + 2·q +
        // corner)/4, give the curve vertices, for example (0 + 200 + 200)/4 = 100.
        cornerA = intersect(null, null, null, null);
        cornerB = intersect(null, null, null, null);
        ((PointF) null).x = (((PointF) null).x + ((PointF) null).x * 2.0F + cornerA.x) / 4.0F;
        ((PointF) null).y = (((PointF) null).y * 2.0F + ((PointF) null).y + cornerA.y) / 4.0F;
        ((PointF) null).x = (((PointF) null).x + ((PointF) null).x * 2.0F + cornerB.x) / 4.0F;
        ((PointF) null).y = (((PointF) null).y * 2.0F + ((PointF) null).y + cornerB.y) / 4.0F;

        Bitmap current = this.curBitmap;
        ((Path) null).reset();
        ((Path) null).moveTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).quadTo(((PointF) null).x, ((PointF) null).y, cornerA.x, cornerA.y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(cornerB.x, cornerB.y);
        ((Path) null).quadTo(((PointF) null).x, ((PointF) null).y, ((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(0.0F, 0.0F);
        ((Path) null).close();
        // An XOR clip keeps only the area outside the fold path, so the current page shows just
        // where it is not turned; restore clears the clip for the next layer.
        canvas.save();
        canvas.clipPath(null, Region.Op.XOR);
        canvas.drawBitmap(current, 0.0F, 0.0F, null);
        canvas.restore();

        Bitmap next = this.nextBitmap;
        ((Path) null).reset();
        ((Path) null).moveTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(0.0F, 0.0F);
        ((Path) null).close();
        // Degrees from atan2 with the x difference first; the same angle rotates both the
        // next-page shadow and the final back-side shadow.
        angle = (float) Math.toDegrees(Math.atan2(((PointF) null).x - 0.0F, ((PointF) null).y - 0.0F));
        int horizonStartX = (int) (((PointF) null).x - distance / 4.0F);
        int horizonEndX = (int) ((PointF) null).x;
        canvas.save();
        // Two clips in a row leave only the area inside both paths for the next page and its
        // shadow.
        canvas.clipPath(null);
        canvas.clipPath(null, Region.Op.INTERSECT);
        canvas.drawBitmap(next, 0.0F, 0.0F, null);
        canvas.rotate(angle, ((PointF) null).x, ((PointF) null).y);
        ((GradientDrawable) null).setBounds(horizonStartX, (int) ((PointF) null).y, horizonEndX,
                (int) (((PointF) null).y + 0.0F));
        ((GradientDrawable) null).draw(canvas);
        canvas.restore();

        // π/4 minus the edge direction; the fold point is offset 14.14 along that angle, so a
        // direction of π/4 gives offsetX 14.14 and offsetY 0.
        double foldAngle = 0.7853981633974483
                - Math.atan2(((PointF) null).y - ((PointF) null).y, ((PointF) null).x - ((PointF) null).x);
        double offsetX = 14.139999999999999 * Math.cos(foldAngle);
        double offsetY = Math.sin(foldAngle) * 14.139999999999999;
        float foldPointX = (float) (offsetX + ((PointF) null).x);
        float foldPointY = (float) (((PointF) null).y - offsetY);
        ((Path) null).reset();
        ((Path) null).moveTo(foldPointX, foldPointY);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).close();
        canvas.save();
        canvas.clipPath(null, Region.Op.XOR);
        canvas.clipPath(null, Region.Op.INTERSECT);
        // An 11 px strip from x − 10 to x + 1 (90 to 101 for x = 100) holds the first edge shadow.
        int x0 = (int) (((PointF) null).x - 10.0F);
        int x1 = (int) ((PointF) null).x + 1;
        canvas.rotate((float) Math.toDegrees(Math.atan2(((PointF) null).x - ((PointF) null).x,
                ((PointF) null).y - ((PointF) null).y)), ((PointF) null).x, ((PointF) null).y);
        ((GradientDrawable) null).setBounds(x0, (int) (((PointF) null).y - 0.0F), x1, (int) ((PointF) null).y);
        ((GradientDrawable) null).draw(canvas);
        canvas.restore();

        ((Path) null).reset();
        ((Path) null).moveTo(foldPointX, foldPointY);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).close();
        canvas.save();
        canvas.clipPath(null, Region.Op.XOR);
        canvas.clipPath(null, Region.Op.INTERSECT);
        // Same 10 px plus 1 band, measured vertically, for the second edge shadow.
        int y0 = (int) (((PointF) null).y - 10.0F);
        int y1 = (int) (((PointF) null).y + 1.0F);
        canvas.rotate((float) Math.toDegrees(Math.atan2(((PointF) null).y - ((PointF) null).y,
                ((PointF) null).x - ((PointF) null).x)), ((PointF) null).x, ((PointF) null).y);
        // reach is the hypot distance from the origin; when it is positive the strip shifts left
        // by that amount, otherwise it sits at the point itself.
        float temp2 = ((PointF) null).y < 0.0F ? ((PointF) null).y - 0.0F : ((PointF) null).y;
        int reach = (int) Math.hypot(((PointF) null).x, temp2);
        if (reach > 0.0F) {
            ((GradientDrawable) null)
                    .setBounds((int) (((PointF) null).x - 10.0F) - reach, y0, (int) (((PointF) null).x + 0.0F) - reach, y1);
        } else {
            ((GradientDrawable) null).setBounds((int) (((PointF) null).x - 0.0F), y0, (int) ((PointF) null).x, y1);
        }
        ((GradientDrawable) null).draw(canvas);
        canvas.restore();

        Bitmap bitmap = this.curBitmap;
        // xl is the smaller of the two half-spans, which sets the width of the back-side shadow
        // strip from x − xl − 1 to x + 1.
        float xl = Math.min(Math.abs((int) (((PointF) null).x + ((PointF) null).x) / 2 - ((PointF) null).x),
                Math.abs((int) (((PointF) null).y + ((PointF) null).y) / 2 - ((PointF) null).y));
        ((Path) null).reset();
        ((Path) null).moveTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(cornerA.x, cornerA.y);
        ((Path) null).lineTo(((PointF) null).x, ((PointF) null).y);
        ((Path) null).lineTo(cornerB.x, cornerB.y);
        ((Path) null).close();

        horizonStartX = (int) (((PointF) null).x - xl - 1.0F);
        horizonEndX = (int) (((PointF) null).x + 1.0F);
        canvas.save();
        canvas.clipPath(null);
        canvas.clipPath(null, Region.Op.INTERSECT);
        ((Paint) null).setColorFilter(null);

        // cosA and sinA form a unit direction; a dis of 0 makes both NaN.
        float dis = (float) Math.hypot(0.0F - ((PointF) null).x, ((PointF) null).y - 0.0F);
        float cosA = (0.0F - ((PointF) null).x) / dis;
        // The entries written next are 1 − 2sin², 2·sin·cos and 1 − 2cos², a reflection about a
        // line; cosA = 1, sinA = 0 gives 1, 0, −1, which flips y. The translates before and after
        // move that reflection's origin onto a fold point.
        float sinA = (((PointF) null).y - 0.0F) / dis;
        ((float[]) null)[0] = 1.0F - 2.0F * sinA * sinA;
        ((float[]) null)[1] = sinA * (2.0F * cosA);
        ((int[]) null)[3] = ((int[]) null)[1];
        ((float[]) null)[4] = 1.0F - cosA * (2.0F * cosA);
        ((Matrix) null).reset();
        ((Matrix) null).setValues(null);
        ((Matrix) null).preTranslate(-((PointF) null).x, -((PointF) null).y);
        ((Matrix) null).postTranslate(((PointF) null).x, ((PointF) null).y);
        // The back of the turning page is the current bitmap drawn through the reflection, so it
        // appears mirrored.
        canvas.drawBitmap(bitmap, null, null);
        ((Paint) null).setColorFilter(null);

        canvas.rotate(angle, ((PointF) null).x, ((PointF) null).y);
        ((GradientDrawable) null).setBounds(
                horizonStartX,
                (int) ((PointF) null).y,
                horizonEndX,
                (int) (((PointF) null).y + 0.0F)
        );
        ((GradientDrawable) null).draw(canvas);
        canvas.restore();
    }

    /**
     * Only stores the references: onDraw reads curBitmap twice and nextBitmap once, and no redraw
     * is requested here, so new pages appear at the next draw.
     */
    public void setBitmaps(Bitmap curBitmap, Bitmap nextBitmap) {
        this.curBitmap = curBitmap;
        this.nextBitmap = nextBitmap;
    }
    
    public void setTurnPageCallback(FunItemCallback callback) {
    	
    }
    
}
