package callback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Buttons of the sign-in dialogs. 0 and 3 open the app's settings, 1 and 4 are "later", 2 opens the
 * store page of a browser. Each ends the sign-in.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int action;

    public DialogClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
            case 3:
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                break;
            case 2:
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.android.chrome")));
                break;
        }
        activity.finish();
    }
}
