/*
 * Process-wide SQLite helper for the database "Roadlens", schema version 1. createInstance must be
 * called once with any Context before DataBaseManager uses getInstance. On first open it creates
 * the in-progress and finished download tables.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import evvirel.commons.database.sqlite.GenericSQLiteOpenHelper;

public class DataBaseOpenHelper extends GenericSQLiteOpenHelper {

    /**
     * Stays null until createInstance runs.
     */
    private static DataBaseOpenHelper helper = null;
    private Context context = null;

    private DataBaseOpenHelper(Context context) {
        super(context, "Roadlens", 1);
        this.context = context;
    }

    /**
     * Synchronized with a null check, so only the first call builds the helper and later calls
     * with other contexts change nothing; the application context is stored rather than the
     * caller's.
     */
    public static synchronized void createInstance(Context context) {
        if (helper == null)
            helper = new DataBaseOpenHelper(context.getApplicationContext());
    }

    /**
     * Not synchronized; returns null if createInstance has not run yet.
     */
    public static DataBaseOpenHelper getInstance() {
        return helper;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables share the same column set, including state and create_time. SQLite ignores
        // the declared sizes such as varchar(50) or Integer(2), so longer values are still stored.
        db.execSQL("create table t_downloading(" + "id Integer primary key autoincrement," + "server_id varchar(50)," + "name varchar(50)," + "categoryType varchar(50),"
                + "type Integer(2)," + "eventType Integer(2)," + "bussinessType Integer(2)," + "logoSrc varchar(300)," + "downloadUrl varchar(300)," + "size Integer(10),"
                + "path varchar(100)," + "posLongitude varchar(10)," + "posLatitude varchar(10)," + "showDate varchar(10)," + "showTime varchar(10) ,"
                + "state Integer(2)," + "create_time varchar(20))");

        db.execSQL("create table t_downloaded(" + "id Integer primary key autoincrement," + "server_id varchar(50)," + "name varchar(50)," + "categoryType varchar(50),"
                + "type Integer(2)," + "eventType Integer(2)," + "bussinessType Integer(2)," + "logoSrc varchar(300)," + "downloadUrl varchar(300)," + "size Integer(10),"
                + "path varchar(100)," + "posLongitude varchar(10)," + "posLatitude varchar(10)," + "showDate varchar(10)," + "showTime varchar(10) ,"
                + "state Integer(2)," + "create_time varchar(20))");
    }
}
