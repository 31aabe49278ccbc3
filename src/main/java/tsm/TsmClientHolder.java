package tsm;

import android.content.Context;

import com.priralio.tsmproxy.ITsmClientService;

import app.tsm.ipc.TsmClientServiceProxy;

import setup.StepListener;

import ui.ViewState;

import ui.dialog.ActionHandler;

/**
 * Shared mutable state for one client. The connection fills in service and clientId once the service
 * binds.
 */
public final class TsmClientHolder
{
    public ViewState stateA;
    public ViewState stateB;
    public int clientId;
    public Context activity;
    public TsmClientServiceProxy serviceProxy;
    public ActionHandler handler;
    public TsmServiceListener listener;
    public TsmServiceConnection connection;
    public ITsmClientService service;
    public int requestType;
    public StepListener bindListener;
    public StepListener agentStateListener;
    public TsmEventListener eventListener;

    public TsmClientHolder(){}
}
