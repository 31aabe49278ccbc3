package usimagent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

/**
 * Stand-in for the LG U+ USIM agent app (package com.priralio.tsmproxy), whose bound service
 * com.priralio.tsmproxy.TsmClientService lives in another app: the Binder that service's onBind
 * returns. It answers the transaction codes the app's TsmClientServiceProxy sends and calls back
 * each client's listener binder with the codes TsmClientServiceListenerStub reads, from the
 * device's own telephony data. A run or test hands it to the system's bindService.
 */
public final class UsimAgent extends Binder {

    static final String DESCRIPTOR = "com.priralio.tsmproxy.ITsmClientService";
    static final String LISTENER = "com.priralio.tsmproxy.ITsmClientServiceListener";

    public final Context context;
    public final SparseArray<IBinder> listeners = new SparseArray<>();
    public int lastRegId;

    public UsimAgent(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        switch (code) {
            case 1: // register a listener: answers its registration id
                lastRegId++;
                listeners.put(lastRegId, data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(lastRegId);
                return true;
            case 3: { // open the client's session: the listener hears 1 (connected)
                int regId = data.readInt();
                data.readInt();
                reply.writeNoException();
                send(regId, 1);
                return true;
            }
            case 4: // unregister
                listeners.remove(data.readInt());
                reply.writeNoException();
                return true;
            case 8: { // agent state for a phone number: 2002 (checking), then 2000 or 2003 as 4
                data.readInt();
                String phoneNumber = data.readString();
                reply.writeNoException();
                reply.writeInt(2002);
                String line1Number = telephony.getLine1Number();
                int state = phoneNumber != null && line1Number != null
                        && PhoneNumberUtils.compare(phoneNumber, line1Number) ? 2000 : 2003;
                for (int i = 0; i < listeners.size(); i++) {
                    sendState(listeners.keyAt(i), state);
                }
                return true;
            }
            case 5: // requestTelephonyAuthNumber
            case 6: // requestTelephonyUsimSerialNumber
            case 7: // requestTelephonyLabel
            case 9: // requestTelephonyLibVersion
            case 10: // requestTelephonyProviderCode
            case 11: { // requestTelephonySubscriberId
                int regId = data.readInt();
                reply.writeNoException();
                answerTelephony(regId, code, telephony);
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Answers a telephony request through the listener: the device id (IMEI) the sign-in
     * authenticates the device with as 9, the USIM serial as 7 followed by 11 (the serial is in),
     * the label (SIM operator name) as 6, the agent's version as 8, the provider code (MCC+MNC)
     * and the subscriber id as 10. A value that can't be read is answered with 12 (error code,
     * message, request type).
     */
    private void answerTelephony(int regId, int code, TelephonyManager telephony) {
        String[] reqTypes = {"authNumber", "serial", "label", "", "libVersion", "providerCode", "subscriberId"};
        int[] listenerCodes = {9, 7, 6, 0, 8, 10, 10};
        String reqType = reqTypes[code - 5];
        String value;
        try {
            switch (code) {
                case 5:
                    value = telephony.getImei();
                    break;
                case 6:
                    value = telephony.getSimSerialNumber();
                    break;
                case 7:
                    value = telephony.getSimOperatorName();
                    break;
                case 9:
                    value = context.getPackageManager().getPackageInfo("com.priralio.tsmproxy", 0).versionName;
                    break;
                case 10:
                    value = telephony.getSimOperator();
                    break;
                default:
                    value = telephony.getSubscriberId();
                    break;
            }
        } catch (SecurityException | PackageManager.NameNotFoundException e) {
            send(regId, 12, "E001", e.getMessage(), reqType);
            return;
        }
        if (value == null || value.isEmpty()) {
            send(regId, 12, "E002", "no " + reqType, reqType);
            return;
        }
        send(regId, listenerCodes[code - 5], value);
        if (code == 6) {
            send(regId, 11, value);
        }
    }

    private void send(int regId, int code, String... values) {
        IBinder listener = listeners.get(regId);
        if (listener == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LISTENER);
            for (String value : values) {
                data.writeString(value);
            }
            listener.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            listeners.remove(regId);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private void sendState(int regId, int state) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LISTENER);
            data.writeInt(state);
            listeners.get(regId).transact(4, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            listeners.remove(regId);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
