/*
 * Keeps search keywords per type in an ActiveAndroid table, one row per type and key pair, with
 * the time of the last search. saveData inserts or refreshes a row. getData trims old rows and
 * returns the five newest for a type. clearData removes every row of one type.
 */
package com.sylavan.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.sylavan.util.Utils;

import java.util.List;

/**
 * 搜索历史记录
 */
@Table(name = "SearchHistoryModel")
public class SearchHistoryModel extends Model {
    @Column(name = "type")
    public int type;

    @Column(name = "key")
    public String key;

    @Column(name = "time")
    public String time;

    public SearchHistoryModel() {
    }

    public SearchHistoryModel(int type, String key) {
        this.type = type;
        this.key = key;
        this.time = Utils.getNowTime();
    }

    /**
     * 保存搜索历史记录
     *
     * @param type
     * @param key
     */
    public static void saveData(int type, String key) {
        List<SearchHistoryModel> data = new Select()
                .from(SearchHistoryModel.class)
                .where("type=? and key =?", type, key).execute();
        // Searching the same key and type again updates the time on the existing row instead of
        // adding a duplicate.
        if (data.isEmpty()) {
            SearchHistoryModel sm = new SearchHistoryModel(type, key);
            sm.save();
        } else {
            SearchHistoryModel sm = data.get(0);
            sm.time = Utils.getNowTime();
            sm.save();
        }
    }

    /**
     * 获取最近前五条历史记录
     *
     * @param type
     * @return
     */
    public static List<SearchHistoryModel> getData(int type) {
        ActiveAndroid.beginTransaction();
        List<SearchHistoryModel> data;
        try {
            // Runs only when the table holds more than 20 rows. The subquery lists the keys of all
            // rows past the 20 newest by time, across every type, and any row with one of those
            // keys is removed whatever its type; with 23 rows, the keys of the 3 oldest go.
            new Delete()
                    .from(SearchHistoryModel.class)
                    .where("(select count(key) from SearchHistoryModel )> 20 and key in " +
                            "(select key from SearchHistoryModel order by time desc limit " +
                            "(select count(key) from SearchHistoryModel)" +
                            " offset 20)").execute();
            ActiveAndroid.setTransactionSuccessful();
            // Returns at most five rows of the requested type, ordered by the time string, newest
            // first.
            data = new Select().from(SearchHistoryModel.class)
                    .where("type = ?", type).orderBy("time DESC").limit(5)
                    .execute();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return data;
    }

    /**
     * 清除record
     *
     * @param type
     * @return
     */
    public static boolean clearData(int type) {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(SearchHistoryModel.class)
                    .where("type = ?", type).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Returns true whenever it returns; a failing delete throws out of the method instead.
        return true;
    }
}
