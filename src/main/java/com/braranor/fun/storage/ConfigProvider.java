/*
 * Serves the OMSConfTable rows of a SQLite database opened in onCreate, routing each call through
 * the UriMatcher to either the whole table or one row picked by the numeric id in the second path
 * segment. Single-row calls turn that id into an "_id=?" clause, AND it with any caller selection,
 * and put the id first in the argument array through prependArg so the placeholders line up.
 * delete, insert and update notify observers after writing, and query registers its cursor for
 * notifications on the request uri. In getType, two fixed uris from AccountStore get an item MIME
 * type before the matcher is consulted.
 */
package com.braranor.fun.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.braranor.read.ConfDbHelper;
import com.braranor.read.AccountStore;
import com.braranor.read.Logger;
import com.braranor.read.LoggerFactory;

/**
 * Content provider over OMSConfTable, reached at "conf" for all rows or "conf/<numeric id>" for
 * one row under the com.braranor.fun.login authority.
 */
public class ConfigProvider extends ContentProvider
{
	private static final int CONFITEM = 1;
	private static final int CONFITEM_ID = 2;
	private static final Logger logger = LoggerFactory.getLogger();
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Both are set in onCreate; delete, insert and query dereference database directly, so they
	 * depend on onCreate having opened it.
	 */
	private SQLiteOpenHelper dbHelper = null;
	private SQLiteDatabase database = null;
	static {
		uriMatcher.addURI("com.braranor.fun.login", "conf", CONFITEM);
		// '#' matches digits only, so conf/12 is CONFITEM_ID, while conf/abc matches nothing and
		// is rejected with IllegalArgumentException.
		uriMatcher.addURI("com.braranor.fun.login", "conf/#", CONFITEM_ID);
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs)
	{
		int count;
		switch (uriMatcher.match(uri))
		{
		case CONFITEM:
			count = database
					.delete("OMSConfTable", where, selectionArgs);
			break;

		case CONFITEM_ID:
			// For conf/12 the path segments are [conf, 12], so index 1 gives "12".
			String id = uri.getPathSegments().get(1);
			// The id placeholder comes first in the clause, so the id must come first in the
			// arguments; for example where "name=?" with args ["x"] becomes "_id=? AND (name=?)"
			// with ["12", "x"]. The parentheses keep an OR inside the caller clause from escaping
			// the id condition.
			count = database.delete("OMSConfTable", "_id"
					+ "=?"
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), prependArg(id, selectionArgs));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when count is zero.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		String uriString = uri.toString();
		String result;
		// These two uris are compared by full string equality before the matcher runs, so they get
		// the item type whatever the matcher would return for them.
		if (AccountStore.passportUri.toString().equals(uriString) || AccountStore.userIdUri.toString().equals(uriString))
		{
			result = "vnd.android.cursor.item/vnd.ume.observ";
		}
		else
		{
			switch (uriMatcher.match(uri))
			{
			case CONFITEM:
				result = "vnd.android.cursor.dir/vnd.ume.conf";
				break;
			case CONFITEM_ID:
				result = "vnd.android.cursor.item/vnd.ume.conf";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
			}
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Only the table uri accepts inserts; conf/<id> is rejected.
		if (uriMatcher.match(uri) != CONFITEM)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues v;
		if (values != null)
		{
			// A null values argument becomes an empty set; with "value" as the null-column hack,
			// SQLite can still insert a row whose value column is NULL.
			v = new ContentValues(values);
		}
		else
		{
			v = new ContentValues();
		}
		long rowId = database
				.insert("OMSConfTable", "value", v);
		// insert returns -1 on failure. On success the new row's uri is built on
		// AccountStore.confUri and notified, not the request uri.
		if (rowId > 0)
		{
			Uri myUri = ContentUris.withAppendedId(AccountStore.confUri,
					rowId);
			getContext().getContentResolver().notifyChange(myUri, null);
			return myUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate()
	{
		logger.debug("onCreate");
		dbHelper = new ConfDbHelper(getContext());
		// getWritableDatabase opens or creates the database through ConfDbHelper; returning false
		// reports to the platform that the provider did not load.
		database = dbHelper.getWritableDatabase();
		if (database == null)
		{
			logger.errorIfEnabled("fail to open omsconf db");
		}
		return (database != null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] args = selectionArgs;
		switch (uriMatcher.match(uri))
		{
		case CONFITEM:
			qb.setTables("OMSConfTable");
			break;
		case CONFITEM_ID:
			qb.setTables("OMSConfTable");
			// SQLiteQueryBuilder ANDs this condition with the caller selection, and its
			// placeholder comes first, so args must begin with the id.
			qb.appendWhere("_id" + "=?");
			args = prependArg(uri.getPathSegments().get(1), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor ret = qb
				.query(database, projection, selection, args, null,
						null, sortOrder);
		// Binding the cursor to the request uri lets notifyChange calls on that uri refresh it.
		ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs)
	{
		// Unlike delete and insert, update asks the helper for the writable database on each call
		// rather than using the cached field.
		SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri))
		{
		case CONFITEM:
			count = writableDb.update("OMSConfTable", values, where,
					selectionArgs);
			break;
		case CONFITEM_ID:
			String conf = uri.getPathSegments().get(1);
			count = writableDb
					.update("OMSConfTable", values, "_id"
							+ "=?"
							+ (!TextUtils.isEmpty(where) ? " AND ("
									+ where + ')' : ""),
							prependArg(conf, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns a new array with arg at index 0 and args after it; a null args gives a one-element
	 * array, so the id placeholder always has a value.
	 */
	private static String[] prependArg(String arg, String[] args)
	{
		if (args == null)
		{
			return new String[] { arg };
		}
		String[] result = new String[args.length + 1];
		result[0] = arg;
		System.arraycopy(args, 0, result, 1, args.length);
		return result;
	}
}
