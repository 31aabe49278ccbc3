/*
 * Uses double-checked locking: the volatile field is read once without the lock, and only a caller
 * that sees the sentinel enters the synchronized block.
 */
package app.di;

import app.inject.Provider;

/**
 * Asks the delegate once and keeps its value.
 */
public final class LazyProvider implements Provider {

    public volatile Provider delegate;

    /**
     * A distinct sentinel object marks the empty state instead of null, so a null result from the
     * delegate is cached too.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile Object instance = UNINITIALIZED;

    public LazyProvider(Provider delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        Object obj = instance;
        if (obj == UNINITIALIZED) {
            synchronized (this) {
                obj = instance;
                if (obj == UNINITIALIZED) {
                    obj = delegate.get();
                    instance = obj;
                    // Dropping the delegate lets it be collected; if delegate.get throws, instance
                    // keeps the sentinel and the next call tries again.
                    delegate = null;
                }
            }
        }
        return obj;
    }
}
