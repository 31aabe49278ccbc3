/*
 * Provider that forwards each get to a replaceable inner provider; the field is volatile, so a new
 * assignment is visible to later callers on other threads.
 */
package app.di;

import app.cache.ConcurrentCache;
import app.inject.Provider;

public final class DelegateProvider implements Provider {

    public volatile Provider provider;

    public ConcurrentCache cache;

    public static final Limit DEFAULT_LIMIT = new Limit(1);

    public static final ConcurrentCache INITIAL_CAPACITY = new ConcurrentCache(16);

    @Override
    public final Object get() {
        return provider.get();
    }
}
