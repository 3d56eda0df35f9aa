/*
 * Tests ContentsManager against a local HTTP server in three cases: installing the bundled
 * contents, replacing them with a newer server version, and keeping them when the update fails.
 * Every test first calls install, which sets up the singleton with a Volley queue whose finish
 * listener counts completed requests in mFinished, clears it, and installs the bundle from the
 * assets. Recorder stores each onContentsLoaded call in mCalls as {isLast, callCount, loadData,
 * parsed}. waitForRequests idles the main looper until the expected number of requests have
 * finished, because Volley hands its responses to that looper.
 */
package net.sytador.qlibrary.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.common.IntroImageContents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentsManagerTest {
    /**
     * The version the assets' bundle should report; the server offers 2099010100, which is newer.
     */
    private static final String BUNDLED_VERSION = "2025010100";

    /**
     * Stopped after each test so its thread and port are released.
     */
    private HttpServer mServer;
    /**
     * Incremented by the queue's finish listener and polled by waitForRequests.
     */
    private final AtomicInteger mFinished = new AtomicInteger();
    /**
     * Each entry holds isLastVersionContents, listenerCallCount, loadedData and the parsed object,
     * in that order.
     */
    private final List<Object[]> mCalls = new ArrayList<Object[]>();

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void preInstalledContentsAreInstalledAndParsed() {
        // With no API URL there is no server, so only the bundled contents are used.
        ContentsManager manager = install(null);
        assertTrue(manager.isContestsInstalled());

        manager.getContentsDeserializeObject(this, "ContentsAppInfo", "Contents.json", AppResourceInfoData.class, new Recorder());
        // With no server the listener is called only once, with the installed copy.
        assertEquals(1, mCalls.size());
        AppResourceInfoData info = (AppResourceInfoData) mCalls.get(0)[3];
        assertEquals("http://127.0.0.1:18080/site", info.getSiteSSLUrl());
        assertEquals("/gmkt\\.inc/Mobile/Goods/Goods\\.aspx", info.getItemPagePattern());
    }

    @Test
    public void newerServerVersionReplacesInstalledCopy() throws Exception {
        // The server lists only Contents.json, so the update can finish.
        ContentsManager manager = install(startServer("Contents.json"));

        requestIntro(manager);
        // Two requests finish: the version file and Contents.json.
        waitForRequests(2);
        assertEquals(2, mCalls.size());
        // The installed copy comes first and is not the latest. The new copy follows as the
        // latest, with a call count of 2.
        assertCall(0, false, BUNDLED_VERSION, "intro");
        assertCall(1, true, "2099010100", "new");
        assertEquals(2, mCalls.get(1)[1]);
    }

    @Test
    public void failingServerLeavesInstalledCopy() throws Exception {
        // intro.dat answers 500, so the update stops half way.
        ContentsManager manager = install(startServer("Contents.json", "intro.dat"));

        requestIntro(manager);
        // Three requests finish: the version file, Contents.json and intro.dat, which answers 500.
        waitForRequests(3);
        // Reads the installed copy without starting another update. The two calls are the first
        // one from requestIntro and this one, so the failed update added no call and left the
        // bundled version in place.
        manager.getContentsDeserializeObjectWioutUpdate(RuntimeEnvironment.getApplication(), "ContentsIntroBanner",
                "Contents.json", IntroImageContents.class, new Recorder());
        assertEquals(2, mCalls.size());
        assertCall(1, false, BUNDLED_VERSION, "intro");
    }

    /** Inits the manager against openApiUrl and installs the bundle from the assets. */
    private ContentsManager install(String openApiUrl) {
        Application app = RuntimeEnvironment.getApplication();
        // The queue is built here so the finish listener can be attached before any request runs.
        RequestQueue queue = Volley.newRequestQueue(app);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                mFinished.incrementAndGet();
            }
        });
        ContentsManager manager = ContentsManager.getInstance();
        // The version file name matches the /contents/contents_version.json path the test server
        // answers.
        manager.init(new ContentsManagerConfiguration.Builder(app, openApiUrl, "key", "APP", queue)
                .contentsVersionFileName("contents_version.json").setTestContents(" ", " ").build(), "ua");
        // The singleton keeps its state across tests, so clearing makes every install start from
        // the assets.
        manager.clearAllContents();
        // An array lets the anonymous listener write the flag. It is asserted right after the
        // call, so the listener must run before initializeContetns returns.
        final boolean[] installed = new boolean[1];
        manager.initializeContetns(app, new OnContentsPreInstalledListener() {
            @Override
            public void onPreInstalled(boolean isInstalled) {
                installed[0] = isInstalled;
            }
        });
        assertTrue(installed[0]);
        return manager;
    }

    private void requestIntro(ContentsManager manager) {
        manager.getContentsDeserializeObject(this, "ContentsIntroBanner", "Contents.json", IntroImageContents.class, new Recorder());
    }

    /**
     * A server with a newer ContentsIntroBanner listing files; only Contents.json is served, any
     * other path answers 500.
     */
    private String startServer(String... files) throws Exception {
        // Maps request paths to bodies; any path not in the map answers 500.
        final HashMap<String, String> bodies = new HashMap<String, String>();
        StringBuilder list = new StringBuilder();
        for (String file : files) {
            // Builds the quoted, comma-separated list, e.g. "Contents.json","intro.dat".
            list.append(list.length() == 0 ? "" : ",").append('"').append(file).append('"');
        }
        bodies.put("/contents/contents_version.json",
                "{\"ContentsIntroBanner\":{\"version\":\"2099010100\",\"files\":[" + list + "]}}");
        bodies.put("/contents/ContentsIntroBanner/Contents.json", "{\"IntroData\":{\"ImgPath\":\"new\"}}");
        // Port 0 lets the system pick a free port; a backlog of 0 means the default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] data = (body == null ? "" : body).getBytes("UTF-8");
            // For HttpExchange, −1 means no body, while 0 would mean a chunked body; so the 500
            // answers carry no body.
            exchange.sendResponseHeaders(body == null ? 500 : 200, data.length == 0 ? -1 : data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        mServer.start();
        // The port is read after start, since port 0 was asked for.
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api";
    }

    private void waitForRequests(int count) throws InterruptedException {
        // A 10-second cap makes a missing request fail the count assertion instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 10000;
        while (mFinished.get() < count && System.currentTimeMillis() < end) {
            // Robolectric runs posted main-looper work only when the looper is idled, and Volley's
            // responses are posted there.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle delivers anything posted after the count was reached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, mFinished.get());
    }

    private void assertCall(int index, boolean isLast, String version, String imgPath) {
        Object[] call = mCalls.get(index);
        assertEquals(isLast, call[0]);
        // call[2] is the load data, whose version shows which copy was delivered.
        assertEquals(version, ((ContentsLoadData) call[2]).getContentsVersion());
        assertEquals(imgPath, ((IntroImageContents) call[3]).getIntroData().getImgPath());
    }

    /**
     * Stores each listener call in mCalls for the assertions.
     */
    private class Recorder implements OnContentsManagerListener {
        @Override
        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
            mCalls.add(new Object[]{isLastVersionContents, listenerCallCount, loadedData, parsingObject});
        }
    }
}
