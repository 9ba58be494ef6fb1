/*
 * Reads, upserts and deletes rows of the configuration table at confUri, keyed by a group and a
 * name, through the caller's ContentResolver. getConfig returns the value column of the first
 * matching row, or null. setConfig first queries for the pair, then updates the matching rows if
 * any exist and otherwise inserts a new row. deleteConfig removes rows by group. Every method logs
 * and swallows exceptions, so callers see null or no change rather than an error.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes configuration entries through the login content provider<br>
 * 
 */
public final class AccountProvider {

	private static final Logger2 logger = LoggerFactory2.getLogger();

	public static final Uri confUri = Uri.parse("content://com.braranor.read.login/conf");

	public static final Uri userIdUri = Uri.parse("content://com.braranor.read.login/observ/account/userid");

	public static final Uri passportUri = Uri.parse("content://com.braranor.read.login/observ/account/passport");

	static {
		Uri.parse("content://com.braranor.read.login/observ/city/current");
		Uri.parse("content://com.braranor.read.login/observ/weather/unit");
	}

	/**
	 * Only the value column is read from results; _id is requested but never used.
	 */
	private static final String[] projection = new String[] { "_id", "value" };

	public static final String getConfig(ContentResolver resolver, String group,
			String name) {
		Cursor cursor = null;
		String value = null;

		try {
			// The selection is built by wrapping group and name in double quotes, so it matches
			// only rows where both columns are equal to the arguments.
			cursor = resolver.query(confUri, projection, "confgroup=\""
					+ group + "\" and name=\"" + name + "\"", null, null);

			// An empty result leaves value null, and null is also returned when the query throws.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
			}

			cursor.deactivate();
		} catch (Exception ex) {
			logger.fatal(ex.getMessage());
		} finally {
			// Closing in finally releases the cursor on both the normal and the exception path.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return value;
	}

	public static final void setConfig(ContentResolver resolver, String group,
			String name, String value) {
		Cursor cursor = null;

		try {
			// check and add global parameters
			cursor = resolver.query(confUri, projection, "confgroup=\""
					+ group + "\" and name=\"" + name + "\"", null, null);

			// The values carry all three columns, so the same object serves the update of an
			// existing row and the insert of a complete new row.
			ContentValues values = new ContentValues();
			values.put("confgroup", group);
			values.put("name", name);
			values.put("value", value);

			// update
			if (cursor.getCount() > 0) {
				// The update uses the same selection as the query, so it rewrites exactly the rows
				// the query counted.
				resolver.update(confUri, values, "confgroup=\"" + group
						+ "\" and name=\"" + name + "\"", null);
			}
			// insert
			else {
				resolver.insert(confUri, values);
			}

			cursor.deactivate();
		} catch (Exception ex) {
			logger.fatal(ex.getMessage());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static final void deleteConfig(ContentResolver resolver,
			String group, String name) {
		// A null or empty group returns without touching the provider.
		if (group != null && group.length() > 0) {
			try {
				// The selection filters on group alone, so every row of that group is removed
				// whatever name is passed.
				int cnt = resolver.delete(confUri, (group != null && group
						.length() > 0) ? "confgroup=\"" + group + "\""
						: "", null);

				logger.trace("Delete cnt: " + cnt + ", group=" + group + ", name=" + null);
			} catch (Exception ex) {
				logger.fatal(ex.getMessage());
			}
		}
	}
}
