package app.di;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.inject.Provider;

/**
 * Collects the values of all providers into a set on first access.
 */
public final class ProviderSet implements Provider {

    public volatile Set providers;

    public volatile Set instances;

    @Override
    public final Object get() {
        // providers must be set before the first get. It is cleared afterwards, so later additions
        // are never read.
        if (instances == null) {
            synchronized (this) {
                if (instances == null) {
                    Set collected = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    synchronized (this) {
                        for (Provider provider : (Set<Provider>) this.providers) {
                            collected.add(provider.get());
                        }
                        // Published only when complete; a provider that throws leaves it unset.
                        this.instances = collected;
                        this.providers = null;
                    }
                }
            }
        }
        // Callers get a read-only view; the backing set itself is concurrent.
        return Collections.unmodifiableSet(instances);
    }
}
