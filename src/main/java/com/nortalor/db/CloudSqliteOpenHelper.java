/*
 * Opens or creates the app's local database file at version 1, leaving it with no tables of its
 * own.
 */
package com.nortalor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用本地数据库；表由 H5 通过 SqlitedbPlugin 创建
 */
public class CloudSqliteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cloud.db";
    private static final int DB_VERSION = 1;

    public CloudSqliteOpenHelper(Context context) {
        // A null cursor factory means the default cursors are used.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
