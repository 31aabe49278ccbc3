/*
 * Declares one method that receives an event origin and a Bundle of extras.
 */
package analytics.fcm;

import android.os.Bundle;

public interface EventLogger {
  void logEvent(String origin, Bundle extras);
}
