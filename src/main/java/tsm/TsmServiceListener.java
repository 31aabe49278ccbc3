/*
 * Binder listener for the agent's client service, keeping the client holder it serves.
 */
package tsm;

import app.tsm.ipc.TsmClientServiceListenerStub;

public final class TsmServiceListener extends TsmClientServiceListenerStub
{
    public final TsmClientHolder client;

    public TsmServiceListener(final TsmClientHolder holder)
    {
        super();
        this.client = holder;
        // Lets queryLocalInterface with this descriptor return this same object.
        this.attachInterface(this, "com.priralio.tsmproxy.ITsmClientServiceListener");
    }
}
