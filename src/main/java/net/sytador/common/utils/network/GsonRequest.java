/*
 * Volley JSON request that sends an optional JSON body and parses the reply with Gson into a class
 * chosen at construction. The reply is decoded, inflated if the server marks it as gzip, and then
 * unwrapped. A "d" member holding an object or array is parsed in place of the whole body, and a
 * "PMNoticeInfo" member switches parsing to NoticeInformation, which GsonResponseListener then
 * treats as a notice. The headers added through addHeader are the whole set that is sent.
 */
package net.sytador.common.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.sytador.common.jsonentity.qstyle.NoticeInformation;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends JsonRequest<T> {
    /**
     * Never null, so getHeaders always returns this map and not the superclass headers.
     */
    private Map<String, String> mHeaders = new HashMap<String, String>();

    private Gson mGson;
    /**
     * May be replaced with NoticeInformation during parsing, and the change stays on this request
     * object.
     */
    private Class<T> mParsingClass;

    private static final String DIVIDER_OBJECT = "{";
    private static final String DIVIDER_ARRAY = "[";
    private static final String NOTICE_OBJECT_NAME = "PMNoticeInfo";
    private static final String D_OBJECT_NAME = "d";

    public GsonRequest(int method, Class<T> className, String url, JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        mGson = new Gson();

        setRetryPolicy();
        mParsingClass = className;
    }

    public GsonRequest(String url, Class<T> className, JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A request with no body is a GET, and one with a body is a POST.
        super(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        mGson = new Gson();
        setRetryPolicy();
        mParsingClass = className;
    }

    private void setRetryPolicy() {
        // 10000 ms initial timeout, one retry, and a backoff multiplier of 1.0, which doubles the
        // timeout to 20000 ms for the retry.
        setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return (mHeaders != null) ? mHeaders : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // Decoded first with the charset named in the headers. If the body is gzip, this text
            // is discarded and rebuilt from the inflated bytes.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            String encodingHeader = response.headers.get("Content-Encoding");
            if (encodingHeader != null && encodingHeader.equals("gzip")) {
                GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                // The reader uses the platform default charset, and readLine drops line breaks, so
                // the lines are joined with no separators.
                InputStreamReader reader = new InputStreamReader(gzipStream);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String read;
                jsonString = "";
                while ((read = bufferedReader.readLine()) != null) {
                    jsonString += read;
                }
                reader.close();
                bufferedReader.close();
                gzipStream.close();
            }

            // Copy of the full body, restored when "d" does not itself hold JSON.
            String tempString = jsonString;

            JSONObject jsonObject  = null;
            try {
                jsonObject = new JSONObject(jsonString);

                // "d" 값이 JSON 객체/배열이 아니면 원본 문자열을 그대로 파싱한다.
                if (jsonObject.has(D_OBJECT_NAME)) {
                    jsonString = jsonObject.getString(D_OBJECT_NAME);
                    // Example: {"d":{"a":1}} parses {"a":1}, while {"d":"ok"} parses the whole
                    // body again.
                    if (!jsonString.startsWith(DIVIDER_OBJECT) && !jsonString.startsWith(DIVIDER_ARRAY)) {
                        jsonString = tempString;
                    }
                } else if (jsonObject.has(NOTICE_OBJECT_NAME)) {
                    // Reached only when there is no "d" member.
                    jsonString = jsonObject.getString(NOTICE_OBJECT_NAME);
                    mParsingClass = (Class<T>) NoticeInformation.class;
                }
            } catch (JSONException e) {
                // A body that is not a JSON object, such as a top-level array, is logged here and
                // then parsed whole by Gson below.
                e.printStackTrace();
            }


            // Gson syntax errors become a ParseError. Cache headers come from the response, so
            // caching follows the server's headers unless setShouldCache(false) was used.
            result = Response.success(mGson.fromJson(jsonString, mParsingClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException unsupportExc) {
            result = Response.error(new ParseError(unsupportExc));
        } catch (JsonSyntaxException jsonSyntaxExc) {
            result = Response.error(new ParseError(jsonSyntaxExc));
        } catch (IOException ioExc) {
            result = Response.error(new ParseError(ioExc));
        }

        return result;
    }
}
