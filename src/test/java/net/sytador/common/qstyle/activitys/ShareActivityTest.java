/*
 * Logs in, then starts ShareActivity with a special type and a JSON "data" extra holding url,
 * title and image. The test waits until the copy field shows a short URL in place of the page URL.
 * It then follows both that short URL and the one in the "Others" send intent with a single
 * request each, and checks that both redirect to the page. longUrlOf reads the redirect target
 * without following it.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;

import net.sytador.common.R;
import net.sytador.common.testing.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    /** "Others" sends the title and the short URL GetShareShortUrl made for the shared page. */
    @Test
    public void othersSendsTheShortUrl() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        mServer.logIn("tester@example.com");
        // The shared page sits on the test server's base URL, so the short URL the server hands
        // back points to a server the test can reach.
        String page = mServer.server().getBaseUrl() + "/site/gmkt.inc/Mobile/Special/Special.aspx?shoppingtalk_yn=Y&sid=9001&jaehuid=AF1001";
        // As StyleThemeActivity shares a theme.
        JsonObject data = new JsonObject();
        data.addProperty("url", page);
        data.addProperty("title", "Linen for summer days");
        data.addProperty("image", mServer.server().getBaseUrl() + "/img/theme_9001.png");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("type", ShareActivity.TYPE_SPECIAL).putExtra("data", data.toString());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        TextView copy = share.findViewById(R.id.copy_url_text);
        // The copy field differing from the long page URL is the sign that a short URL has
        // replaced it.
        AppServer.waitForDrawn(() -> !page.contentEquals(copy.getText()));
        assertEquals(page, longUrlOf(copy.getText().toString()));

        share.findViewById(R.id.btnShareEtc).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait can poll it before
        // getNextStartedActivity removes it.
        AppServer.waitForDrawn(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The short URL is taken as the text after the last space in the shared text.
        assertEquals(page, longUrlOf(text.substring(text.lastIndexOf(' ') + 1)));
    }

    private static String longUrlOf(String shortUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Redirects are not followed, so the Location header comes from the redirect response
        // itself and not from the final page.
        connection.setInstanceFollowRedirects(false);
        try {
            // Reading a header sends the request. The result is null if the response has no
            // Location header.
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }
}
