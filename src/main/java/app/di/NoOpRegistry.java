/*
 * Empty implementation of the listener-binding interface, adding nothing of its own.
 */
package app.di;

import app.events.ListenerBinder;

public final class NoOpRegistry implements ListenerBinder {
}
