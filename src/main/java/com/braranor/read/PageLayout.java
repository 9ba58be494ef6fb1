/*
 * Computes the text area and line counts for a page of the given pixel size, using a freshly
 * loaded BookSettings. It also keeps a Paint set to the configured text size and colour. The
 * constructor clamps padding and line spacing, measures line height from font metrics, and sets
 * fixedLines and linesPerPage to the same count. getPageNumber maps a line index to a page from
 * those two values.
 */
package com.braranor.read;

import android.content.Context;
import android.graphics.Paint;

public final class PageLayout {
	public PageLayout(int w, int h, Context context) {
    	BookSettings settings = new BookSettings(context);
    	// BookSettings starts padding at 0, so these clamps give 13 on the left and 8 on the
    	// right. The clamped values live only in this settings object and are not saved.
    	if (settings.paddingLeft > 20) {
            settings.paddingLeft = 20;
            }
           else if (settings.paddingLeft < 13) {
            	settings.paddingLeft = 13;
            }
    	paddingLeft = settings.paddingLeft;
    	if (settings.paddingRight > 20) {
            settings.paddingRight = 20;
            }
           else if (settings.paddingRight < 8) {
            	settings.paddingRight = 8;
            }
    	paddingRight = settings.paddingRight;
        paddingTop = 28;
        paddingBottom = 0;
        width = w;
        height = h;
        if (settings.lineSpacingAdd > 8) {
            settings.lineSpacingAdd = 8;
            }
           else if (settings.lineSpacingAdd < 3) {
            	settings.lineSpacingAdd = 3;
            }
        lineSpacing = (int) settings.lineSpacingAdd;
        textSize = settings.getTextSize();
        textColor = settings.textColor;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize( textSize);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full glyph height, rounded up.
        lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        contentWidth = width - paddingLeft - paddingRight;
        contentHeight = height - paddingTop - paddingBottom;
        fixedLines = countLinesPerPage();
        linesPerPage = countLinesPerPage();
    }
    public int paddingLeft;
    private int paddingRight;
    public int paddingTop;
    private int paddingBottom;
    public int width;
    public int height;
    public int lineSpacing;
    private int textSize;
    public int textColor;
    public Paint paint;
    public int lineHeight;
    public int contentWidth;
    private int contentHeight;
    public int fixedLines;
    public int linesPerPage;
   
    /**
     * The first line costs lineHeight, and each further line costs lineSpacing plus lineHeight.
     * With contentHeight 772, lineHeight 40 and spacing 6, 40 + 15*46 = 730 fits and one more does
     * not, so 16 is returned. At least one line is always counted.
     */
    private int countLinesPerPage() {
        int totalHeight = 0;
        int lines = 0;
        int limit = contentHeight;
        while (true) {
            if (totalHeight <= 0) {
                totalHeight = lineHeight;
            } else {
                if (totalHeight + lineSpacing + lineHeight > limit) break;
                totalHeight += lineSpacing + lineHeight;
            }
            lines++;
        }
        return lines;
    }
    /**
     * Also updates paint, so later drawing with it uses the new colour.
     */
    public final void setColor(int color) {
        textColor = color;
        paint.setColor(textColor);
    }
	/**
	 * Indexes up to fixedLines are on page 1. Past that, the page is the excess divided by
	 * linesPerPage, rounded up, plus one. With 16 and 16, index 17 and index 32 give page 2, and
	 * index 33 gives page 3.
	 */
	public final int getPageNumber(int curLineIndex) {
        int nExceed = curLineIndex - fixedLines;
        int pageNo = 1;
        if (nExceed > 0) {
            pageNo = nExceed / linesPerPage;
            if (nExceed % linesPerPage != 0) {
                pageNo++;
            }
            pageNo++;
        }
        return pageNo;
    }
}
