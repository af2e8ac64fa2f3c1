/*
 * A lazily created, process-wide holder of one Volley RequestQueue. The queue is built on the
 * application context, so it is not tied to any activity; callers submit requests through
 * addToRequestQueue.
 */
package com.brimerix.xeefit.Requests;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brimerix.xeefit.MainApplication;

public class RequestHelper {

    /**
     * Request Members
     **/
    private RequestQueue requestQueue;

    /**
     * Constructor Singleton
     **/
    private static RequestHelper sInstance;
    private static final Object lock = new Object();

    /**
     * Creating the instance under lock ensures that concurrent first calls share a single
     * instance.
     */
    public static RequestHelper getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new RequestHelper();
            }

            return sInstance;
        }
    }

    /***********************************************************************************************/

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built on first use, so MainApplication.getInstance() must already be
            // set by then.
            requestQueue = Volley.newRequestQueue(MainApplication.getInstance().getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The queue's worker threads run req, and Volley delivers the responses on the main
        // thread.
        getRequestQueue().add(req);
    }

    /***********************************************************************************************/

}
