/*
 * Provides static helpers that read and write string values in a content-provider table, keyed by
 * a (confgroup, name) pair at confUri. getValue reads the value column of the first matching row.
 * setValue queries first and then either updates the matching rows or inserts a new one.
 * deleteGroup removes every row of a group, whatever its name. Exceptions are logged instead of
 * thrown, so callers see null from getValue or an unchanged table rather than an error.
 */
package com.braranor.read;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 封装配置内容提供者的读写接口，简化调用
 */
public final class AccountStore {
	/**
	 * Shared logger; the read and write failures below are reported here instead of being thrown.
	 */
	private static final Logger log = LoggerFactory.getLogger();

	/**
	 * 基本Uris，存储基本信息，group + key structure
	 */
	public static final Uri confUri = Uri
			.parse("content://com.braranor.fun.login/conf");

	/**
	 * 观测对象： userId
	 */
	public static final Uri userIdUri = Uri
			.parse("content://com.braranor.fun.login/observ/account/userid");

	/**
	 * 观测对象： 通行证
	 */
	public static final Uri passportUri = Uri
			.parse("content://com.braranor.fun.login/observ/account/passport");

	static {
		Uri.parse("content://com.braranor.fun.login/observ/city/current");
		Uri.parse("content://com.braranor.fun.login/observ/weather/unit");
	}

	/**
	 * The value column is looked up by name, so its position in this array can change without
	 * affecting the readers.
	 */
	final private static String[] projection = { BaseColumns._ID, "value" };

	/**
	 * Placeholders are filled with the group first and the name second.
	 */
	private static final String groupNameSelection = "confgroup=? and name=?";

	/**
	 * Returns null when no row matches or the query throws. String.valueOf turns a null group into
	 * the text "null", so a null group matches rows whose confgroup is literally "null".
	 */
	public static final String getValue(ContentResolver cr, String group,
			String track) {
		Cursor cursor = null;
		String retValue = null;
		try {
			cursor = cr.query(confUri, projection, groupNameSelection,
					new String[] { String.valueOf(group), String.valueOf(track) },
					null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				retValue = cursor.getString(cursor.getColumnIndexOrThrow(
						"value"));
			}
			cursor.deactivate();
		} catch (Exception ex) {
			log.errorIfEnabled(ex.getMessage());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}
		}
		return retValue;
	}

	public static final void setValue(ContentResolver cr, String group,
			String track, String value) {
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { String.valueOf(group),
					String.valueOf(track) };
			cursor = cr.query(confUri, projection, groupNameSelection,
					selectionArgs, null);
			ContentValues values = new ContentValues();
			values.put("confgroup", group);
			values.put("name", track);
			values.put("value", value);
			// A matching row leads to an update on the same selection, which rewrites every row
			// sharing that group and name. No match inserts one row with all three columns.
			if (cursor.getCount() > 0) {
				cr.update(confUri, values, groupNameSelection, selectionArgs);
			} else {
				cr.insert(confUri, values);
			}
			cursor.deactivate();
		} catch (Exception ex) {
			log.errorIfEnabled(ex.getMessage());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * A null or empty group returns without touching the provider. Otherwise every row in the
	 * group is deleted, whatever its name.
	 */
	public static final void deleteGroup(ContentResolver cr, String group,
			String track) {
		if (group == null || group.length() <= 0) {
			return;
		}
		int cnt = 0;
		try {
			String G = "";
			String[] args = null;
			if (group != null && group.length() > 0) {
				G = "confgroup=?";
				args = new String[] { group };
			}
			// cnt is the number of rows the provider reports as deleted, and it is used only in
			// the debug log.
			cnt = cr.delete(confUri, G, args);
			log.debug("Delete cnt: " + cnt + ", group=" + group + ", name="
					+ (String) null);
		} catch (Exception ex) {
			log.errorIfEnabled(ex.getMessage());
		}
	}
}
