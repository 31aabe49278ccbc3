/*
 * ConcurrentHashMap subclass that only adds a constructor taking an initial capacity.
 */
package app.cache;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCache extends ConcurrentHashMap {

    public ConcurrentCache(int initialCapacity) {
        super(initialCapacity);
    }
}
