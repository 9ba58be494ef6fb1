/*
 * Wraps content-provider access to books and their chapters, plus a few file-system helpers for
 * book files. Provider calls go through URIs built from the provider's base URI: "bi" for books
 * and "bc" for chapters. Each can be followed by a book id, and for chapters also by a chapter id.
 * Reads map cursor columns onto Book fields or hand rows to BookChapterItem.fromCursor, and writes
 * convert records with the toContentValues helpers. Invalid arguments are logged and answered with
 * null or false, and several methods catch provider exceptions and report false.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.braranor.read.storage.BookProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class BookDataStore {
    private static final Logger2 log = LoggerFactory2.getLogger();

    /**
     * Builds base/bc/bookId/chapterId, for example ("b1", "7") gives base/bc/b1/7. A null or empty
     * chapter id leaves out the last segment, which gives the URI for all chapters of the book. A
     * null or empty book id is logged and gives null.
     */
    public static Uri buildChapterUri(String bookId, String chapterId) {
        Uri chapterParentUri = null;
        Uri chapterContentUri = null;
        if (bookId != null && bookId.length() > 0) {
            chapterParentUri = Uri.withAppendedPath(BookProvider.contentUri,
                    "bc");
            chapterContentUri = Uri.withAppendedPath(chapterParentUri, bookId);
            if (chapterId != null && chapterId.length() > 0) {
                chapterContentUri = Uri.withAppendedPath(chapterContentUri, chapterId);
            }
            return chapterContentUri;
        } else {
            log.trace("[mkBookChapterPath] invalide param, bookId: " + bookId);
        }

        return null;
    }

    /**
     * Returns null when any argument is null, when the query throws or returns no cursor, or when
     * the cursor has no rows. Otherwise only the first row is mapped. An empty chapter id passes
     * the null check but yields the all-chapters URI, so the book's first chapter row is returned.
     */
    public static BookChapterItem queryChapterItem(ContentResolver cr, String bookId, String chapterId) {
        BookChapterItem bookChapterItem = null;
        if (cr == null || bookId == null || chapterId == null) {
            log.fatal("[readBookChapterItem] Invalid param. cr: " + cr
                    + ", bookId: " + bookId
                    + ", chapterId: " + chapterId);
            return bookChapterItem;
        }

        Cursor cursor = null;
        try {
            cursor = cr.query(buildChapterUri(bookId, chapterId), null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return bookChapterItem;
        }

        if (cursor.getCount() <= 0) {
            cursor.close();
            return bookChapterItem;
        }

        if (cursor.moveToFirst()) {
            bookChapterItem = BookChapterItem.fromCursor(cursor);
        }
        // Every path that obtained a cursor closes it before returning.
        cursor.close();
        return bookChapterItem;
    }

    /**
     * Returns null only for a null resolver; otherwise returns a list of Book that is empty when
     * the query gives no cursor or no rows. Unlike queryChapterItem, this method does not catch an
     * exception from the query.
     */
    public static ArrayList queryAllBookItems(ContentResolver cr) {
        Cursor cursor;
        ArrayList list = null;

        if (cr == null) {
            log.fatal("[readAllBook] Invalid param. cr: " + cr);
            return list;
        }

        list = new ArrayList();
        StringBuffer sortOrder = new StringBuffer(10);
        sortOrder.append("ts").append(" DESC");// 排序，变成倒叙
        cursor = cr.query(buildBookUri(null), null, null, null, sortOrder.toString());
        if (cursor == null) {
            return list;
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return list;
        }

        if (cursor.moveToFirst()) {
            do {
                Book book = new Book();
                // Each column is looked up by name on every row.
                book.bookId = cursor.getString(cursor
                        .getColumnIndex("bi"));
                book.bookName = cursor.getString(cursor
                        .getColumnIndex("bn"));
                book.authorInfo = cursor.getString(cursor
                        .getColumnIndex("ai"));
                book.bookAuthor = cursor.getString(cursor
                        .getColumnIndex("ba"));
                book.bookCover = cursor.getString(cursor
                        .getColumnIndex("bc"));
                book.sourceName = cursor.getString(cursor
                        .getColumnIndex("sn"));
                book.createUpdateTime = cursor.getString(cursor
                        .getColumnIndex("cut"));
                book.sourceUpdateTime = cursor.getString(cursor
                        .getColumnIndex("sut"));
                book.authorSourceUpdateTime = cursor.getString(cursor
                        .getColumnIndex("asut"));
                book.authorSourceLastChapterName = cursor.getString(cursor
                        .getColumnIndex("aslcn"));
                book.sourceLastChapterName = cursor.getString(cursor
                        .getColumnIndex("slcn"));

                // An empty cover string is turned into null, matching toContentValues, which
                // leaves out the cover column when it is null.
                if (book.bookCover.length() <= 0) {
                    book.bookCover = null;
                }
                book.readCount = cursor.getInt(cursor
                        .getColumnIndex("rdc"));
                book.ratingNum = cursor.getInt(cursor
                        .getColumnIndex("rac"));
                book.priority = cursor.getInt(cursor
                        .getColumnIndex("pr"));
                book.readAt = cursor.getInt(cursor
                        .getColumnIndex("ra"));
                book.maxDownloadedChapterIndex = cursor.getInt(cursor
                        .getColumnIndex("mndci"));
                book.notDownloadedCount = cursor.getInt(cursor
                        .getColumnIndex("cndu"));
                book.currentLastChapterIndex = cursor.getInt(cursor
                        .getColumnIndex("clci"));

                book.bookStatus = cursor.getInt(cursor
                        .getColumnIndex("bs"));
                book.chapterCount = cursor.getInt(cursor
                        .getColumnIndex("chn"));
                book.downloadStatus = cursor.getInt(cursor
                        .getColumnIndex("dls"));
                book.fileExtension = cursor.getString(cursor
                        .getColumnIndex("fe"));
                book.fileSize = cursor.getInt(cursor
                        .getColumnIndex("fs"));
                book.fileIndex = cursor.getInt(cursor
                        .getColumnIndex("fi"));
                book.isFavorite = cursor.getInt(cursor
                        .getColumnIndex("isf"));
                book.isUpdated = cursor.getInt(cursor
                        .getColumnIndex("isu"));
                book.timestamp = cursor.getString(cursor
                        .getColumnIndex("ts"));
                book.readChapter = cursor.getInt(cursor
                        .getColumnIndex("rdcha"));
                book.bookOrderStatus = cursor.getInt(cursor
                        .getColumnIndex("bos"));
                book.updateIndex = cursor.getString(cursor
                        .getColumnIndex("upi"));
                book.updateTime = cursor.getString(cursor
                        .getColumnIndex("upt"));
                book.sourceUpdated = cursor.getString(cursor
                        .getColumnIndex("sup"));
                book.state = cursor.getInt(cursor
                        .getColumnIndex("st"));
                book.downloadLastTime = cursor.getString(cursor
                        .getColumnIndex("dlt"));
                list.add(book);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts or updates one chapter keyed by bookId and chapterIndex. It looks the chapter up
     * with queryChapterItem, inserts when it is absent and updates otherwise. Returns true when
     * the insert gave back a URI or at least one row was updated.
     */
    public static boolean saveChapterItem(ContentResolver cr, BookChapterItem bci) {
        boolean ret = false;
        if (cr == null || bci == null || bci.bookId == null) {
            log.fatal("[inserOrUpdateChapterItem] Invalid param. cr: "
                    + cr + ", bci: " + bci);
            return ret;
        }
        // This all-chapters cursor serves only as a check that the provider answers: a null cursor
        // gives false, and the cursor is closed before returning.
        Cursor cursor = cr.query(buildChapterUri(bci.bookId, null), null, null, null, null);
        if (cursor == null) {
            log.fatal("cursor for bookId:" + bci.bookId + " is null");
            return ret;
        }

        int updateRows = 0;
        Uri insertUri = null;
        Uri uri = buildChapterUri(bci.bookId, String.valueOf(bci.chapterIndex));
        if (queryChapterItem(cr, bci.bookId, String.valueOf(bci.chapterIndex)) == null) {
            // insert chapter's info to database.
            insertUri = cr.insert(uri, BookChapterItem.toContentValues(bci));
        } else {
            // update chapter's info to database.
            ContentValues values = BookChapterItem.toContentValues(bci);
            updateRows = cr.update(uri, values, null, null);
            // More than one updated row means several rows share this chapter URI. They are all
            // deleted and one row is inserted again. The result still comes from updateRows, so
            // three updated rows lead to delete, insert and a return of true.
            if (updateRows > 1) {
                log.notice("Delete the repeated rows..");
                cr.delete(uri, null, null);
                cr.insert(uri, values);
            }
        }

        cursor.close();
        ret = (insertUri != null || updateRows > 0);
        return ret;
    }

    /**
     * Inserts at the books collection URI without looking for an existing row with the same id.
     * Returns true when the provider gives back a non-null URI.
     */
    public static boolean insertBookItem(ContentResolver cr, Book bookItem) {
        boolean ret = false;
        if (cr == null || bookItem == null) {
            log.fatal("[insertBookItem] Invalid param. cr: "
                    + cr + ", bi: " + bookItem);
            return false;
        }

        // insert book's info to database.
        ret = cr.insert(buildBookUri(null), Book.toContentValues(bookItem)) != null;
        return ret;
    }

    /**
     * Deletes the row at base/bi/bookId, then notifies observers of the whole books collection
     * URI. Returns true only when at least one row was removed, and false on any exception. An
     * empty id passes the null check, but buildBookUri then targets the whole collection.
     */
    public static boolean deleteBookItem(ContentResolver cr, String bookId) {
        boolean ret = false;
        if (cr == null || bookId == null) {
            log.fatal("[deleteBookItem] Invalid param. cr: "
                    + cr + ", BookId: " + bookId);
            return false;
        }

        try {
            int result = cr.delete(buildBookUri(bookId), null, null);
            cr.notifyChange(buildBookUri(null), null);
            ret = (result > 0);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns false for a null resolver or book id, or for a null or empty list. Otherwise it
     * bulk-inserts all items under the book's chapter URI and returns true whatever count
     * bulkInsert reports.
     */
    public static boolean insertChapterItems(ContentResolver cr, ArrayList lists, String bookId) {
        boolean ret = false;

        if ((cr == null) || (bookId == null)) {
            log.fatal("[insertBookChapterItem] Invalid param. bookId:"
                    + bookId);
            return ret;
        }

        if ((lists == null) || (lists.size() == 0)) {
            log.notice("[insertBookChapterItem] bookId:" + bookId
                    + " have no chapters to insert");
            return ret;
        }

        cr.bulkInsert(buildChapterUri(bookId, null),
                BookChapterItem.toContentValuesArray(lists));
        ret = true;
        return ret;
    }

    /**
     * Gives false for a null or empty path; otherwise gives File.exists, which is also true for a
     * directory.
     */
    public static boolean fileExists(String filePath) {
        boolean ret = false;
        if (filePath == null || filePath.length() <= 0) {
            log.fatal("[fileIsExist] filePath param invalid, filePath: " + filePath);
            return ret;
        }
        File file = new File(filePath);
        ret = file.exists();
        return ret;
    }

    /**
     * Returns null for a null path, a missing path or any failure while opening. A directory
     * passes fileExists, but opening it fails, so null is returned. The caller owns the returned
     * stream and must close it.
     */
    public static InputStream openFileStream(String filePath) {
        InputStream inputStream = null;

        if (filePath == null) {
            log.fatal("[readFile] Invalid param. filePath: "
                    + filePath);
            return inputStream;
        }

        try {
            if (BookDataStore.fileExists(filePath)) {
                File bookFile = new File(filePath);
                inputStream = new FileInputStream(bookFile);
            }
        } catch (Exception e) {
        }

        return inputStream;
    }

    /**
     * Updates the row at base/bi/bookId, and a null or empty id targets the whole collection. Any
     * exception gives false.
     */
    public static boolean updateBookItem(ContentResolver cr, Book bookItem) {
        boolean ret = false;

        if (cr == null || bookItem == null) {
            log.fatal("[updateBookItem] Invalid param. cr: "
                    + cr + ", BookItem: " + bookItem);
            return false;
        }

        Uri uri = buildBookUri(bookItem.bookId);
        try {
            ContentValues values = Book.toContentValues(bookItem);
            int result = cr.update(uri, values, null, null);
            // Any update count other than one, including zero, deletes every row at the URI and
            // inserts one from the same values, so a missing row gets created. The return still
            // comes from the update count, so a row created from zero updated rows reports false.
            if (result != 1) {
                log.notice("Delete the repeated rows.."
                        + "bookID=" + bookItem.bookId);
                cr.delete(uri, null, null);
                cr.insert(uri, values);
            }
            ret = (result > 0);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Deletes every chapter row under base/bc/bookId and notifies observers of that same URI.
     * Returns true only when rows were removed, and false on an exception.
     */
    public static boolean deleteBookChapters(ContentResolver cr, String bookId) {
        boolean ret = false;

        if (cr == null || bookId == null) {
            log.fatal("[deleteBookChapter] Invalid param. cr: "
                    + cr + ", BookId: " + bookId);
            return false;
        }

        try {
            int result = cr.delete(buildChapterUri(bookId, null), null, null);
            cr.notifyChange(buildChapterUri(bookId, null), null);
            ret = (result > 0);
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Deletes only the direct children of a directory, then the path itself. Nested entries are
     * not visited, and no single delete result is checked. Returns true once the path existed,
     * whatever those deletes returned.
     */
    public static boolean deleteDirectory(String filePath) {
        boolean ret = false;

        if (filePath == null) {
            log.fatal("[deleteDirectory] Invalid param. filePath: "
                    + filePath);
            return ret;
        }

        File bookFile = new File(filePath);
        if (!bookFile.exists()) {
            return ret;
        }
        if (bookFile.isDirectory()) {
            File[] files = bookFile.listFiles();
            for (int index = 0; index < files.length; index++) {
                files[index].delete();
            }
        }
        bookFile.delete();
        ret = true;

        return ret;
    }

    /**
     * Gives base/bi for a null or empty id, and base/bi/bookId otherwise.
     */
    private static Uri buildBookUri(String bookId) {
        Uri bookParentUri = Uri.withAppendedPath(BookProvider.contentUri,
                "bi");
        Uri bookContentUri = bookParentUri;
        if (bookId != null && bookId.length() > 0) {
            bookContentUri = Uri.withAppendedPath(bookParentUri, bookId);
        }
        return bookContentUri;
    }
}
