/*
 * Forwards analytics events under the "fcm" origin to the measurement client after screening them
 * against shared event filters. An event is dropped when the "fcm" origin is blocked, when its
 * name is blocked, or when its extras hold any reserved key. Campaign events ("_cmp") that pass
 * are tagged in their extras before being queued.
 */
package analytics.fcm;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.LogEventAction;
import com.google.android.gms.internal.measurement.MeasurementClient;

import java.util.List;

import common.Checks;

import events.EventFilters;

import sdk.MeasurementApi;

public final class FcmAnalyticsBridge implements EventLogger {
  public static volatile FcmAnalyticsBridge instance;
  public final MeasurementApi analytics;

  public FcmAnalyticsBridge(MeasurementApi analytics) {
    Checks.checkNotNull(analytics);
    this.analytics = analytics;
  }

  public final void logEvent(String origin, Bundle extras) {
    // This is a block on the whole origin: while "fcm" is listed, nothing from this bridge is
    // logged.
    if (EventFilters.blockedOrigins.contains("fcm")) {
      return;
    }
    if (EventFilters.blockedEventNames.contains(origin)) {
      return;
    }
    // Any reserved key found in the extras drops the whole event, not just that key.
    List disallowedPrefixes = EventFilters.reservedParamKeys;
    for (int i = 0; i < disallowedPrefixes.size(); i++) {
      if (extras.containsKey((String) disallowedPrefixes.get(i))) {
        return;
      }
    }

    // A campaign event is only tagged when none of the reserved keys is present.
    if ("_cmp".equals(origin)) {
      if (EventFilters.blockedOrigins.contains("fcm")) {
        return;
      }
      List fcmPrefixes = EventFilters.reservedParamKeys;
      int j = 0;
      while (true) {
        if (j >= fcmPrefixes.size()) {
          extras.putString("_cis", "fcm_integration");
          break;
        }

        if (extras.containsKey((String) fcmPrefixes.get(j))) {
          return;
        }

        j = j + 1;
      }
    }

    // The action carries the same Bundle, so the "_cis" tag added above travels with the queued
    // event.
    MeasurementClient queue = this.analytics.client;
    queue.enqueue(new LogEventAction(queue, "fcm", origin, extras));
  }
}
