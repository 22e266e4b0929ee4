/*
 * Wraps SQLiteOpenHelper with synchronized helpers. Writes go through the writable database with
 * bound arguments. Reads turn each cursor row into a map from column name to string value and
 * close the cursor in a finally block, even when reading fails. Subclasses still supply onCreate
 * and onUpgrade.
 */
package evvirel.commons.database.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper that runs statements with bound values and returns query rows as maps from
 * column name to text value.
 */
public abstract class GenericSQLiteOpenHelper extends SQLiteOpenHelper {

    public GenericSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public synchronized void execSQL(String sql, Object[] bindArgs) {
        // A null bindArgs becomes an empty array, since SQLiteDatabase.execSQL rejects null bind
        // arguments.
        getWritableDatabase().execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
    }

    public synchronized List<Map<String, String>> rawQuery(String sql, String[] selectionArgs) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                rows.add(readRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The first row, or null when the query finds none. */
    public synchronized Map<String, String> rawQueryForFirstRow(String sql, String[] selectionArgs) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
        try {
            return cursor.moveToFirst() ? readRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static Map<String, String> readRow(Cursor cursor) {
        Map<String, String> row = new HashMap<String, String>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Each column is read with getString, so numbers come back as text and SQL NULL as a
            // null value; with duplicate column names, only the last is kept.
            row.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return row;
    }
}
