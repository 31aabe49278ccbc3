/*
 * Click listener for a dialog button. The behaviour depends only on the action fixed at
 * construction, and the clicked button index is ignored. Action 0 also opens the settings screen;
 * every action finishes the activity.
 */
package setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Buttons of the USIM permission dialog: 0 opens the app's settings, 1 cancels. Both end the sign-in.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final ActivityState state;
    public final int action;

    public PermissionDialogListener(ActivityState state, int action) {
        this.state = state;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 0) {
            // The package: URI built from the activity's own package name selects this app's
            // details page.
            state.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", state.activity.getPackageName(), null)));
        }
        // finish runs after startActivity, so the settings screen opens while the sign-in activity
        // closes.
        state.activity.finish();
    }
}
