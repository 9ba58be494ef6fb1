/*
 * Renders a page of text lines onto a canvas over a background chosen in priority order: a cached
 * bitmap scaled to the page size, then a nonzero background color, then a fixed fallback color.
 * Setting a color or a new bitmap recycles any cached bitmap. PageLayout supplies the size,
 * padding, line metrics and paint.
 */
package com.braranor.read;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Vector;

public final class PageContentRenderer {

    private Bitmap cacheBitmap;

    /**
     * 0 means no color is set, in which case drawContent uses fallbackColor.
     */
    private int backgroundColor;

    private PageLayout pageStyle;

    private int fallbackColor;

    private static final Logger2 log = LoggerFactory2.getLogger();

    public PageContentRenderer(PageLayout pageLayoutSpec) {
        cacheBitmap = null;
        fallbackColor = -16777216;

        backgroundColor = 0;

        pageStyle = pageLayoutSpec;
    }

    public final void clearBitmap() {
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    /**
     * Keeps a copy scaled to pageStyle.width x pageStyle.height; the argument itself is not
     * recycled here. A null argument only clears the background, so drawing falls back to
     * fallbackColor. A later setPageLayout does not rescale the copy.
     */
    public final void setBitmap(Bitmap bitmap) {
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }

        backgroundColor = 0;

        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) pageStyle.width / bitmap.getWidth(),
                    (float) pageStyle.height / bitmap.getHeight());
            cacheBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
        }
    }

    /**
     * Baselines start at paddingTop·2 and step down by lineHeight + lineSpacing. Example:
     * paddingTop 10, lineHeight 30 and spacing 6 put baselines at 20, 56 and 92. Every element
     * must be a String.
     */
    public final void drawContent(Canvas canvas, Vector contentText) {
        if (contentText == null || canvas == null) {
            log.fatal("draw content failed, invalid param, contentText: "
                    + contentText + ", canvas: " + canvas);
            return;
        }
        if (null != contentText) {
            if (null != cacheBitmap && !cacheBitmap.isRecycled()) {
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
            } else if (backgroundColor != 0) {
                canvas.drawColor(backgroundColor);
            } else {
                canvas.drawColor(fallbackColor);
            }

            int size = contentText.size();
            int marginY = pageStyle.paddingTop * 2;
            int marginX = pageStyle.paddingLeft;
            for (int i = 0; i < size; i++) {
                String line = (String) contentText.get(i);
                // A single-line page is trimmed, and shown as four dots when it is blank.
                if (size == 1) {
                    line = line.trim();
                    if (line.length() <= 0) {
                        line = "....";
                    }
                }
                // If any CRLF is present, only the CRLF pairs are removed; otherwise bare newlines
                // are removed.
                if (line.indexOf("\r\n") >= 0) {
                    line = line.replaceAll("\r\n", "");
                } else if (line.indexOf("\n") >= 0) {
                    line = line.replaceAll("\n", "");
                }
                canvas.drawText(line, marginX, marginY, pageStyle.paint);

                marginY += pageStyle.lineHeight + pageStyle.lineSpacing;
            }
        }
    }

    public final void setPageLayout(PageLayout pageLayoutSpec) {
        pageStyle = pageLayoutSpec;
    }

}
