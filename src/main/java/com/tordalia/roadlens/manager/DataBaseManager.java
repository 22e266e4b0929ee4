/*
 * Static access layer over two SQLite tables reached through the DataBaseOpenHelper singleton.
 * t_downloading holds downloads in progress with their state, size and path; t_downloaded holds
 * finished files. Rows are matched by server_id, taken from getId(). Reads turn each row, a
 * column-name-to-text map, into either an anonymous Downloadable view or a FileResource.
 * DataBaseOpenHelper.createInstance must have run before any method here, since every call goes
 * through getInstance().
 */
package com.tordalia.roadlens.manager;

import android.util.Log;

import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SavedDownloadable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import evvirel.commons.util.DateUtilities;

public final class DataBaseManager {

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private DataBaseManager() {
    }

    public static void insertDownload(final Downloadable downloadable) {
        // Sixteen placeholders for sixteen columns; size starts at -1 and path at null until
        // updateDownloadSize and updateDownloadPath fill them, state starts at 0, and create_time
        // is the current time as text.
        String sql = "insert into t_downloading(server_id,name,categoryType,type,eventType,bussinessType,logoSrc,downloadUrl,size,path,posLongitude,posLatitude,showDate,showTime,state,create_time) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        DataBaseOpenHelper.getInstance().execSQL(sql, new Object[]{downloadable.getId(), downloadable.getName(), downloadable.getCategoryType(), downloadable.getType(),
                downloadable.getEventType(), downloadable.getBussinessType(), downloadable.getLogoSrc(), downloadable.getDownloadUrl(), -1, null,
                downloadable.getPosLongitude(), downloadable.getPosLatitude(), downloadable.getShowDate(), downloadable.getShowTime(), 0, DateUtilities.getFormatDate("yyyy-MM-dd HH:mm:ss")});
    }

    /**
     * server_id has no unique constraint and inserts do not check for an existing row, so
     * duplicates can exist; only the first matching row is used.
     */
    public static SavedDownloadable getDownload(final Downloadable downloadable) {
        final Map<String, String> row = DataBaseOpenHelper.getInstance().rawQueryForFirstRow("select * from t_downloading where server_id = ?", new String[]{
                downloadable.getId()});
        return createSavedDownloadable(row);
    }

    /**
     * The returned object keeps the row map and reads it on each getter call instead of copying
     * fields.
     */
    private static SavedDownloadable createSavedDownloadable(final Map<String, String> row) {
        SavedDownloadable createSavedDownloadable = new SavedDownloadable() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getName() {
                return row.get("name");
            }

            @Override
            public String getLogoSrc() {
                return row.get("logoSrc");
            }

            @Override
            public String getId() {
                return row.get("server_id");
            }

            @Override
            public String getDownloadUrl() {
                return row.get("downloadUrl");
            }

            @Override
            public int getInitState() {
                // A null or non-numeric state column makes Integer.parseInt throw
                // NumberFormatException when this getter is called.
                return Integer.parseInt(row.get("state"));
            }

            @Override
            public long getInitSize() {
                // Size is stored as text and parsed here; it is -1 until updateDownloadSize runs.
                return Long.parseLong(row.get("size"));
            }

            @Override
            public String getInitPath() {
                return row.get("path");
            }

            @Override
            public String getCategoryType() {
                return row.get("categoryType");
            }

            @Override
            public String getType() {
                return row.get("type");
            }

            @Override
            public String getEventType() {
                return row.get("eventType");
            }

            @Override
            public String getBussinessType() {
                return row.get("bussinessType");
            }

            @Override
            public String getPosLongitude() {
                return row.get("posLongitude");
            }

            @Override
            public String getPosLatitude() {
                return row.get("posLatitude");
            }

            @Override
            public String getShowDate() {
                return row.get("showDate");
            }

            @Override
            public String getShowTime() {
                return row.get("showTime");
            }

            // The stored path is exposed only through getInitPath; getPath and getFileType return
            // null whatever the row holds.
            @Override
            public String getPath() {
                return null;
            }

            @Override
            public String getFileType() {
                return null;
            }
        };
        return createSavedDownloadable;
    }

    public static List<SavedDownloadable> getDownloads() {
        // create_time uses the yyyy-MM-dd HH:mm:ss format, so sorting the text also sorts by time:
        // "…-09 …" orders before "…-10 …" because the fields are zero-padded.
        String sql = "select * from t_downloading order by create_time";
        List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, null);
        List<SavedDownloadable> returnVal = new ArrayList<SavedDownloadable>(rows.size());
        for (Map<String, String> row : rows) {
            returnVal.add(createSavedDownloadable(row));
        }
        return returnVal;
    }

    /**
     * Updates every row sharing this server_id, not only the one that getDownload returns.
     */
    public static void updateDownloadState(Downloadable downloadable, int newState) {
        DataBaseOpenHelper.getInstance().execSQL("update t_downloading set state = ? where server_id = ?", new Object[]{newState, downloadable.getId()});
    }

    public static void updateDownloadPath(Downloadable downloadable, String path) {
        DataBaseOpenHelper.getInstance().execSQL("update t_downloading set path = ? where server_id = ?", new Object[]{path, downloadable.getId()});
    }

    public static void updateDownloadSize(Downloadable downloadable, long size) {
        DataBaseOpenHelper.getInstance().execSQL("update t_downloading set size = ? where server_id = ?", new Object[]{size, downloadable.getId()});
    }

    public static void deleteDownload(Downloadable downloadable) {
        // Removes all in-progress rows with this server_id; the finished-files table is untouched.
        DataBaseOpenHelper.getInstance().execSQL("delete from t_downloading where server_id = ?", new Object[]{downloadable.getId()});
    }

    public static void insertDownloaded(Downloadedable downloadedable) {
        // Fifteen columns are written; state is left out, so it stays null in t_downloaded.
        String sql = "insert into t_downloaded(server_id,name,categoryType,type,eventType,bussinessType,logoSrc,downloadUrl,size,path,posLongitude,posLatitude,showDate,showTime,create_time) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        DataBaseOpenHelper.getInstance().execSQL(sql, new Object[]{downloadedable.getId(), downloadedable.getName(), downloadedable.getCategoryType(), downloadedable.getType(),
                downloadedable.getEventType(), downloadedable.getBussinessType(), downloadedable.getLogoSrc(), downloadedable.getDownloadUrl(), downloadedable.getSize(),
                downloadedable.getPath(), downloadedable.getPosLongitude(), downloadedable.getPosLatitude(), downloadedable.getShowDate(), downloadedable.getShowTime(),
                DateUtilities.getFormatDate("yyyy-MM-dd HH:mm:ss")});
    }

    public static List<Downloadedable> getDownloadeds() {
        String sql = "select * from t_downloaded order by create_time";
        List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, null);
        List<Downloadedable> returnVal = new ArrayList<Downloadedable>(rows.size());
        for (Map<String, String> row : rows) {
            returnVal.add(createDownloadedable(row));
        }
        return returnVal;
    }

    /**
     * Like the in-progress view, this reads the row map lazily; getSize throws
     * NumberFormatException if the size column is null or not a number.
     */
    private static Downloadedable createDownloadedable(final Map<String, String> row) {
        Downloadedable createDownloadedable = new Downloadedable() {
            private static final long serialVersionUID = 1L;

            @Override
            public long getSize() {
                return Long.parseLong(row.get("size"));
            }

            @Override
            public String getPath() {
                return row.get("path");
            }

            @Override
            public String getName() {
                return row.get("name");
            }

            @Override
            public String getLogoSrc() {
                return row.get("logoSrc");
            }

            @Override
            public String getId() {
                return row.get("server_id");
            }

            @Override
            public String getDownloadUrl() {
                return row.get("downloadUrl");
            }

            @Override
            public String getCategoryType() {
                return row.get("categoryType");
            }

            @Override
            public String getType() {
                return row.get("type");
            }

            @Override
            public String getEventType() {
                return row.get("eventType");
            }

            @Override
            public String getBussinessType() {
                return row.get("bussinessType");
            }

            @Override
            public String getPosLongitude() {
                return row.get("posLongitude");
            }

            @Override
            public String getPosLatitude() {
                return row.get("posLatitude");
            }

            @Override
            public String getShowDate() {
                return row.get("showDate");
            }

            @Override
            public String getShowTime() {
                return row.get("showTime");
            }
        };
        return createDownloadedable;
    }

    public static void deleteDownloaded(Downloadedable downloadedable) {
        // Deletes only the database rows with this server_id.
        DataBaseOpenHelper.getInstance().execSQL("delete from t_downloaded where server_id = ?", new Object[]{downloadedable.getId()});
    }

    public static ArrayList<FileResource> queryDownloadedInfo() {
        String sql = "select * from t_downloaded";
        // showDate is compared as text, so the descending order follows string order of the stored
        // dates.
        sql += " order by showDate desc";
        Log.i("DataBaseManager", sql);
        List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, null);
        ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
        for (Map<String, String> row : rows) {
            fileResources.add(createFileResource(row));
        }
        return fileResources;
    }

    /**
     * Returns every finished row with this server id, an empty list when none match.
     */
    public static ArrayList<FileResource> queryDownloadedInfo(String server_id) {
        String sql = "select * from t_downloaded where server_id = ?";
        List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, new String[]{server_id});
        ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
        for (Map<String, String> row : rows) {
            fileResources.add(createFileResource(row));
        }
        return fileResources;
    }

    /**
     * Returns true when at least one finished row has this server id; the FileResource objects are
     * built only to be counted.
     */
    public static boolean queryISExistRes(String server_id) {
        String sql = "select * from t_downloaded where server_id = ?";
        List<Map<String, String>> rows = DataBaseOpenHelper.getInstance().rawQuery(sql, new String[]{server_id});
        ArrayList<FileResource> fileResources = new ArrayList<FileResource>();
        for (Map<String, String> row : rows) {
            fileResources.add(createFileResource(row));
        }
        if (fileResources == null || fileResources.size() < 1)
            return false;
        return true;
    }

    /**
     * Renames columns into FileResource fields: downloadUrl becomes playUrl, logoSrc becomes
     * thumbImageUrl, name becomes fileName, and showDate/showTime become date/time. size is kept
     * as text in fileSize.
     */
    private static FileResource createFileResource(Map<String, String> row) {
        FileResource fileResource = new FileResource();
        fileResource.resourceId = row.get("server_id");
        fileResource.type = row.get("type");
        fileResource.categoryType = row.get("categoryType");
        fileResource.bussinessType = row.get("bussinessType");
        fileResource.eventType = row.get("eventType");
        fileResource.playUrl = row.get("downloadUrl");
        fileResource.thumbImageUrl = row.get("logoSrc");
        fileResource.fileName = row.get("name");
        fileResource.date = row.get("showDate");
        fileResource.time = row.get("showTime");
        fileResource.posLongitude = row.get("posLongitude");
        fileResource.posLatitude = row.get("posLatitude");
        fileResource.fileSize = row.get("size");
        fileResource.path = row.get("path");
        return fileResource;
    }
}
