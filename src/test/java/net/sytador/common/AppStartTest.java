package net.sytador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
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

    /**
     * The walk by touch on a phone of 360 x 740 dp: the start, the main screen, its drawers, tabs
     * and search, and the screens its bars open. On each, every shown control and text has a size
     * and lies inside its parents (up to a scrolled list) and the window, and a touch at the middle
     * of a control reaches it. The pictures are target/screens/phone-*.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void walkByTouchReachesEachControlOnAPhone() throws Exception {
        List<String> faults = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        Activity intro = startIntro(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        check(intro, intro.findViewById(android.R.id.content), "phone-1-intro", faults);
        StyleMainActivity main = Robolectric.buildActivity(StyleMainActivity.class, nextScreen(intro)).setup().get();
        AppServer.waitForDrawn(() -> "1 / 2".equals(text(main.findViewById(R.id.recycler_view), R.id.home_session_gallery_navi)));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View content = drawer.getChildAt(0);
        check(main, content, "phone-2-main", faults);

        tap(main.findViewById(R.id.btnSide));
        AppServer.drawFrames(drawer);
        check(main, main.findViewById(R.id.sideMenu), "phone-3-side", faults);
        tap(main.findViewById(R.id.setting_btn));
        Activity settings = open(main);
        check(settings, null, "phone-3-settings", faults);
        tap(settings.findViewById(R.id.setting_language_change_btn));
        check(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "phone-3-language", faults);
        drawer.closeDrawers();
        AppServer.drawFrames(drawer);
        tap(main.findViewById(R.id.floatingTodaysView));
        AppServer.drawFrames(drawer);
        check(main, main.findViewById(R.id.rightMenu), "phone-4-today", faults);
        drawer.closeDrawers();
        AppServer.drawFrames(drawer);

        int[] tabs = {R.id.all_list_btn1, R.id.all_list_btn2, R.id.all_list_btn4};
        for (int i = 0; i < tabs.length; i++) {
            tap(main.findViewById(tabs[i]));
            check(main, content, "phone-5-tab" + (i + 1), faults);
            tap(main.findViewById(R.id.btnHome));
        }
        tap(main.findViewById(R.id.qbox_badge).findViewById(R.id.btnCart));
        check(open(main), null, "phone-6-qbox", faults);
        tap(main.findViewById(R.id.cart_badge).findViewById(R.id.btnCart));
        check(open(main), null, "phone-7-web", faults);

        tap(main.findViewById(R.id.search_layout));
        check(main, main.findViewById(R.id.keywordSearch), "phone-8-search", faults);
        ((TextView) main.findViewById(R.id.editSearch)).setText("dress");
        tap(main.findViewById(R.id.btnSearch));
        ShadowChoreographer.setPaused(true); // the results' loading view animates without end: frames come as time passes
        Activity results = open(main);
        AppServer.waitForDrawn(() -> AppServer.findText(results, "More themes") != null); // the ALL tab's sections
        check(results, null, "phone-9-results", faults);
        assertTrue(String.join("\n", faults), faults.isEmpty());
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

    /** Starts the screen that the activity opened last, as the host does. */
    private static Activity open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        AppServer.waitForDrawn(() -> true);
        return screen;
    }

    /** Touches the middle of the view as a finger does; fails unless the touch reaches it. */
    private static void tap(View view) {
        assertTrue(name(view) + " is not reached by a touch", touch(view, MotionEvent.ACTION_UP));
        settle(view.getRootView());
    }

    /** The host's part: the window is drawn as time passes, so animations and scrolls run to their end. */
    private static void settle(View window) {
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the window lays out what they changed
    }

    /** Puts a finger down on the middle of the view and lifts or cancels it; true if the view took it. */
    private static boolean touch(View view, int end) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // a view in a scrolling list shows its press after the tap timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        boolean reached = pressed(view);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 200, end, x, y, 0));
        return reached;
    }

    private static boolean pressed(View view) {
        if (view.isPressed()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressed(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Saves the screen's picture and checks each shown control and text under the root (the whole window if null). */
    private static void check(Activity screen, View root, String picture, List<String> faults) throws Exception {
        check(root == null ? screen.getWindow().getDecorView() : root, picture, faults);
    }

    private static void check(View root, String picture, List<String> faults) throws Exception {
        settle(root.getRootView());
        AppServer.savePicture(root.getRootView(), picture);
        int before = faults.size();
        check(root, faults);
        if (faults.size() > before) {
            faults.add(before, picture + ":");
        }
    }

    private static void check(View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean control = view.hasOnClickListeners();
        if (control || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name(view) + " is 0 px");
            } else if (!inside(view)) {
                faults.add(name(view) + " is off its parent or the screen");
            } else if (control && shownWhole(view) && !touch(view, MotionEvent.ACTION_CANCEL)) {
                faults.add(name(view) + " is not reached by a touch");
            }
        }
        if (view instanceof ViewGroup && !folded(view)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!covered((ViewGroup) view, i)) {
                    check(((ViewGroup) view).getChildAt(i), faults);
                }
            }
        }
    }

    /** The code folded the view to 0 px (as the home list does with a section that has nothing to show). */
    private static boolean folded(View view) {
        ViewGroup.LayoutParams size = view.getLayoutParams();
        return size != null && (size.width == 0 || size.height == 0)
                && !(size instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) size).weight > 0);
    }

    /** A later child with an opaque background covers the child (as a tab's page covers the home). */
    private static boolean covered(ViewGroup parent, int child) {
        View view = parent.getChildAt(child);
        Rect own = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        for (int i = child + 1; i < parent.getChildCount(); i++) {
            View above = parent.getChildAt(i);
            if (above.getVisibility() == View.VISIBLE && above.getBackground() != null
                    && above.getBackground().getOpacity() == PixelFormat.OPAQUE
                    && new Rect(above.getLeft(), above.getTop(), above.getRight(), above.getBottom()).contains(own)) {
                return true;
            }
        }
        return false;
    }

    /** The view lies inside each parent up to a scrolling one, or up to the window. */
    private static boolean inside(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Rect own = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        for (View parent = (View) view.getParent(); ; parent = (View) parent.getParent()) {
            if (parent instanceof AdapterView || parent instanceof RecyclerView || parent instanceof ViewPager
                    || parent instanceof ScrollView || parent instanceof HorizontalScrollView) {
                return true;
            }
            parent.getLocationOnScreen(at);
            if (!new Rect(at[0], at[1], at[0] + parent.getWidth(), at[1] + parent.getHeight()).contains(own)) {
                return false;
            }
            if (!(parent.getParent() instanceof View)) {
                return true;
            }
        }
    }

    private static boolean shownWhole(View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    private static String name(View view) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        return view.getClass().getSimpleName() + " " + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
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
