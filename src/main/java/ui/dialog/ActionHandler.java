/*
 * A single Handler whose behaviour is fixed by the mode its constructor sets: mode 0 runs dialog
 * button callbacks and dismissals, mode 2 drives a setup sequence for an activity, and mode 3
 * receives results for a TsmClientHolder; mode 1 has no case of its own. In mode 2 each message 1
 * reads the bit mask in ActivityState.steps and runs the step for its lowest clear bit, and the
 * running flag stops a second message from starting a step while one is underway. Mode 3 closes
 * that loop: its message 1 sets bit 4, clears running and posts message 1 back to the state's
 * handler, so the sequence moves on to the agent-state step. Once bits 1, 2, 4 and 8 are all set,
 * the client is handed to ActivityMyLgId, whose event listener then lets the serial, IMEI and
 * failure messages of mode 3 take effect.
 */
package ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.wellevel.mylgid.activity.ActivityMyLgId;
import com.priralio.tsmproxy.ITsmClientService;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import androidx.core.app.ActivityCompat;
import event.ActivityEventListener;
import log.Logger;
import util.PermissionUtils;
import util.Utils;
import setup.ActivityState;
import setup.PermissionDialogListener;
import setup.StepListener;
import tsm.TsmClientHolder;
import tsm.TsmServiceListener;
import tsm.TsmEventListener;
import tsm.TsmServiceConnection;
import tsm.VersionCheckTask;

public final class ActionHandler extends Handler {
    /**
     * These button codes have the same values as DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE
     * and BUTTON_NEUTRAL, so msg.what can be passed straight on as the which argument of onClick.
     */
    private static final int MSG_BUTTON_POSITIVE = -1;
    private static final int MSG_BUTTON_NEGATIVE = -2;
    private static final int MSG_BUTTON_NEUTRAL = -3;
    /**
     * Sent by ClickAction action 0, with the dialog as obj.
     */
    private static final int MSG_DISMISS = 1;

    /**
     * Selects the branch of handleMessage, and each constructor pairs it with the type held in
     * payload: 0 a WeakReference to the dialog, 1 the main Looper, 2 an ActivityState, 3 a
     * TsmClientHolder. The casts in handleMessage depend on that pairing.
     */
    public final int mode;
    public final Object payload;

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * builds the AlertController.
     */
    public ActionHandler(DialogInterface dialog) {
        super();
        mode = 0;
        // the dialog is held weakly so that the handler does not keep it alive
        payload = new WeakReference<>(dialog);
    }

    /**
     * Runs on the given looper but stores the main looper whatever is passed; handleMessage has no
     * mode 1 case, so these messages reach Handler's own handleMessage.
     */
    public ActionHandler(Looper looper) {
        super(looper);
        mode = 1;
        payload = Looper.getMainLooper();
    }

    public ActionHandler(ActivityState state, Looper looper) {
        super(looper);
        mode = 2;
        payload = state;
    }

    /**
     * Created by the bind step of mode 2 and stored as holder.handler; it runs on the looper of
     * the thread that handles that step.
     */
    public ActionHandler(TsmClientHolder holder) {
        super();
        mode = 3;
        payload = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                switch (msg.what) {
                    case MSG_DISMISS:
                        ((DialogInterface) msg.obj).dismiss();
                        break;

                    case MSG_BUTTON_POSITIVE:
                    case MSG_BUTTON_NEGATIVE:
                    case MSG_BUTTON_NEUTRAL:
                        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) msg.obj;
                        // get() returns null once the dialog has been garbage collected, and the
                        // listener is then called with a null dialog.
                        DialogInterface d = ((WeakReference<DialogInterface>) payload).get();

                        listener.onClick(d, msg.what);

                        break;
                }
                break;
            case 2:
                if (msg.what == 1) { // advance to the next setup step
                    final ActivityState activityState = (ActivityState) payload;
                    // While a step is underway its running flag is still set, so this message is a
                    // no-op; the flag is cleared again only by a step's completion path, as mode 3
                    // message 1 does for the bind step.
                    if (activityState.running) {
                        return;
                    }
                    activityState.running = true;
                    // The lowest clear bit picks the step. Example: steps = 3 has bits 1 and 2
                    // set, so the tests for 1 and 2 fail and the bind step for bit 4 runs; steps =
                    // 15 falls through to the final hand-over.
                    int i = activityState.steps;
                    Activity activity = activityState.activity;
                    if ((i & 1) == 0) {
                        String[] permissions = PermissionUtils.PERMISSIONS;
                        final boolean canRequest = PermissionUtils.shouldShowRationale(activity, permissions);

                        // The explanation dialog appears only when the stored preference is false
                        // and shouldShowRationale returns false; a missing preference reads as
                        // true, so on the first pass the system is always asked directly, with
                        // request code 101.
                        if (!activityState.preferences.getBoolean("isFirstRequestPermissions", true) && !canRequest) {
                            // Not cancelable, so the user must pick one of the two buttons, each
                            // handled by a PermissionDialogListener tagged 0 or 1.
                            Utils.showDialog(new AlertDialog.Builder(activityState.activity)
                                    .setMessage(2131689635)
                                    .setPositiveButton(2131689637, new PermissionDialogListener(activityState, 0))
                                    .setNegativeButton(2131689627, new PermissionDialogListener(activityState, 1))
                                    .setCancelable(false));
                        } else {
                            ActivityCompat.requestPermissions(activityState.activity, permissions, 101);
                        }
                        // Returns with running still set, so no further step starts until running
                        // is cleared and bit 1 is set.
                        return;
                    } else if ((i & 2) == 0) {
                        // Sets the shared Logger mode before the asynchronous version check, which
                        // receives the activity and versionListener as its task arguments.
                        Logger.mode = 2;
                        new VersionCheckTask().execute(activity, activityState.versionListener);
                        return;
                    } else if ((i & 4) == 0) {
                        // The holder gets its mode 3 handler and activity first; the listener and
                        // connection are then built from the filled-in holder.
                        TsmClientHolder holder = new TsmClientHolder();
                        holder.handler = new ActionHandler(holder);
                        holder.activity = activity;
                        Logger.log(3, "UsimLib", "pkgName: " + activity.getPackageName());
                        holder.listener = new TsmServiceListener(holder);
                        holder.connection = new TsmServiceConnection(holder);
                        activityState.tsmClient = holder;
                        TsmClientHolder client = activityState.tsmClient;
                        // Attached before bindService so that mode 3 message 1 can find the
                        // ActivityState to advance.
                        client.bindListener = activityState.bindListener;
                        Intent intent = new Intent();
                        // An explicit intent naming both the package and the class of the service;
                        // bind flag 1 is Context.BIND_AUTO_CREATE.
                        intent.setClassName("com.priralio.tsmproxy", "com.priralio.tsmproxy.TsmClientService");
                        intent.setAction("com.priralio.tsmproxy.ITsmClientService");
                        TsmServiceConnection connection = client.connection;
                        if (client.activity.bindService(intent, connection, 1)) {
                            Logger.log(3, "UsimLib", "bindService successful");
                        } else {
                            Logger.log(3, "UsimLib", "bindService fail");
                            // A refused bind produces no connection callback, so the error is
                            // shown here unless the activity is already finishing.
                            ActivityState failedState = client.bindListener.state;
                            if (!failedState.activity.isFinishing()) {
                                failedState.showError(2131689636);
                            }
                        }
                    } else if ((i & 8) == 0) {
                        TsmClientHolder client = activityState.tsmClient;
                        // Attached before the request so that a later mode 3 message 4 carrying an
                        // agent state reaches this ActivityState.
                        client.agentStateListener = activityState.agentStateListener;
                        int result;
                        try {
                            ITsmClientService service = client.service;
                            int requestType = client.requestType;
                            // getLine1Number can return null or an empty string, and then null is
                            // sent as the phone number.
                            String line1Number = ((TelephonyManager) client.activity.getSystemService("phone")).getLine1Number();
                            String phoneNumber = null;
                            if (line1Number != null && !line1Number.equals("")) {
                                // convert the international prefix to the domestic form
                                String localNumber = line1Number.replaceFirst("\\+82", "0");
                                // Example: "+821012345678" becomes "01012345678"; a number stored
                                // without prefix as "1012345678" matches no "+82", starts with 1
                                // and gets a leading 0, giving the same "01012345678".
                                phoneNumber = localNumber.startsWith("1") ? "0".concat(localNumber) : localNumber;
                            }
                            result = service.requestAgentState(phoneNumber, requestType);
                        } catch (Exception e) {
                            // Any exception, such as a null service or a SecurityException from
                            // the phone-number read, becomes result 2001, so this branch always
                            // calls handleAgentState exactly once.
                            Logger.error("UsimLib", "requestAgentStateWithUI, error: " + e.getMessage(), e);
                            result = 2001;
                        }
                        ActivityState.handleAgentState(activityState, result);
                    } else {
                        TsmClientHolder client = activityState.tsmClient;
                        ActivityMyLgId idActivity = activityState.host.activity;
                        // permissionPending makes the hand-over happen once. Later messages with all
                        // bits set do nothing.
                        if (idActivity.permissionPending) {
                            idActivity.permissionPending = false;
                            idActivity.tsmClient = client;
                            // With this listener set, mode 3 messages 6 to 12 for this holder stop
                            // being ignored.
                            client.eventListener = new ActivityEventListener(idActivity);
                            idActivity.setUplusFlag(idActivity.telecomInfo.operator);
                            idActivity.sendAllTelephonyData();
                        }
                    }
                }

                break;
            case 3:
                switch (msg.what) {
                    case 1: {
                        // Message 1 completes the bind step: bit 4 is set, running is cleared and
                        // message 1 is posted back, so mode 2 moves on to the agent-state step. A
                        // finishing activity stops the sequence here.
                        StepListener bindListener = ((TsmClientHolder) payload).bindListener;
                        if (bindListener != null) {
                            ActivityState state = bindListener.state;
                            if (state.activity.isFinishing()) {
                                return;
                            }
                            state.steps |= 4;
                            state.running = false;
                            state.handler.sendEmptyMessage(1);
                        }
                        return;
                    }

                    // Accepted, but nothing is done with them.
                    case 2:
                    case 3:
                        ((TsmClientHolder) payload).getClass();
                        return;

                    case 4:
                        // Carries an Integer result that goes through the same handleAgentState
                        // path as a result from the synchronous request, unless the activity is
                        // finishing.
                        if (((TsmClientHolder) payload).agentStateListener != null) {
                            int intValue = (Integer) msg.obj;
                            ActivityState state = ((TsmClientHolder) payload).agentStateListener.state;
                            if (state.activity.isFinishing()) {
                                return;
                            }
                            ActivityState.handleAgentState(state, intValue);
                        }
                        return;

                    case 5: {
                        StepListener agentStateListener = ((TsmClientHolder) payload).agentStateListener;
                        if (agentStateListener != null) {
                            JSONObject obj = (JSONObject) msg.obj;
                            agentStateListener.state.activity.isFinishing();
                        }
                        return;
                    }

                    // Messages 6, 8 and 10 leave the switch only when an event listener is set,
                    // and then only read obj as a String.
                    case 6:
                        if (((TsmClientHolder) payload).eventListener != null) {
                            break;
                        }
                        return;

                    // Message 7 stores the String obj as the activity's USIM serial; message 9
                    // below does the same for the IMEI.
                    case 7: {
                        TsmEventListener eventListener = ((TsmClientHolder) payload).eventListener;
                        if (eventListener != null) {
                            String obj = (String) msg.obj;
                            ((ActivityEventListener) eventListener).activity.usimSerial = obj;
                        }
                        return;
                    }

                    case 8:
                        if (((TsmClientHolder) payload).eventListener != null) {
                            break;
                        }
                        return;

                    case 9: {
                        TsmEventListener eventListener = ((TsmClientHolder) payload).eventListener;
                        if (eventListener != null) {
                            String obj = (String) msg.obj;
                            ((ActivityEventListener) eventListener).activity.imei = obj;
                        }
                        return;
                    }

                    case 10:
                        if (((TsmClientHolder) payload).eventListener != null) {
                            break;
                        }
                        return;

                    case 11: {
                        TsmEventListener eventListener = ((TsmClientHolder) payload).eventListener;
                        if (eventListener != null) {
                            String obj = (String) msg.obj;
                            ActivityMyLgId idActivity = ((ActivityEventListener) eventListener).activity;
                            // awaitingSerial is cleared before the finishing check, so a serial
                            // result continues the flow at most once, and a later message 11 or a
                            // serial failure in message 12 then does nothing.
                            if (!idActivity.awaitingSerial) {
                                return;
                            }
                            idActivity.awaitingSerial = false;
                            if (idActivity.isFinishing()) {
                                return;
                            }
                            idActivity.addUsimParams();
                            idActivity.openCustomTab();
                        }
                        return;
                    }

                    case 12: {
                        TsmEventListener eventListener = ((TsmClientHolder) payload).eventListener;
                        if (eventListener != null) {
                            JSONObject obj = (JSONObject) msg.obj;
                            ActivityMyLgId idActivity = ((ActivityEventListener) eventListener).activity;
                            if (idActivity.isFinishing()) {
                                return;
                            }
                            try {
                                String reqType = obj.optString("reqType");
                                obj.optString("errorCode");
                                obj.optString("errorMsg");
                                // A failed serial request while a serial is still awaited
                                // continues just as a received serial would, so the tab opens even
                                // though no serial arrived; other request types and error codes
                                // are ignored. Because the finishing check comes first, a
                                // finishing activity leaves the flag set.
                                if ("serial".equals(reqType) && idActivity.awaitingSerial) {
                                    String url = ActivityMyLgId.EXTRA_MYLGID_URL;
                                    Log.i("ActivityMyLgId", "Failed to get serial. continue progress.");
                                    idActivity.awaitingSerial = false;
                                    idActivity.addUsimParams();
                                    idActivity.openCustomTab();
                                }
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        return;
                    }

                    default:
                        return;
                }
                // Reached only by messages 6, 8 and 10 with an event listener set.
                String value = (String) msg.obj;
                return;
            default:
                // Mode 1, and any mode without a case, ends here.
                super.handleMessage(msg);
                break;
        }
    }
}
