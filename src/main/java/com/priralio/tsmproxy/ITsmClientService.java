package com.priralio.tsmproxy;

import tsm.TsmServiceListener;

import android.os.IInterface;
import android.os.RemoteException;

public interface ITsmClientService extends IInterface {

    void h(int channel) throws RemoteException;

    void f(int mode) throws RemoteException;

    void t(int priority) throws RemoteException;

    void j(int quality) throws RemoteException;

    void x(int status) throws RemoteException;

    void m(int timeout) throws RemoteException;

    int q(String callingPackageName, int uid) throws RemoteException;

    int r(TsmServiceListener stub) throws RemoteException;

    void D(int volume) throws RemoteException;

    void o(int retryCount) throws RemoteException;

    void unregisterClient(int regId) throws RemoteException;

    void requestTelephonyAuthNumber(int regId) throws RemoteException;

    void requestTelephonyUsimSerialNumber(int regId) throws RemoteException;

    void requestTelephonyLabel(int regId) throws RemoteException;

    void requestTelephonyLibVersion(int regId) throws RemoteException;

    void requestTelephonyProviderCode(int regId) throws RemoteException;

    void requestTelephonySubscriberId(int regId) throws RemoteException;

}
