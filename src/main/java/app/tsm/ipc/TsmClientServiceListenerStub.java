/*
 * Server side of the listener interface. onTransact checks the interface token, reads each
 * callback's arguments in the order the sender wrote them, and posts them to the owning client's
 * Handler with the transaction code as the message's what value. The binder thread only packs the
 * data, so the listener's work runs later on the handler's thread. Callbacks with two or three
 * strings are wrapped in a JSONObject, and single values pass through as the message object. The
 * class casts itself to TsmServiceListener, so only that subclass works here.
 */
package app.tsm.ipc;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.priralio.tsmproxy.ITsmClientServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;
import tsm.RequestParcelable;
import tsm.TsmServiceListener;

/**
 * Receives listener callbacks from the remote service and forwards each one
 * to the listener's handler as a message with the transaction code as "what".
 */
public abstract class TsmClientServiceListenerStub extends Binder
        implements ITsmClientServiceListener
{
    @Override
    public final IBinder asBinder()
    {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        // Codes 1 to 12 must match the numbers the remote side uses when it calls this listener;
        // an unknown code falls through to Binder's default handling.
        switch (code) {
            case 1:
                // Throws SecurityException if the caller's token differs, so no argument is read
                // from a parcel meant for another interface.
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                // The cast throws ClassCastException unless the concrete object is a
                // TsmServiceListener.
                TsmServiceListener stub = (TsmServiceListener)this;
                Handler handler = stub.client.handler;

                // Code 1 carries no arguments, so only the what value is posted.
                handler.sendMessage(handler.obtainMessage(1));

                // Writes the no-exception header that the caller's readException expects to find.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");
                // The two strings must be read in this order: progress first, then the message.
                String progress = data.readString();
                String message = data.readString();

                TsmServiceListener stub1 = (TsmServiceListener)this;
                Logger.log(3, "UsimLib", "onProgressChanged");
                try {
                    JSONObject data1 = new JSONObject();
                    // Android's org.json removes a key whose value is null, so a null string
                    // leaves that key out of the object.
                    data1.put("progress", progress);
                    data1.put("msg", message);

                    Handler handler1 = stub1.client.handler;
                    handler1.sendMessage(handler1.obtainMessage(2, data1));

                } catch (JSONException e1) {
                    // If building the JSON fails, the error is logged and no message is posted,
                    // but the call still replies normally.
                    Logger.error("UsimLib", "onProgressChanged, e: " + e1.getMessage(), e1);
                }

                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");
                RequestParcelable request = null;

                // A leading int says whether a parcelable follows; zero means the handler receives
                // a null object.
                if (data.readInt() != 0) {
                    request = RequestParcelable.CREATOR.createFromParcel(data);
                }

                TsmServiceListener stub2 = (TsmServiceListener)this;
                handler = stub2.client.handler;
                handler.sendMessage(handler.obtainMessage(3, request));

                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                int request2 = data.readInt();

                TsmServiceListener stub4 = (TsmServiceListener)this;
                Handler handler2 = stub4.client.handler;
                // The int is boxed because a Message's obj field holds only references.
                handler2.sendMessage(handler2.obtainMessage(4, Integer.valueOf(request2)));

                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");
                String agentProgress = data.readString();
                String agentMessage = data.readString();

                TsmServiceListener stub5 = (TsmServiceListener)this;
                // Same shape as code 2 but with no entry log, and it catches any Exception,
                // including one thrown while posting.
                try
                {
                    JSONObject json = new JSONObject();

                    json.put("progress", agentProgress);
                    json.put("msg", agentMessage);

                    Handler handler4 = stub5.client.handler;
                    handler4.sendMessage(handler4.obtainMessage(5, json));
                }
                catch (Exception e1)
                {
                    Logger.error("UsimLib", "onAgentStateProgressChanged, e: " + e1.getMessage(), e1);
                }

                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                // Codes 6 to 11 share one shape: a single string, possibly null, is read and
                // posted unchanged as the message object.
                String request6 = data.readString();

                TsmServiceListener stub6 = (TsmServiceListener)this;
                Handler handler6 = stub6.client.handler;
                handler6.sendMessage(handler6.obtainMessage(6, request6));

                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                String request7 = data.readString();

                TsmServiceListener stub7 = (TsmServiceListener)this;
                Handler handler7 = stub7.client.handler;
                handler7.sendMessage(handler7.obtainMessage(7, request7));

                reply.writeNoException();
                return true;
            case 8:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                String request8 = data.readString();

                TsmServiceListener stub8 = (TsmServiceListener)this;
                Handler handler8 = stub8.client.handler;
                handler8.sendMessage(handler8.obtainMessage(8, request8));

                reply.writeNoException();
                return true;
            case 9:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                String str9 = data.readString();

                TsmServiceListener stub9 = (TsmServiceListener)this;
                Handler handler9 = stub9.client.handler;
                handler9.sendMessage(handler9.obtainMessage(9, str9));

                reply.writeNoException();
                return true;
            case 10:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                String str10 = data.readString();

                TsmServiceListener stub10 = (TsmServiceListener)this;
                Handler handler10 = stub10.client.handler;
                handler10.sendMessage(handler10.obtainMessage(10, str10));

                reply.writeNoException();
                return true;
            case 11:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                String str11 = data.readString();

                TsmServiceListener stub11 = (TsmServiceListener)this;
                Handler handler11 = stub11.client.handler;
                handler11.sendMessage(handler11.obtainMessage(11, str11));

                reply.writeNoException();
                return true;
            case 12:
                data.enforceInterface("com.priralio.tsmproxy.ITsmClientServiceListener");

                String errorCode = data.readString();
                String errorMsg = data.readString();
                String reqType = data.readString();

                TsmServiceListener stub12 = (TsmServiceListener)this;
                JSONObject json12 = new JSONObject();
                try {
                    json12.put("errorCode", errorCode);
                    json12.put("errorMsg", errorMsg);
                    json12.put("reqType", reqType);

                } catch (Exception e12) {
                    Logger.error("UsimLib", "onError, e: " + e12.getMessage(), e12);
                }

                // Unlike codes 2 and 5, the message is posted even after an exception, carrying
                // whichever keys were stored before the failure.
                Handler handler12 = stub12.client.handler;
                handler12.sendMessage(handler12.obtainMessage(12, json12));

                reply.writeNoException();
                return true;

            // The descriptor query is answered with the descriptor string alone; no token is
            // checked and no exception header is written.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.priralio.tsmproxy.ITsmClientServiceListener");
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
