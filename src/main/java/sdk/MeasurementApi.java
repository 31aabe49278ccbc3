/*
 * Keeps one measurement client in a single immutable field.
 */
package sdk;

import com.google.android.gms.internal.measurement.MeasurementClient;

public final class MeasurementApi {
  public final MeasurementClient client;

  public MeasurementApi(MeasurementClient client) {
    this.client = client;
  }
}
