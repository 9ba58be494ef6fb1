/*
 * Copies chapter records between BookChapterItem objects and database rows keyed by short column
 * names ("bi", "ci", "cn", "su", "fn", "ft"). toContentValues and fromCursor use the same keys, so
 * a row written by one reads back with the other.
 */
package com.braranor.read;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public final class BookChapterItem {
    public String bookId;
    public int chapterIndex;
    public String chapterName;
    public String sourceUri;
    public String fileName;
    public Integer fileType = 0;

    /**
     * A null item is logged and gives a null result instead of throwing.
     */
    public static ContentValues toContentValues(BookChapterItem bi) {
        if (bi == null) {
            Log.e("BookChapterItem", "bi is invalid param, BookMarkItem: " + bi);
            return null;
        }
        ContentValues cv = new ContentValues(7);
        cv.put("bi", bi.bookId);
        cv.put("ci", Integer.valueOf(bi.chapterIndex));
        cv.put("cn", bi.chapterName);
        cv.put("su", bi.sourceUri);
        cv.put("fn", bi.fileName);
        // fileType starts at 0, but if it was set to null the key is stored with a null value.
        cv.put("ft", bi.fileType);

        return cv;
    }

    /**
     * The cursor must already be positioned on a row that has all six columns.
     */
    public static BookChapterItem fromCursor(Cursor cur) {
        BookChapterItem rs = new BookChapterItem();
        rs.bookId = cur.getString(cur.getColumnIndex("bi"));
        rs.chapterIndex = cur.getInt(cur.getColumnIndex("ci"));
        rs.chapterName = cur.getString(cur.getColumnIndex("cn"));
        rs.sourceUri = cur.getString(cur.getColumnIndex("su"));
        rs.fileName = cur.getString(cur.getColumnIndex("fn"));
        rs.fileType = cur.getInt(cur.getColumnIndex("ft"));
        return rs;
    }

    /**
     * A null list gives null and an empty list an empty array. Null elements become null entries,
     * because toContentValues returns null for them.
     */
    public static ContentValues[] toContentValuesArray(
            ArrayList<BookChapterItem> records) {
        if (records == null) {
            return null;
        }

        ContentValues[] contentValues = new ContentValues[records.size()];
        for (int i = 0; i < records.size(); ++i) {
            contentValues[i] = toContentValues(records.get(i));
        }

        return contentValues;
    }
}
