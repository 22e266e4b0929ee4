/*
 * Static Android helpers used across the app. Three builders make image-loader display options
 * that share the same placeholder and caching setup and differ only in the displayer's shape.
 * Other helpers turn exceptions into user-facing text, hide the keyboard, convert date and time
 * strings and format file sizes. The bar-height helpers write into the public static fields
 * instead of returning a value, so they must run before those fields are read. DrawCacheView saves
 * a bitmap through getCacheDirectory, which tries getExternalCacheDir first and falls back to the
 * internal cache.
 */
package com.tordalia.roadlens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import evvirel.commons.ui.imageloader.TransitionBitmapDisplayer;
import evvirel.commons.ui.imageloader.TransitionCircleBitmapDisplayer;
import evvirel.commons.ui.imageloader.TransitionRoundedBitmapDisplayer;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

public class Utilities {

    /**
     * Package-visible and 0 until set. createRoundedDisplayImageOptions reads it when the options
     * are built, so it must be set before that call for the corners to be rounded.
     */
    static int ICON_CORNER_RADIUS;

    /**
     * Written only by getTopBarHeight and stays 0 until that call succeeds.
     */
    public static int STATUS_BAR_HEIGHT = 0;
    /**
     * Height in pixels, written only by getBottomBarHeight and left at 0 if the system dimension
     * is not found.
     */
    public static int STATUS_BOTTOM_BAR_HEIGHT = 0;// 底部虚拟键盘的高度

    /**
     * No instances; every member is static.
     */
    private Utilities() {
    }

    /**
     * One resource id serves as the loading, empty-URI and failure placeholder and is also passed
     * to the displayer. The caller decides only whether images are cached on disk; memory caching
     * is always on.
     */
    public static DisplayImageOptions createDisplayImageOptions(int iconId, boolean bdiscstore) {
        final DisplayImageOptions options;
        options = new DisplayImageOptions.Builder().showImageOnLoading(iconId) // 加载中的图片
                .showImageForEmptyUri(iconId) // url 为空的默认图片
                .showImageOnFail(iconId) // url 失败的默认图片
                .cacheInMemory(true) // 缓存在内存
                .cacheOnDisk(bdiscstore) // 缓存在磁盘
                .considerExifParams(true) // 是否考虑JPEG手机方向
                .displayer(new TransitionBitmapDisplayer(iconId, 200, true, true, false)) // 动画播放时长
                .imageScaleType(ImageScaleType.EXACTLY) // 缩放类型设为精确模式
                .build();

        return options;
    }

    /**
     * Same setup as createDisplayImageOptions, but with a rounded displayer whose radius is the
     * value ICON_CORNER_RADIUS holds at the moment of the call.
     */
    public static DisplayImageOptions createRoundedDisplayImageOptions(int iconId, boolean bdiscstore) {
        final DisplayImageOptions options;
        options = new DisplayImageOptions.Builder().showImageOnLoading(iconId) // 加载中的图片
                .showImageForEmptyUri(iconId) // url 为空的默认图片
                .showImageOnFail(iconId) // url 失败的默认图片
                .cacheInMemory(true) // 缓存在内存
                .cacheOnDisk(bdiscstore) // 缓存在磁盘
                .considerExifParams(true) // 是否考虑JPEG手机方向
                // 指定图片显示层
                .displayer(new TransitionRoundedBitmapDisplayer(iconId, 200, true, true, false, ICON_CORNER_RADIUS, 0)) // 动画播放时长
                .imageScaleType(ImageScaleType.EXACTLY) // 缩放类型设为精确模式
                .build();

        return options;
    }

    /**
     * Same setup as createDisplayImageOptions, but with a circular displayer.
     */
    public static DisplayImageOptions createCircleDisplayImageOptions(int iconId, boolean bdiscstore) {
        final DisplayImageOptions options;
        options = new DisplayImageOptions.Builder().showImageOnLoading(iconId) // 加载中的图片
                .showImageForEmptyUri(iconId) // url 为空的默认图片
                .showImageOnFail(iconId) // url 失败的默认图片
                .cacheInMemory(true) // 缓存在内存
                .cacheOnDisk(bdiscstore) // 缓存在磁盘
                .considerExifParams(true) // 是否考虑JPEG手机方向
                // 指定圆形图片显示层
                .displayer(new TransitionCircleBitmapDisplayer(iconId, 200, true, true, false)) // 动画播放时长
                .imageScaleType(ImageScaleType.EXACTLY) // 缩放类型设为精确模式
                .build();

        return options;
    }

    /**
     * Picks the text to show the user. Any IOException, subclasses included, gives a fixed
     * network-error message. A CodeException gives its code-and-message text cut before the first
     * '[', so "Not found[404]" becomes "Not found". Anything else, including null (instanceof is
     * false for null), gives a generic error message.
     */
    public static String getExceptionMessage(Exception e) {

        String msg;

        if (e instanceof java.io.IOException) {
            msg = "网络异常，请稍后再试";
        } else if (e instanceof CodeException) {
            String codeMsg = ((CodeException) e).getCodeAndMessage();
            // The guard matters because indexOf returns -1 when there is no '[', and substring(0,
            // -1) would throw.
            if (codeMsg.contains("[")) {
                msg = codeMsg.substring(0, codeMsg.indexOf("["));
            } else {
                msg = codeMsg;
            }
        } else {
            msg = "发生错误，请稍后再试";
        }

        return msg;
    }

    /**
     * Returns true only when the input method is active and the activity has a focused view. The
     * context must be an Activity whenever the input method is active, or the cast throws.
     */
    public static boolean hideSoftkeyboard(Context context) {

        boolean bhide = false;
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager.isActive() && ((Activity) context).getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                    .getWindowToken(),
                    0);

            bhide = true;
        }

        return bhide;
    }

    /**
     * Shortens a time such as "08:05:30" to "08:05". If the text does not parse, it returns an
     * empty string.
     */
    public static String getTimeFormat(String strTime) {

        String strTimeView = "";

        SimpleDateFormat sdv = new SimpleDateFormat("HH:mm:ss");

        try {
            Date dt = sdv.parse(strTime);
            // The formatter is replaced so the parsed Date can be written back out without
            // seconds.
            sdv = new SimpleDateFormat("HH:mm");
            strTimeView = sdv.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strTimeView;
    }

    /**
     * Picks the largest unit in steps of 1024. MB and KB values above 100 drop the decimal:
     * 157286400 gives "150 MB", 1536 gives "1.5 KB" and 500 gives "500 B". GB always keeps one
     * decimal. A null Long throws when it is unboxed.
     */
    public static String getFileSize(Long fileSize) {
        final long k = 1024;
        final long m = k * 1024;
        final long g = m * 1024;

        if (fileSize >= g)
            return String.format("%.1f GB", (float) fileSize / g);
        if (fileSize >= m) {
            float floatNum = (float) fileSize / m;
            return String.format((floatNum > 100 ? "%.0f MB" : "%.1f MB"), floatNum);
        }
        if (fileSize >= k) {
            float floatNum = (float) fileSize / k;
            return String.format((floatNum > 100 ? "%.0f KB" : "%.1f KB"),
                    floatNum);
        }
        return String.format("%d B", fileSize);
    }

    /**
     * An exact string match against today's date as "yyyy-MM-dd" in the default time zone. Input
     * without leading zeros never matches, and a null date throws on equals.
     */
    public static Boolean isNowDate(String date) {
        boolean isToday;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String now = new String(sdf.format(c.getTime()));
        if (date.equals(now)) {
            isToday = true;
        } else {
            isToday = false;
        }
        return isToday;
    }

    /**
     * Parses "yyyy-MM-dd" and returns the full weekday name in the Chinese locale. Unparseable
     * input gives an empty string.
     */
    public static String getWeek(String date) {

        String strWeek = "";

        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt = formate.parse(date);
            formate = new SimpleDateFormat("EEEE", Locale.CHINA);
            strWeek = formate.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strWeek;
    }

    /**
     * Looks up the platform's config_showNavigationBar boolean by name. It returns false when the
     * lookup gives 0, meaning the resource was not found.
     */
    public static boolean isNavigationBarShow(Activity context) {
        boolean show = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar",
                "bool", "android");
        if (id > 0) {
            LogManager.logE(Utilities.class, "" + resources.getBoolean(id));
            show = resources.getBoolean(id);

        }

        return show;
    }

    /**
     * Returns nothing. It stores the platform navigation_bar_height dimension, converted to
     * pixels, in STATUS_BOTTOM_BAR_HEIGHT.
     */
    public static void getBottomBarHeight(Activity context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            Utilities.STATUS_BOTTOM_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
            LogManager.logE(Utilities.class, "" + resources.getDimensionPixelSize(resourceId));
        }
    }

    /**
     * Reads the status bar height resource id by reflection on the internal R$dimen class,
     * converts it to pixels and stores it in STATUS_BAR_HEIGHT. Any failure is printed and leaves
     * the field unchanged.
     */
    public static void getTopBarHeight(Activity context) {
        Class<?> c;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds an int resource id, read here through its string form.
            int x = Integer.parseInt(field.get(obj).toString());
            Utilities.STATUS_BAR_HEIGHT = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system share chooser. Without a file it shares plain text; with a file it shares
     * the file as an image stream together with the text.
     */
    public static void ShareSDK(Activity context, String title, File file, String content) {

        if (file == null) {
            ShareCompat.IntentBuilder.from(context)
                    .setType("text/plain")
                    .setText(content)
                    .startChooser();
        } else {
            ShareCompat.IntentBuilder.from(context)
                    .setType("image/*")
                    .setText(content)
                    .setStream(Uri.fromFile(file))
                    .startChooser();
        }
    }

    /**
     * Saves the bitmap as a PNG named after the current local time, down to the second, in the
     * cache directory. The File for that path is returned even when the bitmap is null or the
     * write failed, so callers cannot assume the file exists. Two saves in the same second use the
     * same name.
     */
    public static File DrawCacheView(Activity context, Bitmap bit) {

        // Locale.US keeps the digits in the file name ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                Locale.US);
        String pathName = new File(getCacheDirectory(context), sdf.format(new Date())
                + ".png").getPath();
        File file = null;
        try {
            if (bit != null) {
                FileOutputStream allfos = new FileOutputStream(pathName);
                bit.compress(Bitmap.CompressFormat.PNG, 100, allfos);
                allfos.close();
            } else {
                System.out.println("bitmap is NULL!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        file = new File(pathName);
        return file;
    }

    /**
     * Uses the external app cache when storage is mounted and the directory can be made. Otherwise
     * it uses the internal cache directory.
     */
    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = getExternalCacheDir(context, "cache");
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * Builds <external storage>/Android/data/<package>/<appDirName>. It returns null if the
     * directory cannot be created.
     */
    public static File getExternalCacheDir(Context context, String appDirName) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), appDirName);
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                LogManager.logE(Utilities.class,
                        "Unable to create external cache directory");
                return null;
            }
            // The empty .nomedia file makes media scanners skip the directory. It is created only
            // when the directory is new, and a failure is only logged, so the directory is still
            // returned.
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                LogManager.logE(Utilities.class,
                        "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

}
