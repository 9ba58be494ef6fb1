/*
 * Serves book and chapter rows from one SQLite database through a content provider, resolving each
 * uri twice: table() picks the table from the matched path, while where() and args() turn the id
 * path segments into a row condition and its bound values. query, update and delete put both in
 * front of the caller's selection; insert uses only the table. Every write notifies observers of
 * the uri it was given, and query registers its cursor on that same uri, so open cursors hear
 * about later changes.
 */
package com.braranor.read.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.braranor.read.BookDbHelper;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reader's shelf: book rows (table t_bi) at contentUri/bi and contentUri/bi/<bookId>, chapter
 * rows (table t_bc) at contentUri/bc/<bookId> and contentUri/bc/<bookId>/<chapterIndex>, as
 * BookDataStore builds them.
 */
public class BookProvider extends ContentProvider {
	/**
	 * Base uri for callers; its authority and "data" prefix must match the patterns added to
	 * uriMatcher below.
	 */
	public static final Uri contentUri = Uri.parse("content://com.braranor.read/data");
	private static final Logger2 logger = LoggerFactory2.getLogger();

	/**
	 * Match codes: the even codes carry ids in the path and the odd ones do not.
	 */
	private static final int BOOK_INFO = 1;
	private static final int BOOK_INFO_ID = 2;
	private static final int BOOK_CHAPTER = 3;
	private static final int BOOK_CHAPTER_ID = 4;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.braranor.read", "data/bi", BOOK_INFO);
		uriMatcher.addURI("com.braranor.read", "data/bi/*", BOOK_INFO_ID);
		uriMatcher.addURI("com.braranor.read", "data/bc/*", BOOK_CHAPTER);
		// "*" accepts any book id text, but "#" only matches digits, so a chapter uri with a
		// non-numeric index matches nothing and is rejected.
		uriMatcher.addURI("com.braranor.read", "data/bc/*/#", BOOK_CHAPTER_ID);
	}

	private SQLiteDatabase database = null;

	public static Logger2 getLogger() {
		return logger;
	}

	@Override
	public boolean onCreate() {
		database = new BookDbHelper(this, getContext(), "umebook.db", null, 2).getWritableDatabase();
		return database != null;
	}

	/**
	 * Unknown uris throw here, so getType and every operation reject them before the database is
	 * touched.
	 */
	private static String table(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case BOOK_INFO:
		case BOOK_INFO_ID:
			return "t_bi";
		case BOOK_CHAPTER:
		case BOOK_CHAPTER_ID:
			return "t_bc";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** The row condition of the uri's id segments: "bi=?" or "bi=? AND ci=?". */
	private static String where(Uri uri, String selection) {
		int m = uriMatcher.match(uri);
		// For example, data/bc/7/3 gives "bi=? AND ci=?", data/bc/7 gives "bi=?", and data/bi
		// gives the caller's selection unchanged; a caller selection is wrapped in parentheses so
		// its ORs stay inside the id condition.
		String w = m == BOOK_CHAPTER_ID ? "bi=? AND ci=?" : m == BOOK_INFO_ID || m == BOOK_CHAPTER ? "bi=?" : null;
		if (w == null) {
			return selection;
		}
		return TextUtils.isEmpty(selection) ? w : w + " AND (" + selection + ")";
	}

	/** The id segments, then the caller's arguments. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		// Skips the "data" and table segments, so data/bc/7/3 gives ["7", "3"] and data/bi gives
		// an empty list; putting these first keeps their order the same as the placeholders that
		// where() puts first.
		List<String> ids = uri.getPathSegments().subList(2, uri.getPathSegments().size());
		List<String> all = new ArrayList<String>(ids);
		if (selectionArgs != null) {
			all.addAll(Arrays.asList(selectionArgs));
		}
		return all.toArray(new String[all.size()]);
	}

	@Override
	public String getType(Uri uri) {
		// Only t_bi gets the book type; since table() throws on anything else, the remaining case
		// is always a chapter uri.
		return "t_bi".equals(table(uri)) ? "vnd.android.cursor.dir/vnd.ume.book" : "vnd.android.cursor.dir/vnd.ume.chapter";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = database.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
		// Lets the cursor be refreshed when insert, update or delete notify this uri.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = database.insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The new row id is appended to the uri as given, so an insert on data/bi yields
		// data/bi/<rowId>.
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = database.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = database.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
