package sdk;

import com.google.android.gms.internal.measurement.g0_2;

public final class MeasurementApi {
  public final g0_2 client;

  public MeasurementApi(g0_2 client) {
    this.client = client;
  }
}
