package net.sytador.common.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

import net.sytador.qlibrary.contents.ContentsManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import stubs.server.ReplacementServer;

/**
 * Starts the replacement server on a free port of 127.0.0.1 before a test, points the app at it,
 * and stops it after. {@link #waitFor} idles the main looper until an answer
 * delivered through Volley has landed.
 */
public class AppServer extends ExternalResource {

    private ReplacementServer mServer;

    @Override
    protected void before() throws Exception {
        // A free port, so that test runs side by side don't meet; the app is pointed at it by its
        // own developer settings (test API and test URL), as the developer screens do.
        if (mGoodsCopies > 1) {
            System.setProperty("qstyle.server.data", goodsCopies(mGoodsCopies).getPath());
        }
        try {
            mServer = new ReplacementServer(0, new File("src/main/assets"));
        } finally {
            if (mGoodsCopies > 1) {
                System.clearProperty("qstyle.server.data");
            }
        }
        PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        preferences.setCurrentTestApi(mServer.getBaseUrl() + "/api");
        preferences.setCurrentTestUrl(mServer.getBaseUrl() + "/site");
        // The launch count outlives the test in the singleton too: each test is an early launch, so
        // the intro's clearing of the contents every few launches does not land in the middle of one.
        preferences.setExcuteCount(RuntimeEnvironment.getApplication(), 0);
    }

    private int mGoodsCopies = 1;

    /**
     * Serves stubs/server/data.json with each of its goods there the given number of times (a new
     * GD_NO and a numbered name for each copy), so that searches have pages to page through.
     */
    public AppServer withGoodsCopies(int copies) {
        mGoodsCopies = copies;
        return this;
    }

    private static File goodsCopies(int copies) throws Exception {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        for (int n = 0; n < copies; n++) {
            for (JsonElement element : root.getAsJsonArray("goods")) {
                JsonObject copy = element.getAsJsonObject().deepCopy();
                if (n > 0) {
                    copy.addProperty("GD_NO", String.valueOf(Long.parseLong(copy.get("GD_NO").getAsString()) + 10000L * n));
                    copy.addProperty("GD_NM", copy.get("GD_NM").getAsString() + " " + (n + 1));
                }
                goods.add(copy);
            }
        }
        root.add("goods", goods);
        File file = new File("target/data-goods-x" + copies + ".json");
        Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Override
    protected void after() {
        if (mLoggedIn) {
            // The login preferences outlive the test in PreferenceLoginManager's singleton.
            QstyleUtils.appLogOut(RuntimeEnvironment.getApplication());
        }
        mServer.stop();
    }

    private boolean mLoggedIn;

    /**
     * Logs a user of stubs/server/data.json in as the site's login page does through the app's
     * bridge (saveLoginKeyValue: the login key, kept, and the Base64 login info JSON). The rule
     * logs the app out again after the test.
     */
    public void logIn(String email) throws Exception {
        String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)
                .replace("{base}", mServer.getBaseUrl());
        for (JsonElement element : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (email.equals(user.get("email").getAsString())) {
                PreferenceLoginManager login = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
                login.setLoginKeyValue(user.get("loginKey").getAsString(), true);
                login.setLoginInfoValue(Base64.getEncoder().encodeToString(
                        user.getAsJsonObject("loginInfo").toString().getBytes(StandardCharsets.UTF_8)), true);
                mLoggedIn = true;
                return;
            }
        }
        throw new IllegalArgumentException("no such user in data.json: " + email);
    }

    public ReplacementServer server() {
        return mServer;
    }

    /**
     * Does the intro's contents step (CommIntroActivity.initContents) for a test that starts a
     * screen directly: installs the bundled contents and loads the app's settings from them.
     */
    public static void installContents() {
        ContentsManager.getInstance().initializeContetns(RuntimeEnvironment.getApplication(),
                installed -> CommApplication.initContentsAppResource());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView in the activity's window that shows the text, or null. */
    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The first TextView in or under the view that shows the text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A new process's empty activity stack in CommApplication: Robolectric keeps the statics from
     * test to test and ends each test with onTerminate, which drops the stack.
     */
    public static void newActivityStack() throws Exception {
        java.lang.reflect.Field stack = CommApplication.class.getDeclaredField("sActivityStack");
        stack.setAccessible(true);
        stack.set(null, new java.util.ArrayList<Activity>());
    }

    /**
     * Saves the activity's window as target/screens/NAME.png, as AppStartTest does; the test runs
     * with {@code @GraphicsMode(NATIVE)} so that the picture is drawn.
     */
    public static void savePicture(Activity activity, String name) throws Exception {
        savePicture(activity.getWindow().getDecorView(), name);
    }

    /** Saves a window (an activity's or a dialog's) by its root view. */
    public static void savePicture(View decor, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the window lays out
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Plays the host's part: a drawer slides only while frames draw it (computeScroll). */
    public static void drawFrames(DrawerLayout drawer) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Like waitFor, but the main looper's clock runs on with the wall clock (20 ms a round), so
     * frames and delayed posts come too: lists lay out the rows an answer brought.
     */
    public static void waitForDrawn(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
