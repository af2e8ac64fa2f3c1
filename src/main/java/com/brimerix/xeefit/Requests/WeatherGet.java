/*
 * Queues one Volley GET to the OpenWeatherMap current-weather endpoint, with the city and metric
 * units fixed in the URL. It logs the raw response body, or the error when the server sent data
 * back. run returns as soon as the request is queued, and the callbacks run later.
 */
package com.brimerix.xeefit.Requests;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

public class WeatherGet implements Runnable {

    /**
     * Tag
     **/
    private static final String TAG = "KIDS_REQ_ADD_CONTACT";

    /***********************************************************************************************/

    @Override
    public void run() {
        try {
            String API = "OPENWEATHERMAP_APP_ID_PLACEHOLDER";
            String URL = "http://api.openweathermap.org/data/2.5/weather?q=Istanbul&units=metric&appid=" + API;

            StringRequest request = new StringRequest(Request.Method.GET, URL,
                    response -> {

                        if (response != null) {
                            Log.i("DEMEÖE",response);
                        }
                    }, error -> {

                // Errors with no server response, such as timeouts or a missing network, are not
                // logged.
                if (error.networkResponse != null && error.networkResponse.data != null) {

                    Log.i("DEMEÖE", error.toString());
                }
            }) {
            };

            // Allows one retry, and Volley adds timeout times the multiplier to the timeout before
            // retrying, so the first try waits 10 s and the retry waits 20 s.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            RequestHelper.getInstance().addToRequestQueue(request);

        } catch (Exception e) {

        }
    }
}
