package evvirel.commons.util;

import android.util.Log;

/**
 * Error log tagged with the simple name of the class that writes it.
 */
public class LogManager {

    public static void logE(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void logE(Class<?> cls, String msg, Throwable tr) {
        Log.e(cls.getSimpleName(), String.valueOf(msg), tr);
    }
}
