/*
 * Provides one shared ServiceCallback instance that adds no behavior of its own.
 */
package analytics.fcm;

import callback.ServiceCallback;

public final class EmptyListener implements ServiceCallback {
  public static final EmptyListener INSTANCE = new EmptyListener();
}
