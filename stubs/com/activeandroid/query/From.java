// Stands in for ActiveAndroid's query.From: the rest of a Select/Delete (where with bound arguments, orderBy, limit) and its execution.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private Object[] mArgs = new Object[0];
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /** Runs the query: a Select gives its rows as models, a Delete gives null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = Model.tableName(mType);
        StringBuilder sql = new StringBuilder(mDelete ? "DELETE FROM " : "SELECT * FROM ").append(table);
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (!mDelete && mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (!mDelete && mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        String[] args = new String[mArgs.length];
        for (int i = 0; i < args.length; i++) {
            Object a = mArgs[i];
            args[i] = a instanceof Boolean ? ((Boolean) a ? "1" : "0") : String.valueOf(a);
        }
        if (mDelete) {
            // ActiveAndroid also notifies the content resolver after a Delete; this stub only runs
            // the statement.
            ActiveAndroid.getDatabase().execSQL(sql.toString(), args);
            return null;
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                result.add((T) Model.load(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
