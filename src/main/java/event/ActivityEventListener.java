package event;

import com.wellevel.mylgid.activity.ActivityMyLgId;

import tsm.TsmEventListener;

/**
 * Receives the agent's telephony data for the sign-in activity.
 */
public final class ActivityEventListener implements TsmEventListener {

    public final ActivityMyLgId activity;

    public ActivityEventListener(ActivityMyLgId activity) {
        this.activity = activity;
    }
}
