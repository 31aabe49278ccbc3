/*
 * Marker interface with no methods, passed to ListenerSource.addListener.
 */
package callback;

public interface ServiceCallback {
}
