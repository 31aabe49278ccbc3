package tsm;

import app.tsm.ipc.TsmClientServiceListenerBinder;

public final class TsmClientServiceListenerStub extends TsmClientServiceListenerBinder
{
    public final TsmClientHolder holder;

    public TsmClientServiceListenerStub(final TsmClientHolder holder)
    {
        super();
        this.holder = holder;
        // Registers this object as the local implementation for the listener descriptor.
        this.attachInterface(this, "com.priralio.tsmproxy.ITsmClientServiceListener");
    }
}
