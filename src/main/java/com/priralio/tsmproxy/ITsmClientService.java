/*
 * Declares a Binder-style remote interface, as IInterface implies, so every call may fail with
 * RemoteException. Most methods take one int and return nothing: some set a value such as channel,
 * mode or volume, others name a request by registration id. registerClient takes a
 * TsmServiceListener and returns an int. requestAgentState returns an int for a phone number and
 * request type.
 */
package com.priralio.tsmproxy;

import tsm.TsmServiceListener;

import android.os.IInterface;
import android.os.RemoteException;

public interface ITsmClientService extends IInterface {

    void setChannel(int channel) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    void connectClient(int regId) throws RemoteException;

    void setQuality(int quality) throws RemoteException;

    void setStatus(int status) throws RemoteException;

    void setTimeout(int timeout) throws RemoteException;

    int requestAgentState(String phoneNumber, int requestType) throws RemoteException;

    int registerClient(TsmServiceListener listener) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    void setRetryCount(int retryCount) throws RemoteException;

    void unregisterClient(int regId) throws RemoteException;

    void requestTelephonyAuthNumber(int regId) throws RemoteException;

    void requestTelephonyUsimSerialNumber(int regId) throws RemoteException;

    void requestTelephonyLabel(int regId) throws RemoteException;

    void requestTelephonyLibVersion(int regId) throws RemoteException;

    void requestTelephonyProviderCode(int regId) throws RemoteException;

    void requestTelephonySubscriberId(int regId) throws RemoteException;

}
