/*
 * Checks CommJsonObjectRequest without any network. A header added with addHeader should be the
 * only header the request reports, and a gzip-compressed body marked with Content-Encoding: gzip
 * should be inflated and parsed whole, with the nested "d" object intact.
 */
package net.sytador.common.utils.network;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommJsonObjectRequestTest {

    @Test
    public void handsOnTheWholeInflatedAnswerAndSendsTheAddedHeaders() throws Exception {
        // The listeners can be null because parseNetworkResponse is called directly and the
        // request is never queued.
        CommJsonObjectRequest request = new CommJsonObjectRequest("http://127.0.0.1/api/GetMyItemCount2", new JSONObject(), null, null);
        request.addHeader("Sytador-Gender", "F");
        assertEquals("F", request.getHeaders().get("Sytador-Gender"));
        // Exactly one header: the request adds no headers of its own by default.
        assertEquals(1, request.getHeaders().size());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write("{\"d\":{\"MessageCount\":\"2\"}}".getBytes("UTF-8"));
        gzip.close();
        HashMap<String, String> headers = new HashMap<String, String>();
        // This header is what makes the request inflate the body; without it the compressed bytes
        // would be parsed as text.
        headers.put("Content-Encoding", "gzip");

        // The assertion reads "d" inside the result, so the whole object comes back with its
        // wrapper.
        JSONObject raw = request.parseNetworkResponse(new NetworkResponse(bytes.toByteArray(), headers)).result;
        assertEquals("2", raw.getJSONObject("d").getString("MessageCount"));
    }
}
