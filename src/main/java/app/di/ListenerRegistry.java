/*
 * Stores callbacks with their executors in a map of concurrent maps, guarded by the object's lock;
 * addListener files every callback under the single Logger.class key.
 */
package app.di;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.events.ListenerBinder;
import app.events.ListenerSource;
import callback.ServiceCallback;
import log.Logger;

public final class ListenerRegistry implements ListenerSource, ListenerBinder {

    public final Executor executor;

    public final HashMap listeners = new HashMap<>();

    public ArrayDeque pendingEvents = new ArrayDeque<>();

    public ListenerRegistry(Executor executor) {
        this.executor = executor;
    }

    @Override
    public final void addListener(Executor callbackExecutor, ServiceCallback callback) {
        synchronized (this) {
            // Throws NullPointerException for a null executor before anything is stored.
            callbackExecutor.getClass();
            // Creates the inner map on first use; adding the same callback again replaces its
            // executor.
            if (!this.listeners.containsKey(Logger.class)) {
                this.listeners.put(Logger.class, new ConcurrentHashMap<>());
            }
            ((ConcurrentHashMap) this.listeners.get(Logger.class)).put(callback, callbackExecutor);
        }
    }
}
