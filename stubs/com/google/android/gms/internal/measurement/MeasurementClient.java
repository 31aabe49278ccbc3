package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

/**
 * Stands in for the Google Play services measurement client (not served here): it runs each
 * queued action at once and keeps the events logged through it.
 */
public final class MeasurementClient {
  public final ArrayList<LogEventAction> events = new ArrayList<>();

  public final void enqueue(Runnable action) {
    action.run();
  }
}
