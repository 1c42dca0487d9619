/*
 * Opens a fixed database file at schema version 1 for CloudDbManager. onCreate and onUpgrade do
 * nothing, so the file starts with no tables and every table is created at runtime.
 */
package com.nortalor.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CloudSqliteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "nortalor_outcloud.db";
    /**
     * Raising this would run the empty onUpgrade, which leaves existing tables as they are.
     */
    private static final int DB_VERSION = 1;



    public CloudSqliteOpenHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    public CloudSqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }



    public CloudSqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
