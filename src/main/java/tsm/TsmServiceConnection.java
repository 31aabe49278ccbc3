package tsm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.tsm.ipc.TsmClientServiceProxy;
import app.tsm.ipc.TsmClientServiceStub;

import com.priralio.tsmproxy.ITsmClientService;

import log.Logger;

public final class TsmServiceConnection implements ServiceConnection {

    public final TsmClientHolder client;

    public TsmServiceConnection(TsmClientHolder usimLib) {
        client = usimLib;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Reading a static field makes sure the stub class is initialized.
        int initState = TsmClientServiceStub.TRANSACTION_DEFAULT;
        ITsmClientService asInterface;
        if (service == null) {
            asInterface = null;
        } else {
            IInterface queryLocalInterface = service.queryLocalInterface("com.priralio.tsmproxy.ITsmClientService");
            // A binder from another process, or one whose local object has another type, is used
            // through a proxy that wraps the raw binder.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITsmClientService)) {
                TsmClientServiceProxy proxy = new TsmClientServiceProxy();
                proxy.remote = service;
                asInterface = proxy;
            } else {
                asInterface = (ITsmClientService) queryLocalInterface;
            }
        }
        TsmClientHolder usimLib = client;
        usimLib.service = asInterface;
        try {
            // The listener is registered first. The returned id is stored before it is passed to
            // connectClient, so clientId is set even if connectClient throws.
            int newRegId = usimLib.clientId = asInterface.registerClient(usimLib.listener);
            usimLib.service.connectClient(newRegId);
            Logger.log(3, "UsimLib", "mRegId: " + usimLib.clientId);
        } catch (RemoteException e) {
            Logger.logError("UsumLib", "TsmClient, onServiceConnected", e);
        }
        Logger.log(3, "UsimLib", "service onServiceConnected");
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName className) {
        // Clearing service marks the client as unbound. clientId keeps its last value.
        client.service = null;
        Logger.log(3, "UsimLib", "service onServiceDisconnected");
    }
}
