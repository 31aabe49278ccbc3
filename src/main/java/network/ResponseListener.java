package network;

/**
 * Receives the parsed response of a request.
 */
public interface ResponseListener {

    void onSuccess(Object response);
}
