/*
 * Client side of the remote service. Each call obtains a data parcel and a reply parcel, writes
 * the interface token and its arguments, runs a blocking transact with a fixed code for that
 * method, and rethrows any remote exception through readException. Both parcels are recycled in
 * finally, so they go back to the pool even when transact or readException throws. Methods whose
 * only argument is a registration id share sendRegId; the others repeat the same steps with their
 * own argument layout.
 */
package app.tsm.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.priralio.tsmproxy.ITsmClientService;

import tsm.TsmServiceListener;

/**
 * Client side of the remote service; each call is sent as a binder transaction.
 */
public final class TsmClientServiceProxy implements ITsmClientService {

    /**
     * Must be assigned before any call; each transaction method dereferences it and throws
     * NullPointerException while it is null.
     */
    public IBinder remote;

    @Override
    public final void setVolume(int volume) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token has to be written first; the receiving side checks it before reading any
            // argument.
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(volume);
            // A null string follows the int, giving this code a two-field payload; setChannel,
            // setQuality, setTimeout, setRetryCount and setStatus use the same layout.
            data.writeString(null);
            // Flag 0 makes the call synchronous, so the thread waits until the remote has filled
            // reply.
            this.remote.transact(18, data, reply, 0);
            // Rethrows an exception the remote wrote into reply, so a remote failure surfaces
            // here.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder()
    {
        return this.remote;
    }

    @Override
    public final void setMode(int mode) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(mode);
            // Unlike the other setters, setMode writes only the int, with no trailing null string.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setChannel(int channel) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(channel);
            data.writeString(null);
            // Each method's transaction code, here 16, is fixed and must match the number the
            // remote side assigns to that call.
            this.remote.transact(16, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setQuality(int quality) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(quality);
            data.writeString(null);
            this.remote.transact(15, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setTimeout(int timeout) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(timeout);
            data.writeString(null);
            this.remote.transact(19, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setRetryCount(int retryCount) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(retryCount);
            data.writeString(null);
            this.remote.transact(14, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int requestAgentState(String phoneNumber, int requestType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            // requestType is written before the phone number. Swapping them would break the remote's
            // read order.
            data.writeInt(requestType);
            data.writeString(phoneNumber);
            this.remote.transact(8, data, reply, 0);
            reply.readException();
            // The int result sits after the exception header, so readException must run first to
            // consume that header.
            int i = reply.readInt();
            return i;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int registerClient(TsmServiceListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            // The listener goes over as a binder object so the remote can call back into it; a
            // null listener writes a null binder.
            data.writeStrongBinder(listener == null ? null : listener);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            // Returns the int the remote wrote after the exception header.
            int i = reply.readInt();
            return i;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void connectClient(int regId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(regId);
            // A zero int follows the id, so connectClient's payload is two ints.
            data.writeInt(0);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setStatus(int status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(status);
            data.writeString(null);
            this.remote.transact(17, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void unregisterClient(int regId) throws RemoteException {
        // Codes 4 to 7 and 9 to 11 go through sendRegId; code 8 belongs to requestAgentState.
        sendRegId(4, regId);
    }

    @Override
    public final void requestTelephonyAuthNumber(int regId) throws RemoteException {
        sendRegId(5, regId);
    }

    @Override
    public final void requestTelephonyUsimSerialNumber(int regId) throws RemoteException {
        sendRegId(6, regId);
    }

    @Override
    public final void requestTelephonyLabel(int regId) throws RemoteException {
        sendRegId(7, regId);
    }

    @Override
    public final void requestTelephonyLibVersion(int regId) throws RemoteException {
        sendRegId(9, regId);
    }

    @Override
    public final void requestTelephonyProviderCode(int regId) throws RemoteException {
        sendRegId(10, regId);
    }

    @Override
    public final void requestTelephonySubscriberId(int regId) throws RemoteException {
        sendRegId(11, regId);
    }

    /**
     * Sends a call whose only argument is the client's registration id; the agent answers the
     * requestTelephony calls later through the listener.
     */
    private void sendRegId(int code, int regId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.priralio.tsmproxy.ITsmClientService");
            data.writeInt(regId);
            // Only the id follows the token, so all callers share one layout and differ only in
            // the code.
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
