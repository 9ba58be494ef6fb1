/*
 * Opens umeconf.db at version 1 through SQLiteOpenHelper. On first use it creates OMSConfTable,
 * which holds rows of text group, name and value. Upgrades only log, so the schema stays as
 * created.
 */
package com.braranor.read;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class ConfigDbHelper extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 1;

	public ConfigDbHelper(final Context context)
	{
		super(context, "umeconf.db", null, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion)
	{
		// Nothing is migrated here, so raising DATABASE_VERSION would leave existing tables
		// unchanged.
		Log.i("OMSConfDBHelper", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ".");
	}

	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		Log.d("OMSConfDBHelper","onCreate");
		// Each column defaults to the empty string, so a row inserted without a value reads back
		// "" rather than null.
		db.execSQL("CREATE TABLE  OMSConfTable ("
				+ "_id INTEGER NOT NULL PRIMARY KEY,"
				+ "confgroup TEXT DEFAULT \"\","
				+ "name TEXT DEFAULT \"\","
				+ "value TEXT DEFAULT \"\""
				+ ");");
	}
	
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}
}
