/*
 * Creates Volley JSON requests that share one lazily built request queue and a common set of
 * headers: gzip encoding, a custom user agent and the last login gender. Both factories build the
 * same request, and the second also turns off response caching. Callers add the returned request
 * to the queue themselves.
 */
package net.sytador.common.utils.managers;

import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.network.CommJsonObjectRequest;

import org.json.JSONObject;

public class QstyleVolleyManager {
    private static RequestQueue mRequestQueue = null;

    /**
     * Builds the queue from the application context on the first call and returns that same queue
     * on every later call.
     */
    public static RequestQueue getVolleyRequestQueue() {
        if (null == mRequestQueue) {
            mRequestQueue = Volley.newRequestQueue(CommApplication.sAppContext);
        }
        return mRequestQueue;
    }

    public static CommJsonObjectRequest createJsonRequest(
        String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener
    ) {
        CommJsonObjectRequest request = new CommJsonObjectRequest(url, jsonRequest,
            listener, errorListener);
        // SDK level 9 or later gets a gzip Accept-Encoding header; older levels send none.
        if (Build.VERSION.SDK_INT >= 9) {
            request.addHeader("Accept-Encoding", "gzip");
        }

        request.addHeader("User-Agent", QstyleUtils.getCustomUserAgent(CommApplication.sAppContext));
        // The gender header is read from saved login preferences when the request is built, so a
        // later login change does not affect requests already built.
        request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());

        return request;
    }


    public static CommJsonObjectRequest createJsonRequestWithoutCache(
        String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener
    ) {
        CommJsonObjectRequest request = new CommJsonObjectRequest(url, jsonRequest,
            listener, errorListener);
        if (Build.VERSION.SDK_INT >= 9) {
            request.addHeader("Accept-Encoding", "gzip");
        }

        request.addHeader("User-Agent", QstyleUtils.getCustomUserAgent(CommApplication.sAppContext));
        request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());

        // This is the only difference from createJsonRequest: the response is not stored in
        // Volley's cache.
        request.setShouldCache(false);

        return request;
    }
}
