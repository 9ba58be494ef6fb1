/*
 * Resizes bitmaps by passing a Matrix to Bitmap.createBitmap with filtering on. cropCenterSquare
 * cuts the largest square from the source and scales it to 160x160. scaleToHeight stretches the
 * whole bitmap to a caller-given width and a fixed height, so the aspect ratio is not kept.
 */
package com.braranor.read;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapScaler {

    private static final Logger logger = LoggerFactory.getLogger();
    
    // crop a square (centred horizontally) and scale it to 160x160; width and height are ignored
    public static Bitmap cropCenterSquare(Bitmap b, double width, double height) {
        if (null == b) {
            return null;
        }
        double scaleWidth = 160.0;
        double scaleHeight = 160.0;
        float bw = b.getWidth();
        float bh = b.getHeight();
        float nw = bw;
        float nh = bh;
        float sx = 0, sy = 0;
        // With a 160:160 target this compares width to height. Example: 300x200 gives nw=200 and
        // sx=50, so columns 50 to 249 are kept; 200x300 gives nh=200 with sy still 0, so the top
        // 200 rows are kept.
        if (nw * scaleWidth > nh * scaleHeight) {
        	nw = (float)(nh * scaleWidth / scaleHeight);
            sx = (bw - nw) / 2;
        } else {
        	nh = (float)(nw * scaleHeight / scaleWidth);
        }
        logger.debug(bw + ":" + bh + ",new " + scaleWidth + ":" + scaleHeight +  ",sub:" + sx + ":" + sy + ":" + nw + ":" + nh);
        Matrix m = new Matrix();
        m.postScale((float)scaleWidth / nw, (float)scaleHeight / nh);
        return Bitmap.createBitmap(b, (int)sx, (int)sy, (int)nw, (int)nh, m, true);
    }
    
    // scale to the given width and a fixed height of 1536
    public static Bitmap scaleToHeight(Bitmap b, double width, double height) {
    	if(b == null) return null;
        float eachHeight = 1536.0F;
        float scaleWidth = (float)(width);
        float nw = b.getWidth();
        float nh = b.getHeight();
        Matrix m = new Matrix();
        m.postScale(scaleWidth / nw, eachHeight / nh);
        return Bitmap.createBitmap(b, 0, 0, (int)nw, (int)nh, m, true);
    }
}
