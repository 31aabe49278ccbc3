/*
 * Abstract binder base for the service interface, declaring only a zero-valued transaction
 * constant.
 */
package app.tsm.ipc;

import android.os.Binder;

import com.priralio.tsmproxy.ITsmClientService;

public abstract class TsmClientServiceStub extends Binder implements ITsmClientService{
    public static final int TRANSACTION_DEFAULT = 0;

}
