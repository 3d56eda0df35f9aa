/*
 * Parses raw JSON bodies through a GsonRequest set up for ShortUrlData. A body wrapped in "d"
 * should be unwrapped into that class. A body holding PMNoticeInfo should instead give a
 * NoticeInformation, even though the request was set up for ShortUrlData.
 */
package net.sytador.common.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;

import net.sytador.common.jsonentity.qstyle.NoticeInformation;
import net.sytador.common.jsonentity.qstyle.ShortUrlData;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GsonRequestTest {

    /**
     * A raw type, because the result can be either class; callers cast it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Object parse(String body) {
        GsonRequest request = new GsonRequest("http://127.0.0.1/api/GetShareShortUrl", ShortUrlData.class, null, null, null);
        // An empty header map means no gzip, so the body bytes are read as they are.
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(), new HashMap<String, String>())).result;
    }

    @Test
    public void unwrapsDAndTurnsPmNoticeIntoNoticeInformation() {
        ShortUrlData data = (ShortUrlData) parse("{\"d\":{\"short_url\":\"http://s.example/1\"}}");
        assertEquals("http://s.example/1", data.getShortURL());

        // The same ShortUrlData request gets this body, yet a NoticeInformation should come back.
        Object notice = parse("{\"PMNoticeInfo\":{\"message\":\"maintenance\",\"type\":\"Exit\"}}");
        assertTrue(notice instanceof NoticeInformation);
        assertEquals("maintenance", ((NoticeInformation) notice).getMessage());
    }
}
