package net.sytador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.testing.AppServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app starts as a device starts it: the manifest's application, the launcher's intro, then the
 * main screen, against the replacement server, which serves a newer home contents (two top
 * banners where the app ships one). Robolectric's WebView loads nothing, so the test plays the
 * host's part for the intro page: onPageFinished once the page is loaded. Each screen reached is
 * saved as a PNG in target/screens (README, "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStartTest {

    private static final String HOME = "QStyleMainIntegrationContents2";

    @ClassRule
    public static TemporaryFolder sServed = new TemporaryFolder();

    @Rule
    public AppServer server = new AppServer();

    /** The server's contents: the bundled home contents with a second top banner and a newer version. */
    @BeforeClass
    public static void serveNewerHomeContents() throws Exception {
        File bundle = new File("src/main/assets");
        JsonObject home = JsonParser.parseString(read(new File(bundle, HOME + "/Contents.json"))).getAsJsonObject();
        home.getAsJsonArray("TopBannerList").add(home.getAsJsonArray("TopBannerList").get(0));
        JsonObject versions = new JsonObject();
        versions.add(HOME, JsonParser.parseString("{\"version\":\"2099010100\",\"files\":[\"Contents.json\"]}"));
        new File(sServed.getRoot(), HOME).mkdirs();
        Files.write(new File(sServed.getRoot(), HOME + "/Contents.json").toPath(), home.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(sServed.getRoot(), "contents_version.json").toPath(), versions.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("qstyle.server.contents", sServed.getRoot().getPath());
    }

    @AfterClass
    public static void serveBundle() {
        System.clearProperty("qstyle.server.contents");
    }

    @Test
    public void launcherShowsTheIntroThenTheMainScreenWithTheServedHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CommApplication);
        Activity intro = startIntro(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("V 3.5.4", ((TextView) intro.findViewById(R.id.intro_version_text)).getText().toString());
        assertTrue(intro.findViewById(R.id.intro_linear).isShown());
        // The bundled splash until the server's intro contents are installed, then their image.
        String page = shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("android_asset/splash.png") || page.contains("ContentsIntroBanner/intro.dat"));
        save(intro, "1-intro");

        StyleMainActivity main = Robolectric.buildActivity(StyleMainActivity.class, nextScreen(intro)).setup().get();
        RecyclerView home = main.findViewById(R.id.recycler_view);
        AppServer.waitForDrawn(() -> "1 / 2".equals(text(home, R.id.home_session_gallery_navi)));
        save(main, "2-main");
    }

    @Test
    public void pushUrlIsHandedOnToTheMainScreen() throws Exception {
        String url = server.server().getBaseUrl() + "/site/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001";
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("pushUrl", url);

        StyleMainActivity main = Robolectric.buildActivity(StyleMainActivity.class, nextScreen(startIntro(launch))).setup().get();

        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(StyleWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
    }

    private static Activity startIntro(Intent launch) throws Exception {
        // Robolectric created the application before the server rule set the developer settings
        // (test API and URL) that point the app at the server; a device reads them when its
        // process starts, so the application's onCreate runs again with them in place.
        RuntimeEnvironment.getApplication().onCreate();
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        // The host's part: the intro's page is loaded, so its WebViewClient hears onPageFinished.
        WebView webView = intro.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        AppServer.waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadDataWithBaseURL().baseUrl);
        return intro;
    }

    /** Waits out the intro's delay; the intro hands on to the main screen and closes. */
    private static Intent nextScreen(Activity intro) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(StyleMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static void save(Activity activity, String name) throws Exception {
        AppServer.savePicture(activity, name);
        System.out.println("screen reached: " + activity.getClass().getSimpleName() + " -> target/screens/" + name + ".png");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
