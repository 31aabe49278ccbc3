package customtab;

import android.app.Activity;

/**
 * Holds the activity that opens the sign-in page in a custom tab.
 */
public final class CustomTabHelper {

    public final Activity activity;

    public CustomTabHelper(Activity activity) {
        this.activity = activity;
    }
}
