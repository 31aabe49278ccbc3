package log;

import android.content.Context;
import android.content.pm.PackageManager;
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

    /**
     * The USIM agent version API.
     */
    public static String getServerUrl(Context context) {
        return "https://usim-agent.example/api/agent/version.json";
    }

    /**
     * The version name of the installed USIM agent app, "" when it is not installed.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo("com.priralio.tsmproxy", 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
