package net.sytador.common.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw-JSON twin of GsonRequest: the whole answer reaches the listener as a JSONObject, with the
 * "d" envelope and any "PMNoticeInfo" left in place for the listener to read. POST when a body is
 * given, GET otherwise.
 */
public class CommJsonObjectRequest extends JsonObjectRequest {
    /**
     * getHeaders returns this map, so the added headers replace Volley's defaults.
     */
    private Map<String, String> mHeaders = new HashMap<String, String>();

    public CommJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        // Same policy as GsonRequest: 10 s timeout, one retry.
        setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString;
            String encodingHeader = response.headers.get("Content-Encoding");
            // The request asks for gzip, so a gzip body is inflated here before parsing.
            if (encodingHeader != null && encodingHeader.equals("gzip")) {
                GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                BufferedReader reader = new BufferedReader(new InputStreamReader(gzipStream, HttpHeaderParser.parseCharset(response.headers)));
                StringBuilder builder = new StringBuilder();
                String read;
                while ((read = reader.readLine()) != null) {
                    builder.append(read);
                }
                reader.close();
                jsonString = builder.toString();
            } else {
                jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
