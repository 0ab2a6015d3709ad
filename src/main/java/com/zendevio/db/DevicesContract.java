/*
 * Names the devices table and its columns, used to build the table's SQL.
 */
package com.zendevio.db;

import android.provider.BaseColumns;

public class DevicesContract {
		 
	    public DevicesContract() {}
	 
	    /* Inner class that defines the table contents */
	    public static abstract class DevicesEntry implements BaseColumns {
	        public static final String TABLE_NAME = "devices";
	        /**
	         * SQLite column names ignore case, so this is the same column as BaseColumns._ID.
	         */
	        public static final String COLUMN_NAME_ID = "_ID";
	        public static final String COLUMN_NAME_ADDRESS = "deviceAddress";
	        public static final String COLUMN_NAME_PIN = "devicePin";
	        public static final String COLUMN_NAME_DEVICENAME = "deviceName";
	    }
	}
