package com.braranor.read.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.braranor.read.AccountProvider;
import com.braranor.read.ConfigDbHelper;
import com.braranor.read.Logger2;
import com.braranor.read.LoggerFactory2;

/**
 * The reader's config rows (OMSConfTable) at content://com.braranor.read.login/conf, read and
 * written through AccountProvider. The observ/... uris are only notified, never queried.
 */
public class ConfigProvider extends ContentProvider {
	private static final int CONFITEM = 1;
	private static final Logger2 logger = LoggerFactory2.getLogger();
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase database = null;
	static {
		uriMatcher.addURI("com.braranor.read.login", "conf", CONFITEM);
	}

	/**
	 * Only the exact "conf" path matches; appending a row id makes the uri unknown.
	 */
	private static void checkUri(Uri uri) {
		if (uriMatcher.match(uri) != CONFITEM) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		logger.debug("onCreate");
		database = new ConfigDbHelper(getContext()).getWritableDatabase();
		if (database == null) {
			logger.fatal("fail to open omsconf db");
		}
		// Returning false reports that the provider could not start.
		return (database != null);
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return "vnd.android.cursor.dir/vnd.ume.conf";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		Cursor ret = database.query("OMSConfTable", projection, selection, selectionArgs, null, null, sortOrder);
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		// Null values become an empty set, and "value" is passed as the null-column hack so SQLite
		// can still insert a row, with NULL in that column.
		long rowId = database.insert("OMSConfTable", "value", values != null ? values : new ContentValues());
		if (rowId > 0) {
			// Observers of the base config uri can hear this, because notifyChange by default
			// reaches descendants of registered uris.
			Uri myUri = ContentUris.withAppendedId(AccountProvider.confUri, rowId);
			getContext().getContentResolver().notifyChange(myUri, null);
			return myUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		checkUri(uri);
		// No id is taken from the uri, so an empty where changes every config row.
		int count = database.update("OMSConfTable", values, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		checkUri(uri);
		int count = database.delete("OMSConfTable", where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
