/*
 * Starts StyleMainActivity with a plain intent against the bundled contents and the test server.
 * It checks the home tab, the posts tab, the drawer, the badges, the access logs, the floating
 * event, the server notice and the quit dialog. Before each test, freshProcess clears
 * AppInformationManager's static instance and last request time and installs the contents.
 * Expected values are read from the asset files or from the server's data, or fetched directly
 * through api and http, so the tests follow whatever the data holds. mController holds the started
 * activity so a test can pause and resume it. nextStartedUrl and overlays read started intents and
 * window-manager views from Robolectric's shadows.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.main.fragments.PostFragment;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.network.AppInformationManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The main screen started as the intro starts it, against the bundled contents and the
 * replacement server: the home tab, a category tab, the drawer, the badges, the app information
 * and back.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleMainActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    /**
     * Set by startMain and used by the notice test to pause and resume the same activity.
     */
    private ActivityController<StyleMainActivity> mController;

    /** A new process asks for the app information again (the manager's statics outlive a test). */
    @Before
    public void freshProcess() throws Exception {
        Field instance = AppInformationManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Both statics are reset before installContents, so the next startMain finds no cached
        // manager and its last request time is zero.
        instance.set(null, null);
        Field time = AppInformationManager.class.getDeclaredField("sLastRequestedTime");
        time.setAccessible(true);
        time.setLong(null, 0L);
        AppServer.installContents();
    }

    /** The intent CommIntroActivity builds when it hands on to the main screen (no push, no scheme). */
    private StyleMainActivity startMain() {
        mController = Robolectric.buildActivity(StyleMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StyleMainActivity.class)).setup();
        return mController.get();
    }

    @Test
    public void homeTabShowsTheContentsAndOpensATappedTopic() throws Exception {
        // The path is relative to the working directory, so the test expects to run from the
        // module's root.
        JsonObject topic = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/QStyleMainIntegrationContents2/Contents.json")), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("HotTopics").get(0).getAsJsonObject();
        StyleMainActivity main = startMain();
        View root = main.findViewById(R.id.fragment_container);
        String text = "#" + topic.get("Keyword").getAsString();
        AppServer.waitFor(() -> AppServer.findText(root, text) != null);

        // The hashtag text view may have no click listener of its own, so the click goes to the
        // nearest ancestor that has one.
        clickParentOf(AppServer.findText(root, text));
        assertEquals(topic.get("SearchURL").getAsString(), nextStartedUrl(StyleWebActivity.class));

        // every home row fills the list's width: the hot topics (1) and the curator themes (4)
        RecyclerView home = main.findViewById(R.id.recycler_view);
        for (int position : new int[] {1, 4}) {
            home.scrollToPosition(position);
            // A view holder exists only once that position has been laid out after the scroll.
            AppServer.waitFor(() -> home.findViewHolderForAdapterPosition(position) != null);
            assertEquals(home.getWidth(), home.findViewHolderForAdapterPosition(position).itemView.getWidth());
        }
    }

    @Test
    public void curationPostsTabListsTheServersPostsAndRecommends() throws Exception {
        // The login happens before startMain so the screen's first requests already carry the
        // user's key.
        mServer.logIn("tester@example.com");
        StyleMainActivity main = startMain();
        main.findViewById(R.id.all_list_btn2).performClick();
        // Runs the tasks queued on the main looper so the curation layout is built before its text
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        String postsTab = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/QSquareTopMenu3/Contents.json")),
                StandardCharsets.UTF_8)).getAsJsonArray().get(1).getAsJsonArray().get(1).getAsJsonObject().get("Title").getAsString();
        AppServer.findText(main.findViewById(R.id.curation_layout), postsTab).performClick();
        // The test asks the server for the same first page (20 posts, sort P) the screen asks for,
        // so it knows the expected content.
        JsonObject page = api("GetSearchShoppingTalkPostList",
                "{\"page_no\":\"1\",\"page_size\":\"20\",\"sort_by\":\"P\",\"keyword\":\"\",\"ctg\":\"0\",\"enc_cust_no\":\"QSKEY-1001\"}");
        JsonObject first = page.getAsJsonArray("POST_LIST").get(0).getAsJsonObject();
        AppServer.waitFor(() -> postList(main) != null
                && postList(main).getAdapter().getItemCount() == page.get("TOTAL_CNT").getAsInt() + 1);

        // the menu row comes first, then the posts
        postList(main).scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View card = postList(main).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(first.get("Title").getAsString() + " " + first.get("Non_tag_comment").getAsString(),
                ((TextView) card.findViewById(R.id.popular_text)).getText().toString());
        int count = first.get("Recommend_cnt").getAsInt();
        card.findViewById(R.id.iconHeart).performClick();
        // The count rises by one straight after the click, before anything comes back from the
        // server.
        assertEquals(String.valueOf(count + 1), ((TextView) card.findViewById(R.id.like_text)).getText().toString());
        // The test then polls the server until the first post's Recommended_yn turns to "Y", which
        // confirms the recommendation was sent.
        AppServer.waitFor(() -> api("GetSearchShoppingTalkPostList",
                "{\"sort_by\":\"P\",\"enc_cust_no\":\"QSKEY-1001\"}").getAsJsonArray("POST_LIST").get(0).getAsJsonObject()
                .get("Recommended_yn").getAsString().equals("Y"));
    }

    @Test
    public void drawerShowsTheLoggedInProfileAndCloses() throws Exception {
        mServer.logIn("tester@example.com");
        StyleMainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.btnSide).performClick();
        // drawFrames lets the drawer's opening animation run so isDrawerOpen reports the final
        // state.
        AppServer.drawFrames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        JsonObject summary = api("GetMyCuratorSummary", "{\"key_value\":\"QSKEY-1001\"}");
        View side = main.findViewById(R.id.sideMenu);
        AppServer.waitFor(() -> ((TextView) side.findViewById(R.id.visitCount)).getText().toString()
                .endsWith(summary.get("total_visit_count").getAsString()));
        // The first user in the server's data is the one logged in above, and the key
        // "reviwer_penname" is spelled as the data spells it.
        JsonObject user = mServer.server().getData().root().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(user.getAsJsonObject("loginInfo").get("reviwer_penname").getAsString(),
                ((TextView) side.findViewById(R.id.penname_text)).getText().toString());

        // Logged out with the forum list open, the main row is bound again and the list drops the forum row.
        AppServer.waitFor(() -> side.findViewById(R.id.live_forum_count).getVisibility() == View.VISIBLE);
        side.findViewById(R.id.side_live_forum).performClick();
        AppServer.drawFrames(drawer);
        // Two getParent calls climb from the forum row to the RecyclerView that holds it.
        RecyclerView list = (RecyclerView) side.findViewById(R.id.side_live_forum_layout).getParent().getParent();
        QstyleUtils.appLogOut(main);
        // Row 0 is rebound by hand after the logout, and it must then hide the forum row.
        list.getAdapter().notifyItemChanged(0);
        AppServer.drawFrames(drawer);
        assertEquals(View.GONE, side.findViewById(R.id.side_live_forum_layout).getVisibility());
        assertEquals(null, side.findViewById(R.id.forum_list));

        // With the drawer open, back closes the drawer rather than showing the quit dialog.
        main.onBackPressed();
        AppServer.drawFrames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void badgesShowTheServersCounts() throws Exception {
        mServer.logIn("tester@example.com");
        // The counts are fetched with the same parameters the main screen sends, before startMain,
        // so the expected values are known in advance.
        JsonObject counts = api("GetMyItemCount3", "{\"auth_key\":\"QSKEY-1001\",\"call_from\":\"MAIN\",\"last_read_date\":\"\"}");
        StyleMainActivity main = startMain();
        TextView cart = main.findViewById(R.id.cart_badge).findViewById(R.id.tvCount);
        // The badge turns visible once the counts arrive, and its text is read only after that.
        AppServer.waitFor(() -> cart.getVisibility() == View.VISIBLE);

        assertEquals(counts.get("CartCount").getAsString(), cart.getText().toString());
        assertEquals(counts.get("MessageCount").getAsString(),
                ((TextView) main.findViewById(R.id.qbox_badge).findViewById(R.id.tvCount)).getText().toString());
        assertEquals(counts.get("SumUpdateLogCount").getAsString(),
                ((TextView) main.findViewById(R.id.btnPost).findViewById(R.id.tvCount)).getText().toString());
        main.findViewById(R.id.cart_badge).findViewById(R.id.btnCart).performClick();
        assertEquals(CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx",
                nextStartedUrl(StyleWebActivity.class));
    }

    @Test
    public void startSendsItsAccessLogs() throws Exception {
        mServer.logIn("tester@example.com");
        startMain();
        List<String> pages = new ArrayList<>();
        AppServer.waitFor(() -> {
            // The list is cleared on each poll so entries from earlier polls are not counted
            // twice. Every log entry, not just the ones found, must carry the test key and a
            // use_memory of "0".
            pages.clear();
            for (JsonObject log : mServer.server().getData().accessLog()) {
                assertEquals("QSKEY-1001", log.get("key_value").getAsString());
                assertEquals("0", log.get("use_memory").getAsString());
                pages.add(log.get("page_no").getAsString());
            }
            // the app's start (1075) and the main screen (595)
            return pages.contains("1075") && pages.contains("595");
        });
    }

    @Test
    public void floatingEventShowsTheServersEvent() throws Exception {
        // The expected event is taken from the app information the server will return.
        JsonObject event = mServer.server().getData().root().getAsJsonObject("appInformation").getAsJsonObject("event_info");
        StyleMainActivity main = startMain();
        View coin = main.findViewById(R.id.api_coin);
        AppServer.waitFor(() -> {
            // Each poll moves the main looper 500 ms forward so delayed tasks that show the coin
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return coin.getVisibility() == View.VISIBLE;
        });

        coin.findViewById(R.id.eventview_btn).performClick();
        assertEquals(event.get("event_url").getAsString(), nextStartedUrl(StyleWebActivity.class));
    }

    @Test
    public void noticeFromTheServerIsShownOnce() throws Exception {
        JsonObject info = mServer.server().getData().root().getAsJsonObject("appInformation");
        // The message and type "N" are added to the server's app information before startMain, so
        // the first request returns a notice.
        info.addProperty("message", "Maintenance tonight from 2 to 4");
        info.addProperty("type", "N");
        startMain();
        AppServer.waitFor(() -> !overlays().isEmpty());
        View notice = overlays().get(0);
        assertEquals(info.get("message").getAsString(), ((TextView) notice.findViewById(R.id.tv_contentText)).getText().toString());
        notice.findViewById(R.id.btn_okay).performClick();
        // The okay button removes the notice window, so no overlay is left.
        assertTrue(overlays().isEmpty());

        // back from the background within five minutes: the app information is not asked again
        AppInformationManager.isBackgroundState = true;
        mController.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void backShowsTheQuitMessageThenQuits() throws Exception {
        StyleMainActivity main = startMain();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.style_quit_message), shadowOf(dialog).getMessage().toString());

        // The positive button must finish the activity once the queued tasks have run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    private static RecyclerView postList(StyleMainActivity main) {
        // The first PostFragment that has a view wins. Null before the posts tab has been created.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PostFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    private static String nextStartedUrl(Class<?> type) {
        // Started intents are consumed in order until one targets the given class. Any before it
        // are dropped, and null means none matched.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next == null ? null : next.getStringExtra("url");
    }

    private static List<View> overlays() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> found = new ArrayList<>();
        // Shadow.extract gives the views added to the window manager, and only those containing
        // tv_contentText count as notices.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.tv_contentText) != null) {
                found.add(view);
            }
        }
        return found;
    }

    private static void clickParentOf(View view) {
        View target = view;
        // Climbs parents until a view with a click listener is found, so some ancestor must have
        // one.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** The open API's answer ("d") to a request the test makes itself. */
    private JsonObject api(String method, String body) throws Exception {
        // The key goes in the query string, and the answer is taken from its "d" member.
        return JsonParser.parseString(http("/api/" + method + "?key=local-api-key", body)).getAsJsonObject().getAsJsonObject("d");
    }

    /** The server's answer to a GET, or to a POST of body. */
    private String http(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.server().getBaseUrl() + path).openConnection();
        // A null body leaves the connection on GET. setDoOutput(true) makes HttpURLConnection send
        // a POST.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException on an error status, so a failing request fails the
        // test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
