/*
 * Registers a ServiceCallback together with the Executor its calls run on.
 */
package app.events;

import java.util.concurrent.Executor;

import callback.ServiceCallback;

public interface ListenerSource {

    void addListener(Executor callbackExecutor, ServiceCallback callback);
}
