/*
 * Central Volley setup that lazily holds one process-wide request queue built on the application
 * context, builds open-API URLs from the application info, and creates JSON requests that all
 * carry the same gzip, user-agent and last-login gender headers. Callers build a request here and
 * then add it to the queue from getVolleyRequestQueue themselves, because nothing here sends
 * anything. The type parameter T only fixes the parse class of the GsonRequest variants.
 */
package net.sytador.common.utils.managers;

import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.GsonRequest;

import org.json.JSONObject;

public class VolleyRequestManager<T> {

    /**
     * Created on the first call to getVolleyRequestQueue and returned unchanged after that, so
     * every caller shares one queue.
     */
    private static RequestQueue mRequestQueue;
    private static VolleyRequestManager mRequestInstance;

    /**
     * CommApplication.sAppContext must be set before the first call, because the queue is built
     * from it.
     */
    public static RequestQueue getVolleyRequestQueue() {
        if(mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(CommApplication.sAppContext);
        }

        return mRequestQueue;
    }

    /**
     * Returns a raw VolleyRequestManager, so the generic methods are typed by the class argument
     * each caller passes.
     */
    public static VolleyRequestManager getInstance() {
        if(mRequestInstance == null) {
            synchronized(VolleyRequestManager.class) {
                mRequestInstance = new VolleyRequestManager();
            }
        }

        return mRequestInstance;
    }

    /**
     * Example: with an open-API base URL B and key K, the method "GetShoppingAppInformation"
     * yields B/GetShoppingAppInformation?key=K. The key is appended as it is, without URL
     * encoding.
     */
    public static String getOpenAPIFullUrl(String methodName) {
        StringBuilder builder = new StringBuilder();
        builder.append(CommApplication.sApplicationInfo.getOpenApiUrl());
        builder.append("/");
        builder.append(methodName);
        builder.append("?key=").append(CommApplication.sApplicationInfo.getApiKey());
        return builder.toString();
    }

    /**
     * The GsonRequest constructor makes this a POST when jsonRequest is non-null and a GET when it
     * is null, and parses the reply into className. Header values are read when the request is
     * built, so a later change to the login gender does not affect a request that already exists.
     */
    public GsonRequest<T> createJsonRequest(String url, Class<T> className, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        GsonRequest request = new GsonRequest(url, className, jsonRequest, listener, errorListener);
        // gzip is requested only on API level 9 and above, and GsonRequest inflates the body
        // itself when the response marks it as gzip.
        if (Build.VERSION.SDK_INT >= 9) {
            request.addHeader("Accept-Encoding", "gzip");
        }
        request.addHeader("User-Agent", QstyleUtils.getCustomUserAgent(CommApplication.sAppContext));
        request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        return request;
    }

    /**
     * Same as createJsonRequest except for setShouldCache(false), so Volley neither stores nor
     * serves a cached response for this request.
     */
    public GsonRequest<T> createJsonRequestWithoutCache(String url, Class<T> className, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        GsonRequest request = new GsonRequest(url, className, jsonRequest, listener, errorListener);
        if (Build.VERSION.SDK_INT >= 9) {
            request.addHeader("Accept-Encoding", "gzip");
        }
        request.addHeader("User-Agent", QstyleUtils.getCustomUserAgent(CommApplication.sAppContext));
        request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        request.setShouldCache(false);
        return request;
    }

    /**
     * Variant without Gson, where the listener receives the raw JSONObject through
     * CommJsonObjectRequest, with the same three headers added.
     */
    public CommJsonObjectRequest createJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CommJsonObjectRequest request = new CommJsonObjectRequest(url, jsonRequest, listener, errorListener);
        if (Build.VERSION.SDK_INT >= 9) {
            request.addHeader("Accept-Encoding", "gzip");
        }
        request.addHeader("User-Agent", QstyleUtils.getCustomUserAgent(CommApplication.sAppContext));
        request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());
        return request;
    }

}
