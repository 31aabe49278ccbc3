package gms;

/**
 * Stand-in for Google Play services' version constant: the lowest version of the
 * com.google.android.gms app that the FCM client works with.
 */
public final class PlayServicesVersion {
    public static final int MIN_VERSION = 12451000;
}
