package com.priralio.tsmproxy;

import tsm.TsmClientServiceListenerStub;

import android.os.IInterface;
import android.os.RemoteException;

public interface ITsmClientService extends IInterface {

    void setChannel(int i) throws RemoteException;

    void setMode(int i) throws RemoteException;

    void setPriority(int i) throws RemoteException;

    void setQuality(int i) throws RemoteException;

    void setStatus(int i) throws RemoteException;

    void setTimeout(int i) throws RemoteException;

    int registerClient(String uuid, int timeOut) throws RemoteException;

    int submitRequest(TsmClientServiceListenerStub listenerStub) throws RemoteException;

    void setVolume(int i) throws RemoteException;

    void setRetryCount(int i) throws RemoteException;

}
