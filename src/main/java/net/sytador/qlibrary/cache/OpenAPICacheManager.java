/*
 * Hands a listener the answer last stored on disk for one API method and key, then posts the same
 * call through Volley and reports the server's parsed answer or a failure. The start and cache
 * callbacks run synchronously in requestForXML, while the server result arrives later through
 * Volley's listeners. The file chosen by getCacheFile is shared by the cache read, the write after
 * a good answer and deleteCacheDisk, so each touches the same path.
 */
package net.sytador.qlibrary.cache;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import net.sytador.qlibrary.Log.QLog;

/**
 * Open-API calls whose last good answer is kept on disk, so a screen can show it at once and
 * offline. An answer is kept per API method and cache key (e.g. the user) in
 * {@code files/OpenAPICache/<method>/<md5 of key>.json}.
 */
public enum OpenAPICacheManager {
    INSTANCE;

    /**
     * Codes given to onLoadedCache; they mirror HTTP statuses but come only from the disk check,
     * never from the server.
     */
    public static final int CACHE_HIT = 200;
    public static final int CACHE_NONE = 404;
    public static final int CACHE_UNREADABLE = 500;

    private static final String TAG = "OpenAPICacheManager";
    private static final String CACHE_DIR = "OpenAPICache";

    /**
     * One Gson serves both the cache file and server bodies, so both must have the JSON shape of
     * resultClass.
     */
    private final Gson mGson = new Gson();

    /**
     * Posts the JSON params to {@code <openApiUrl>/<apiMethod>?key=<apiKey>} and parses the answer
     * (the whole body) into resultClass with Gson. The cached answer is given to the listener
     * first; a parsed server answer replaces the cache.
     */
    public <T> void requestForXML(Context context, RequestQueue requestQueue, String openApiUrl, String apiMethod,
                                  String apiKey, String userAgent, String gender, JSONObject params,
                                  final Class<T> resultClass, String cacheKey, final OnOpenApiCacheEventListener listener) {
        // Resolved once and captured by the response listener, so a good answer overwrites exactly
        // the file read here.
        final File cacheFile = getCacheFile(context, apiMethod, cacheKey);
        listener.onUpdateStart();

        // The cache is read on the caller's thread before the request is queued, so onLoadedCache
        // always comes before onUpdateSuccess or onUpdateFailed.
        if (cacheFile.exists()) {
            Object cached = null;
            try {
                cached = mGson.fromJson(readText(cacheFile), resultClass);
            } catch (Exception e) {
                QLog.e(TAG, "cache unreadable : " + e);
            }
            // Gson yields null for an empty file, so an empty cache is reported as
            // CACHE_UNREADABLE, like a read or parse exception.
            listener.onLoadedCache(cached != null ? CACHE_HIT : CACHE_UNREADABLE, cached);
        } else {
            listener.onLoadedCache(CACHE_NONE, null);
        }

        String url = openApiUrl + "/" + apiMethod + "?key=" + apiKey;
        final Map<String, String> headers = new HashMap<>();
        // A null user agent or gender is sent as an empty header value.
        headers.put("User-Agent", userAgent == null ? "" : userAgent);
        headers.put("Sytador-Gender", gender == null ? "" : gender);

        // Null params post "{}"; JsonRequest sends the body as JSON in UTF-8.
        Request<String> request = new JsonRequest<String>(Request.Method.POST, url,
                params == null ? "{}" : params.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        T result;
                        try {
                            result = mGson.fromJson(body, resultClass);
                        } catch (Exception e) {
                            // A Gson failure is reported as a ParseError and leaves the cache file
                            // untouched.
                            listener.onUpdateFailed(new ParseError(e));
                            return;
                        }
                        // A null result, as from an empty body, still reaches onUpdateSuccess but
                        // never overwrites the cache; the raw body is stored, so the next read
                        // parses the same text.
                        if (result != null) {
                            writeText(cacheFile, body);
                        }
                        listener.onUpdateSuccess(result);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onUpdateFailed(error);
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The open API answers UTF-8; Volley would read a body without a charset as ISO-8859-1.
                    String contentType = response.headers == null ? null : response.headers.get("Content-Type");
                    // "application/json; charset=EUC-KR" decodes with that charset;
                    // "application/json" alone or no header falls back to UTF-8. An unsupported
                    // charset name throws and becomes a ParseError.
                    String charset = contentType != null && contentType.contains("charset")
                            ? HttpHeaderParser.parseCharset(response.headers) : "UTF-8";
                    return Response.success(new String(response.data, charset), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        // Volley's own HTTP cache is off; the file on disk is the only cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /** Deletes the cached answer of one API method and key. */
    public void deleteCacheDisk(Context context, String apiMethod, String cacheKey) {
        File file = getCacheFile(context, apiMethod, cacheKey);
        if (file.exists()) {
            file.delete();
        }
    }

    private static File getCacheFile(Context context, String apiMethod, String cacheKey) {
        File dir = new File(new File(context.getFilesDir(), CACHE_DIR), apiMethod);
        // A null or empty key hashes the empty string, so such calls share one file per method.
        return new File(dir, md5(TextUtils.isEmpty(cacheKey) ? "" : cacheKey) + ".json");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, giving a 32-character file name.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Without MD5 or UTF-8 support the Java hash code names the file instead, so it
            // differs from the MD5 name.
            return String.valueOf(text.hashCode());
        }
    }

    private static String readText(File file) throws java.io.IOException {
        InputStream in = new FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8 to match the bytes writeText stores.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void writeText(File file, String text) {
        try {
            // Creates the method folder on first write; any failure here is only logged, and the
            // listener still gets onUpdateSuccess.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            QLog.e(TAG, "cache not written : " + e);
        }
    }
}
