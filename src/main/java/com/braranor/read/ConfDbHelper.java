/*
 * Opens or creates the SQLite database "umeconf.db" at schema version 1, holding one table of
 * group, name and value text triples. onCreate builds the table only when the database is first
 * created; onUpgrade only logs, so raising the version leaves the existing table as it is.
 */
package com.braranor.read;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class ConfDbHelper extends SQLiteOpenHelper {

    public ConfDbHelper(Context context) {
        super(context, "umeconf.db", null, 1);
    }
    
    private static final String TABLE_NAME_OMSCONFTABLE = "OMSConfTable";
    /**
     * Each text column defaults to an empty string, so rows inserted without a column get an empty
     * string rather than null.
     */
    private static final String CREATE_TABLE_OMSCONFTABLE = "CREATE TABLE "
            + " " + TABLE_NAME_OMSCONFTABLE
            + " ("
            + "_id INTEGER NOT NULL PRIMARY KEY,"
            + "confgroup TEXT DEFAULT \"\","
            + "name TEXT DEFAULT \"\","
            + "value TEXT DEFAULT \"\""
            + ");";
   
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        
        Log.d("OMSConfDBHelper", "onCreate");
        db.execSQL(CREATE_TABLE_OMSCONFTABLE);
    }
    
    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase){
        super.onOpen(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("OMSConfDBHelper", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ".");
    }
}
