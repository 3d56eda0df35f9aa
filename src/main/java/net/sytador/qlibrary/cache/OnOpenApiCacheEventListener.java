package net.sytador.qlibrary.cache;

import com.android.volley.VolleyError;

/**
 * Events of one OpenAPICacheManager request, in this order: onUpdateStart, onLoadedCache (the
 * cached answer: code 200 with the parsed object, or another code with null), then either
 * onUpdateSuccess with the server's answer or onUpdateFailed.
 */
public interface OnOpenApiCacheEventListener {

    void onUpdateStart();

    void onLoadedCache(int cacheResponseCode, Object resultDataObj);

    void onUpdateSuccess(Object resultDataObj);

    void onUpdateFailed(VolleyError error);
}
