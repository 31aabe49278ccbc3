package setup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import callback.ErrorHandler;

import tsm.TsmClientHolder;

import ui.dialog.ActionHandler;

/**
 * The USIM setup steps of the sign-in, run by `handler` (ActionHandler mode 2). `steps` holds the
 * done steps: 1 permissions, 2 agent version, 4 agent bound, 8 agent state.
 */
public final class ActivityState {

    public final Activity activity;
    public int steps;
    public boolean running;
    public final SharedPreferences preferences;
    public final ActionHandler handler;
    public TsmClientHolder tsmClient;
    public final StepListener versionListener;
    public final StepListener bindListener;
    public final StepListener agentStateListener;
    public final ErrorHandler host;
    public final ErrorHandler errorHandler;

    public ActivityState(Activity activity, ErrorHandler host) {
        this.activity = activity;
        this.host = host;
        this.errorHandler = host;
        preferences = activity.getSharedPreferences("mylgid_usim", Context.MODE_PRIVATE);
        handler = new ActionHandler(this, Looper.getMainLooper());
        versionListener = new StepListener(this);
        bindListener = new StepListener(this);
        agentStateListener = new StepListener(this);
    }

    /**
     * Shows the message and ends the sign-in.
     */
    public final void showError(int message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * The agent's state: 2000 ready (step 8 done, next step), 2002 still checking (the agent
     * answers again through the listener), anything else ends the flow through the error handler.
     */
    public static void handleAgentState(ActivityState state, int result) {
        if (result == 2000) {
            state.steps |= 8;
            state.running = false;
            state.handler.sendEmptyMessage(1);
        } else if (result != 2002) {
            state.errorHandler.handle();
        }
    }
}
