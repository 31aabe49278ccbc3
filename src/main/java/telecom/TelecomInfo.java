package telecom;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The operator of the SIM in the device, e.g. "LG U+".
 */
public final class TelecomInfo {

    public final String operator;

    public TelecomInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        operator = telephonyManager != null ? telephonyManager.getSimOperatorName() : null;
    }
}
