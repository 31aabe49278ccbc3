package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Stands in for the Google Play services measurement client's log-event action (not served here):
 * run, it records the event on its client.
 */
public final class LogEventAction implements Runnable {
  public final MeasurementClient client;
  public final String origin;
  public final String name;
  public final Bundle params;

  public LogEventAction(MeasurementClient client, String origin, String name, Bundle params) {
    this.client = client;
    this.origin = origin;
    this.name = name;
    this.params = params;
  }

  @Override
  public final void run() {
    client.events.add(this);
  }
}
