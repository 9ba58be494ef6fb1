/*
 * Extends the Android Animation so that on each frame applyTransformation derives a fold angle
 * from the interpolated time, finds cross points b and c with computeCrossPoint, and outlines the
 * back page and its shadow from straight segments and quadratic curves whose middle control points
 * come from computeControlPoint. The shadow step also writes two points into the cp and ep fields,
 * which keep their values between frames. Each frame ends by translating and rotating the
 * transformation's matrix around cross point b by an angle taken from the same fold angle.
 */
package com.braranor.read.reader;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ReaderPageAnimation extends Animation
{
    /**
     * Overwritten by every applyTransformation call: cp takes the point on the x axis where the
     * shadow outline starts, and ep the last point before that outline closes.
     */
    private PointF cp = new PointF();
    private PointF ep = new PointF();
    /**
     * Constructor to use when building the animation from code
     */

    public ReaderPageAnimation()
    {
    }

    /**
     * Constructor to use when building the animation from an XML resource.
     */
    public ReaderPageAnimation(Context context, AttributeSet attrs)
    {
        // The superclass constructor reads the standard animation attributes, such as duration and
        // interpolator, from the attribute set.
        super(context, attrs);
    }

    // Computes the bezier middle control point given the start and end and
    // using a standard bend offset
    private static PointF computeControlPoint(double aFromX, double aFromY,
            double aToX, double aToY)
    {
        // s is the slope of the segment; equal x coordinates make it infinite, and equal endpoints
        // make it NaN.
        double s = (aToY - aFromY) / (aToX - aFromX);
        double d = Math.sqrt((aToY - aFromY) * (aToY - aFromY) + (aToX - aFromX)
                * (aToX - aFromX)) * 0.125;
        double x;
        double y;
        double midX = (aFromX + aToX) / 2;
        double midY = (aFromY + aToY) / 2;
        // The point sits d away from the midpoint along the perpendicular, with the slope's sign
        // picking the side; from (0,0) to (8,6): s = 0.75, d = 1.25, midpoint (4,3), so y = 3 -
        // 1.25/1.25 = 2 and x = 4 + 0.75*3 - 2*0.75 = 4.75, giving (4.75, 2).
        if (s < 0)
        {
            y = midY + d / Math.sqrt(s * s + 1);
            x = midX + s * midY - y * s;
        }
        else
        {
            y = midY - d / Math.sqrt(s * s + 1);
            x = midX + s * midY - y * s;
        }
        return new PointF((float) x, (float) y);
    }

    // Computes the cross point between two lines
    private static boolean computeCrossPoint(double aFromX, double aFromY,
            double aToX, double aToY, Point crossPoint)
    {
        // Results are cast to int, which truncates toward zero and turns NaN into 0; a zero aToX
        // makes ba infinite, or NaN when aFromX is also zero.
        double ba = aFromX / aToX + aFromY;
        double bb = aFromX * aToX + aToY * 2 - aFromY;
        double ss = aToX * aToX;

        crossPoint.x = (int) (aToX * (ba - bb) / (1 + ss));
        crossPoint.y = (int) ((bb + ba * ss) / (ss + 1));

        return true;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle in radians is interpolated linearly between fixed start and end values as
        // interpolatedTime goes from 0 to 1.
        double radius = 0 + (0 - 0) * interpolatedTime;
        final Matrix matrix = t.getMatrix();

        // a is the slope of the fold line and divides the x offsets that place K and J on the x
        // axis.
        double a = -Math.tan(radius);

        // Cross point b
        Point b = new Point();
        computeCrossPoint(0, 0, a, 0, b);

        // Cross point c
        Point c = new Point();
        computeCrossPoint(0, 0, a, 0, c);

        // Back page path
        if (radius <= 0) {
            // At zero or negative angle the back page is a closed outline A, D, K, a curve through
            // O to C, a second curve through G to F on the y axis, then E.
            Path path = new Path();
            PointF A = new PointF(0, 0);
            PointF D = new PointF(0, 0);
            PointF K = new PointF((float) ((0 - 0) / a), 0);
            PointF O = computeControlPoint((0 - 0) / a, 0, b.x, b.y);
            PointF C = new PointF(b.x, b.y);
            PointF F = new PointF(0, (float) (0 * a + 0));
            PointF G = computeControlPoint(b.x, b.y, 0, 0 * a + 0);
            PointF E = new PointF(0, 0);
            path.moveTo(A.x, A.y);
            path.lineTo(D.x, D.y);
            path.lineTo(K.x, K.y);
            path.quadTo(O.x, O.y, C.x, C.y);
            path.quadTo(G.x, G.y, F.x, F.y);
            path.lineTo(E.x, E.y);
            path.lineTo(A.x, A.y);
        } else if (b.x > 0) {
            // With a positive angle and b right of the origin, the second curve ends at I, where
            // the line through b and c meets the x axis, instead of at F.
            Path path = new Path();
            PointF A = new PointF(0, 0);
            PointF D = new PointF(0, 0);
            PointF K = new PointF((float) ((0 - 0) / a), 0);
            PointF C = new PointF(b.x, b.y);
            // k1 and k2 are the slope and y-intercept of line b–c, so I.x = -k2/k1; for b = (2,1)
            // and c = (4,5), k1 = 2, k2 = -3 and I.x = 1.5. Equal x values of b and c make k1
            // infinite.
            double k1 = (double) (c.y - b.y) / (c.x - b.x);
            double k2 = b.y - b.x * k1;
            PointF I = new PointF((float) (-k2 / k1), 0);
            PointF O = computeControlPoint((0 - 0) / a, 0, b.x, b.y);
            PointF G = computeControlPoint(b.x, b.y, -k2 / k1, 0);
            path.moveTo(A.x, A.y);
            path.lineTo(D.x, D.y);
            path.lineTo(K.x, K.y);
            path.quadTo(O.x, O.y, C.x, C.y);
            path.quadTo(G.x, G.y, I.x, I.y);
            path.lineTo(A.x, A.y);

        } else {
            // The outline has no curves here: straight segments A, D, K, J and back to A.
            PointF A = new PointF(0, 0);
            PointF D = new PointF(0, 0);
            PointF K = new PointF((float) ((0 - 0) / a), 0);
            PointF J = new PointF((float) (-0.0 / a), 0);
            Path path = new Path();
            path.moveTo(A.x, A.y);
            path.lineTo(D.x, D.y);
            path.lineTo(K.x, K.y);
            path.lineTo(J.x, J.y);
            path.lineTo(A.x, A.y);
        }

        // Shadow path
        if (radius <= 0) {
            PointF K = new PointF((float) ((0 - 0) / a), 0);
            PointF C = new PointF(b.x, b.y);
            PointF F = new PointF(0, (float) (0 * a + 0));
            PointF O = computeControlPoint((0 - 0) / a, 0, b.x, b.y);
            PointF G = computeControlPoint(b.x, b.y, 0, 0 * a + 0);
            Path path = new Path();
            path.moveTo(K.x, K.y);
            path.quadTo(O.x, O.y, C.x, C.y);
            path.quadTo(G.x, G.y, F.x, F.y);
            path.lineTo(K.x, K.y);

            this.cp.x = (float) ((0 - 0) / a);
            this.cp.y = 0;
            this.ep.x = 0;
            this.ep.y = (float) (0 + a * 0);
        } else {
            // For a positive angle the shadow curves end at I, then a segment to J closes back to
            // K, and ep takes J.
            PointF K = new PointF((float) ((0 - 0) / a), 0);
            PointF C = new PointF(b.x, b.y);
            double k1 =  (double) (c.y - b.y) / (c.x - b.x);
            double k2 = b.y - b.x * k1;
            PointF I = new PointF((float) (-k2 / k1), 0);
            PointF J = new PointF((float) (-0.0 / a), 0);
            PointF O = computeControlPoint((0 - 0) / a, 0, b.x, b.y);
            PointF G = computeControlPoint(b.x, b.y, -k2 / k1, 0);
            Path path = new Path();
            path.moveTo(K.x, K.y);
            path.quadTo(O.x, O.y, C.x, C.y);
            path.quadTo(G.x, G.y, I.x, I.y);
            path.lineTo(J.x, J.y);
            path.lineTo(K.x, K.y);

            this.cp.x = (float) ((0 - 0) / a);
            this.cp.y = 0;
            this.ep.x = (float) (-0.0 / a);
            this.ep.y = 0;
        }
        // preTranslate and preRotate prepend, so points get the last call first: translated by
        // (0,0), rotated, then moved to b. The rotation is 180 degrees minus twice the angle in
        // degrees, e.g. 180 at angle 0 and 90 at angle π/4.
        matrix.preTranslate(b.x, b.y);
        matrix.preRotate(180 - (float) (360 * radius / 3.1415926));
        matrix.preTranslate(0, 0);
    }
}
