package com.zendevio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of stored devices, creating its table on first use.
 */
public class ZendeVioDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "devices.db";
    /**
     * Raising this runs onUpgrade, which changes nothing, so the old table stays as it is.
     */
    private static final int DATABASE_VERSION = 1;

    public ZendeVioDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when devices.db does not exist yet.
        db.execSQL(SQLHelper.SQL_CREATE_DEVICES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
