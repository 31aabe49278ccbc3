/*
 * Creates the shared queue lazily on the first getInstance call, under the class lock, from the
 * application context; later calls ignore the context they pass. add forwards each request to that
 * queue.
 */
package link;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue.
 */
public final class NetworkQueue {

    public static NetworkQueue instance;

    public final RequestQueue queue;

    public NetworkQueue(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized NetworkQueue getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkQueue(context);
        }
        return instance;
    }

    public final void add(Request<?> request) {
        queue.add(request);
    }
}
