/*
 * Registers a content provider whose UriMatcher knows two paths, data/bi and data/bi/<any
 * segment>, yet every operation answers without touching storage: delete and update report zero
 * rows, insert and getType throw for any uri, and query logs an error and returns null.
 */
package com.braranor.fun.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;

/**
 * Content provider under the com.braranor.fun authority. None of its methods read or write stored data.
 */
public class BookProvider extends ContentProvider
{
	private static final Uri CONTENT_URI = Uri
			.parse("content://com.braranor.fun/data");
	private static final Logger logger = LoggerFactory.getLogger();

	private static final UriMatcher uriMatcher;

	private static final int BOOK_INFO = 1;
	private static final int BOOK_INFO_ID = 2;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// '*' matches any single segment text, so data/bi/abc maps to BOOK_INFO_ID, while a deeper
		// path such as data/bi/a/b matches nothing.
		uriMatcher.addURI("com.braranor.fun", "data/bi", BOOK_INFO);
		uriMatcher.addURI("com.braranor.fun", "data/bi/*", BOOK_INFO_ID);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		// The match result is discarded, so known and unknown uris alike reach the exception
		// below.
		uriMatcher.match(uri);
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		logger.errorIfEnabled("FIX ME");
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		return 0;
	}
}
