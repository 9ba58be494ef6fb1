/*
 * Opens the book database through SQLiteOpenHelper at schema version 2. SQLiteOpenHelper calls
 * onCreate for a new file, which builds t_bi and t_bc, and calls onUpgrade when the stored version
 * is lower, which migrates the database in place. A column added to onCreate therefore also needs
 * an onUpgrade branch, as aslcn has.
 */
package com.braranor.read;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.braranor.read.storage.BookProvider;

public final class BookDbHelper extends SQLiteOpenHelper 
{
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Raising it requires a
	 * new guarded branch in onUpgrade for the added schema.
	 */
	private static final int DATABASE_VERSION = 2;

	public BookDbHelper( final BookProvider paramOMSBookDataProvider,
			final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version ) 
	{
		// The cursor factory goes in as null and the version is always DATABASE_VERSION, so the
		// provider, factory and version arguments have no effect. The file name comes from the
		// caller.
		super( context, name, null, DATABASE_VERSION );
	}
	
	@Override
	public void onUpgrade( final SQLiteDatabase db, final int oldVersion, final int newVersion )
	{
		Log.e( "SQLOpenHelper", "Upgrading database from version " + oldVersion
				+ " to " + newVersion      + ", which will save all old data");

		// A version-1 database lacks aslcn, so moving from 1 to 2 runs the ALTER. A new database
		// already gets the column from onCreate and never reaches this path.
		if (oldVersion < 2)
		{
			db.execSQL( "ALTER TABLE t_bi ADD aslcn TEXT DEFAULT \"\";" );
		}
	}

	@Override
	public void onCreate( final SQLiteDatabase db )
	{
		BookProvider.getLogger().trace( "SQL created" );
		// Text columns default to the empty string and integer columns to 0, so an insert that
		// omits a column reads back "" or 0 rather than null.
		db.execSQL( "CREATE TABLE t_bi ("
				+ "_id INTEGER NOT NULL PRIMARY KEY,"
				+ "bn TEXT DEFAULT\"\","
				+ "ba TEXT DEFAULT\"\","
				+ "bc TEXT DEFAULT\"\","
				+ "bi TEXT DEFAULT\"\","
				+ "ai TEXT DEFAULT\"\","
				+ "sn TEXT DEFAULT\"\","
				+ "cut TEXT DEFAULT\"\","
				+ "sut TEXT DEFAULT\"\","
				+ "asut TEXT DEFAULT\"\","
				+ "aslcn TEXT DEFAULT\"\","
				+ "rdc INTEGER DEFAULT0,"
				+ "rac INTEGER DEFAULT0,"
				+ "pr INTEGER DEFAULT0,"
				+ "ra INTEGER DEFAULT0,"
				+ "mndci INTEGER DEFAULT0,"
				+ "cndu INTEGER DEFAULT0,"
				+ "clci INTEGER DEFAULT0,"
				+ "slcn TEXT DEFAULT\"\","
				+ "bs INTEGER DEFAULT0,"
				+ "chn INTEGER DEFAULT0,"
				+ "dls INTEGER DEFAULT0,"
				+ "fe TEXT DEFAULT\"\","
				+ "fs INTEGER DEFAULT0,"
				+ "fi INTEGER DEFAULT0,"
				+ "isf INTEGER DEFAULT0,"
				+ "isu INTEGER DEFAULT0,"
				+ "rdcha INTEGER DEFAULT0,"
				+ "bos INTEGER DEFAULT0,"
				+ "ld INTEGER DEFAULT0,"
				+ "st INTEGER DEFAULT0,"
				+ "ts TEXT DEFAULT\"\","
				+ "upi TEXT DEFAULT\"\","
				+ "dlt TEXT DEFAULT\"\","
				+ "upt TEXT DEFAULT\"\","
				+ "sup TEXT DEFAULT\"\""
				+ ");" );
		
		db.execSQL( "CREATE TABLE t_bc ("
				+ "_id INTEGER NOT NULL PRIMARY KEY,"
				+ "bi TEXT DEFAULT\"\","
				+ "ci INTEGER DEFAULT0,"
				+ "cn TEXT DEFAULT\"\","
				+ "su TEXT DEFAULT\"\","
				+ "fn TEXT DEFAULT\"\","
				+ "ft INTEGER DEFAULT0"
				+ ");" );
	}
}
