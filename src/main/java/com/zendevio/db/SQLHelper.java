/*
 * Holds the SQL that creates the devices table from DevicesContract names.
 */
package com.zendevio.db;

import com.zendevio.db.DevicesContract.DevicesEntry;

public interface SQLHelper {
		 
	String TEXT_TYPE = " TEXT";
	String COMMA_SEP = ",";
	/**
	 * _ID is an autoincrementing integer key; address, pin and name are plain TEXT columns.
	 */
	String SQL_CREATE_DEVICES_TABLE =
	    "CREATE TABLE " + DevicesEntry.TABLE_NAME + " (" +
	    DevicesEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
	    DevicesEntry.COLUMN_NAME_ADDRESS + TEXT_TYPE + COMMA_SEP +
	    DevicesEntry.COLUMN_NAME_PIN + TEXT_TYPE + COMMA_SEP +
	    DevicesEntry.COLUMN_NAME_DEVICENAME + TEXT_TYPE +
	    " )";
}
