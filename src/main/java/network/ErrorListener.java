package network;

/**
 * Told when a request fails.
 */
public interface ErrorListener {

    void onError();
}
