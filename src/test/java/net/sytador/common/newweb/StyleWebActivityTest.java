/*
 * Builds the cart page's screen once per test and checks what it does for its page: the URL,
 * headers and user agent it loads with, bridge calls passed to the main thread, links handed to
 * other apps, back navigation, the cart badge, opener scripts, upload results and the WebView's
 * size. setUp fills CommApplication's static context and application info before the activity is
 * built, and tearDown clears them again, because those statics are shared by every test.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

/**
 * A web screen run through the library's controller, client and bridge. A WebView under
 * Robolectric loads nothing, so the tests call the WebViewClient and the page's bridge object
 * themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyleWebActivityTest {

    private static final String START_URL = "https://site.test/gmkt.inc/Mobile/Order/Cart.aspx";

    private Application mApp;
    private StyleWebActivity mActivity;
    private WebView mWebView;

    @Before
    public void setUp() throws Exception {
        AppServer.newActivityStack();
        mApp = RuntimeEnvironment.getApplication();
        CommApplication.sAppContext = mApp;
        CommApplication.initAppResourceInfoData();
        CommApplication.sApplicationInfo.setCurrencyCode("USD");
        Intent intent = new Intent(mApp, StyleWebActivity.class).putExtra("url", START_URL);
        mActivity = Robolectric.buildActivity(StyleWebActivity.class, intent).setup().get();
        mWebView = mActivity.findViewById(R.id.webview);
    }

    @After
    public void tearDown() {
        // Undoes what setUp put into CommApplication's statics, so no later test sees this screen
        // or its application info.
        CommApplication.removeStack(mActivity);
        CommApplication.sApplicationInfo = null;
        CommApplication.sAppContext = null;
    }

    @Test
    public void startUrlIsLoadedWithTheAppsHeadersAndUserAgent() {
        // Only the prefix is checked, so parameters the screen adds after the start URL don't fail
        // the test.
        assertTrue(shadowOf(mWebView).getLastLoadedUrl().startsWith(START_URL));
        Map<String, String> headers = shadowOf(mWebView).getLastAdditionalHttpHeaders();
        assertEquals(QstyleUtils.getNetworkState(mApp), headers.get("Sytador-Network-State"));
        assertEquals(QstyleUtils.getLangCodeByDeviceSetting(mApp), headers.get(QooWebLoadInfoData.HEADER_LANG_CODE));
        assertTrue(mWebView.getSettings().getUserAgentString().endsWith(QstyleUtils.getCustomUserAgent(mApp)));
    }

    @Test
    public void bridgeCallReachesTheScreenOnTheMainThread() throws Exception {
        QooJsBridge bridge = (QooJsBridge) shadowOf(mWebView).getJavascriptInterface("sytador");
        TextView title = ((CommWebTitleView) mActivity.findViewById(R.id.header_layout)).getTitleTextView();

        // The bridge is called on a thread of its own, as the page's script calls it; the title is
        // still empty after join because the call only posts its work to the main looper, which
        // the idle below runs.
        Thread pageThread = new Thread(() -> bridge.initTitle("Cart"));
        pageThread.start();
        pageThread.join();
        assertEquals("", title.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cart", title.getText().toString());
    }

    @Test
    public void appSchemeLinkGoesToTheAppAndPlainLinkToTheWebView() {
        // A component that takes the app's own scheme, as the installed app would.
        String appLink = QstyleUtils.getSchemeString(mApp) + "://moveTab?index=1";
        ComponentName handler = new ComponentName(mApp, "net.sytador.common.SchemeHandler");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(QstyleUtils.getSchemeString(mApp));
        // Registers an activity with a VIEW filter for the app's scheme, so a link in that scheme
        // resolves to a component on this device.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(handler, filter);
        WebViewClient client = shadowOf(mWebView).getWebViewClient();

        // The client keeps the app-scheme link from the WebView by returning true, and starts it
        // as a VIEW intent with the link unchanged as its data.
        assertTrue(client.shouldOverrideUrlLoading(mWebView, appLink));
        assertEquals(appLink, shadowOf(mActivity).getNextStartedActivity().getDataString());

        // A plain site link is left to the WebView: the client returns false and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(mWebView, "https://site.test/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1"));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backWithPageHistoryGoesBackInTheWebView() throws Exception {
        // Saves a picture of the screen; GraphicsMode NATIVE makes Robolectric actually draw it.
        AppServer.savePicture(mActivity, "web-screen");
        // The host's part: the WebView has gone on from the start page to another page.
        shadowOf(mWebView).pushEntryToHistory(START_URL);
        shadowOf(mWebView).pushEntryToHistory("https://site.test/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1");

        // With a page to return to, back goes back once in the WebView and leaves the screen open.
        mActivity.onBackPressed();
        assertEquals(1, shadowOf(mWebView).getGoBackInvocations());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void cartBadgeFollowsThePagesCartCount() throws Exception {
        QooJsBridge bridge = (QooJsBridge) shadowOf(mWebView).getJavascriptInterface("sytador");
        // resetCartCnt(5) arrives from the page's thread; once the main looper idles, the badge is
        // visible and reads 5.
        Thread pageThread = new Thread(() -> bridge.resetCartCnt(5));
        pageThread.start();
        pageThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        TextView badge = mActivity.findViewById(R.id.tvCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        PreferenceManager.getInstance(mApp).setCurrentCartCount(0); // the singleton outlives the test
    }

    @Test
    public void openerScriptRunsInTheOpenerAndThePopupCloses() {
        // A second screen stands in for the popup, and the script is asserted to land in the
        // WebView of mActivity, which was built first.
        StyleWebActivity popup = Robolectric.buildActivity(StyleWebActivity.class,
                new Intent(mApp, StyleWebActivity.class).putExtra("url", START_URL)).setup().get();
        // With self.close(); as the first argument, the opener's WebView runs the second
        // argument's script without its self.close(); part, that is reloadCart();, and the popup
        // itself finishes.
        popup.openerControl("self.close();", "reloadCart();self.close();");
        assertEquals("reloadCart();", shadowOf(mWebView).getLastEvaluatedJavascript());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void uploadedImageDataWithAPercentSignReachesThePage() {
        // Request code 49 is the one the camera module's result comes back under; the extras carry
        // the callback and the JSON as the module hands them back.
        mActivity.onActivityResult(49, Activity.RESULT_OK, new Intent().putExtra("callBack", "onPostImages")
                .putExtra("jsonData", "{\"path\":\"my%20photo.jpg\"}"));
        // The JSON goes between single quotes unchanged, %20 included, so the percent sign is not
        // decoded on the way to the page; the call only runs if the page defines the function.
        assertEquals("if(window.onPostImages)onPostImages('{\"path\":\"my%20photo.jpg\"}');",
                shadowOf(mWebView).getLastEvaluatedJavascript());
    }

    @Test
    public void webViewSizeKeepsTheContentsRatio() throws Exception {
        // Given contents twice the device width and 300 high, the WebView keeps their ratio at the
        // device width: 300 × width / (2 × width) = 150.
        int deviceWidth = mApp.getResources().getDisplayMetrics().widthPixels;
        mActivity.setWebViewSize(deviceWidth * 2, 300);
        assertEquals(150, mWebView.getLayoutParams().height);
    }

    @Test
    public void cameraVideoWithoutAFilePathIsToldUnsupported() {
        // A video result given only as a content URI, with nothing in this test set up to map it
        // to a file, ends in the unsupported-file alert.
        mActivity.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals(mActivity.getString(R.string.upload_file_unsupported),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
