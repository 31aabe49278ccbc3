package gms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for Google Play services availability on the device: it asks the package manager
 * whether com.google.android.gms is installed, enabled and at least at the minimum version.
 * Status codes: 0 available, 1 missing, 2 update required, 3 disabled.
 */
public final class PlayServicesChecker {
    public static final PlayServicesChecker INSTANCE = new PlayServicesChecker();
    static final String PACKAGE = "com.google.android.gms";

    public int checkAvailability(Context context, int minVersion) {
        PackageInfo info;
        try {
            // Only install state, version and enabled flag are read here; the package's signature
            // is not checked, whereas Play services' own availability check answers 9 (service
            // invalid) for a wrongly signed package.
            info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (info.getLongVersionCode() < minVersion) {
            return 2;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return 3;
        }
        return 0;
    }

    public Dialog createErrorDialog(Activity activity, int status, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        String message = status == 1 ? "This app needs Google Play services, which is missing."
                : status == 2 ? "This app needs a newer version of Google Play services."
                : "This app needs Google Play services to be enabled.";
        Intent intent = status == 3
                ? new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + PACKAGE))
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(status == 1 ? "Install" : status == 2 ? "Update" : "Enable",
                        (dialog, which) -> activity.startActivityForResult(intent, requestCode))
                .setOnCancelListener(cancelListener)
                .create();
    }

    public void notifyUnavailable(Context context) {
        Log.w("PlayServicesChecker", "Google Play services is not available on this device");
    }
}
