package callback;

import android.widget.Toast;

import com.wellevel.mylgid.R;
import com.wellevel.mylgid.activity.ActivityMyLgId;

/**
 * Ends the USIM steps of the sign-in when the agent can't be used: shows the message and finishes.
 */
public final class ErrorHandler {

    public final ActivityMyLgId activity;

    public ErrorHandler(ActivityMyLgId activity) {
        this.activity = activity;
    }

    public final void handle() {
        Toast.makeText(activity, R.string.usim_agent_error, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
