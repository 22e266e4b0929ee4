/*
 * Base for SQLite helpers: a subclass supplies the tag, file name, version and the create and drop
 * SQL. This class opens a writable database through an inner SQLiteOpenHelper that reads those
 * values. open must run before subclasses use mDb, and close releases the helper and the database.
 * Any version change drops the tables and recreates them, so stored rows are lost.
 */
package com.sylavan.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public abstract class AbstractDatabaseHelper {

	protected SQLiteDatabase mDb = null;
	protected CreateDBHelper mDbHelper = null;
	/**
	 * Set only by open(Activity); startManagingCursor calls it.
	 */
	protected Activity activity = null;

	public void open(Activity activity) {
		Log.i(getTag(), "Open database '" + getDataBaseName() + "' with Activiy");
		this.activity = activity;
		mDbHelper = new CreateDBHelper(activity);
		mDb = mDbHelper.getWritableDatabase();
	}

	public void open(Context ctx) {
		Log.i(getTag(), "Open database '" + getDataBaseName() + "' with Context");
		mDbHelper = new CreateDBHelper(ctx);
		mDb = mDbHelper.getWritableDatabase();
	}

	protected void startManagingCursor(Cursor mCursor) {
		// Below API level 11 the Activity manages the cursor; on newer levels this call does
		// nothing.
		if (Build.VERSION.SDK_INT < 11) {
			activity.startManagingCursor(mCursor);
		}
	}

	public void close() {
		if (mDbHelper != null) {
			Log.i(getTag(), "Close database '" + getDataBaseName() + "'");
			mDbHelper.close();
			mDb.close();
		}
	}

	protected abstract String getTag();

	protected abstract String getDataBaseName();

	protected abstract int getDatabaseVersion();

	protected abstract String[] createDBTables();

	protected abstract String[] dropDBTables();

	private class CreateDBHelper extends SQLiteOpenHelper {
		public CreateDBHelper(Context ctx) {
			// The outer abstract getters are called here, so subclass values must be ready by the
			// time open runs.
			super(ctx, getDataBaseName(), null, getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.w(getTag(),
					"Create database '" + getDataBaseName() + ", version:"
							+ getDatabaseVersion());
			executeBatch(createDBTables(), db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(getTag(), "Upgrading database '" + getDataBaseName()
					+ "' from version " + oldVersion + " to " + newVersion);
			executeBatch(dropDBTables(), db);
			onCreate(db);

		}

		/** 执行一些SQL语句 */
		private void executeBatch(String[] sqls, SQLiteDatabase db) {
			if (sqls != null) {
				db.beginTransaction();
				try {
					for (int i = 0, len = sqls.length; i < len; i++) {
						db.execSQL(sqls[i]);
					}
					// Reached only if every statement ran; an exception skips it, so
					// endTransaction rolls back the whole batch and the error is only logged.
					db.setTransactionSuccessful();
				} catch (Exception ex) {
					Log.e(getTag(), ex.getMessage(), ex);
				} finally {
					db.endTransaction();
				}
			}
		}
	}
}
