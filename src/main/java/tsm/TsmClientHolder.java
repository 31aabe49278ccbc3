package tsm;

import android.content.Context;

import com.priralio.tsmproxy.ITsmClientService;

import ui.ViewState;

import ui.dialog.ActionHandler;

/**
 * Shared mutable state for one client. The connection fills in service and regId once the service
 * binds.
 */
public final class TsmClientHolder
{
    public ViewState stateA;
    public ViewState stateB;
    public int regId;
    public Context context;
    public TsmServiceProxy serviceProxy;
    public ActionHandler eventDispatcher;
    public TsmClientServiceListenerStub listener;
    public TsmServiceConnection connection;
    public ITsmClientService service;

    public TsmClientHolder(){}
}
