package network;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * GET request for a widget's JSON data; the listeners are called on the main thread.
 */
public class WidgetDataRequest extends JsonObjectRequest {

    public WidgetDataRequest(String url, ResponseListener listener, ErrorListener errorListener) {
        super(Request.Method.GET, url, null, listener::onSuccess, error -> errorListener.onError());
    }
}
