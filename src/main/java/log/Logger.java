package log;

import android.util.Log;

/**
 * Log helper of the sign-in module.
 */
public final class Logger {

    public static int mode = 0;

    public static void log(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
