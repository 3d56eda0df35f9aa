/*
 * Opens the web screen through open, as the app's buttons and links do, and then plays the page's
 * side by hand. pageFinished and onPageStarted stand in for the WebView's load callbacks,
 * pageCalls for the page's script, and returnResult on the sytador_return object for the page's
 * answers to what the screen asked it. setUp installs the bundled contents, which provide the
 * application info whose site URL the tests build on. tearDown clears the login, the tracking data
 * and the page log, which live in singletons kept across tests. Screens the page opens have their
 * results fed back with receiveResult.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.newweb.kcp.KcpWebViewClient;
import net.sytador.common.pagelog.data.PageLogPreference;
import net.sytador.common.qstyle.activitys.ShareActivity;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.common.views.option.OptionDetailListView;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.qlibrary.web.QooJsReturnBridge;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewController;

/**
 * The web screen's jobs, started as the app's buttons and links start it, against the bundled
 * contents and the replacement server. A WebView here loads nothing and calls nothing back: where
 * a page would, the test calls the WebViewClient callback or the page's bridge object (on a
 * thread of its own, as the WebView does).
 */
@RunWith(RobolectricTestRunner.class)
public class StyleWebJobsTest {

    /**
     * The test server that the screen's uploads and fetches go to; its logIn puts a user in place
     * for the logout test.
     */
    @Rule
    public AppServer mServer = new AppServer();

    private Application mApp;
    private String mSite;

    @Before
    public void setUp() {
        AppServer.installContents();
        mApp = RuntimeEnvironment.getApplication();
        // Read from the application info that the installed contents set up; every absolute URL in
        // these tests starts with it.
        mSite = CommApplication.sApplicationInfo.getSiteUrl();
    }

    /** What the tests leave in the app's singletons, which outlive a test. */
    @After
    public void tearDown() {
        QstyleUtils.appLogOut(mApp);
        PreferenceManager.getInstance(mApp).putString(PreferenceManager.Constants.TRACKING_DATA, "");
        PageLogPreference.getInstance(mApp).clearDatas();
    }

    /**
     * Builds and starts a screen for the URL, with the theme colour extra the app's buttons pass;
     * as the first test shows, a path without a host is put under the site URL.
     */
    private ActivityController<StyleWebActivity> open(String url) {
        return Robolectric.buildActivity(StyleWebActivity.class, new Intent(mApp, StyleWebActivity.class)
                .putExtra("url", url).putExtra("color", mApp.getResources().getColor(R.color.theme_market))).setup();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** The page calls window.sytador on the WebView's own thread. */
    private static void pageCalls(Activity activity, Consumer<QooJsBridge> call) throws Exception {
        QooJsBridge bridge = (QooJsBridge) shadowOf(webView(activity)).getJavascriptInterface("sytador");
        Thread page = new Thread(() -> call.accept(bridge));
        page.start();
        page.join();
        // Work that the bridge posted to the main thread only runs when the main looper is idled,
        // so every call returns with its effects already on screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: the page has loaded. */
    private static void pageFinished(Activity activity, String url) {
        WebView view = webView(activity);
        // Calls the screen's own WebViewClient, so whatever the screen does when a page finishes,
        // such as asking the page for its info, runs now.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheSitePageWithTheAppsParametersHeadersAndTitle() throws Exception {
        // With tracking data 590 and 3 saved, the loaded URL gets referer_page_no=590 and
        // referer_page_value=3, and the same pair as flowpath_ values, after goodscode=1001 and
        // before the #review fragment.
        PreferenceManager.getInstance(mApp).setTrackingData("590", "3"); // left by the best seller list
        StyleWebActivity web = open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001#review").get();

        String loaded = mSite + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001&referer_page_no=590&referer_page_value=3"
                + "&flowpath_page_no=590&flowpath_page_value=3#review";
        assertEquals(loaded, shadowOf(webView(web)).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView(web)).getLastAdditionalHttpHeaders();
        assertEquals(CommApplication.sApplicationInfo.getJaehuId(), headers.get(QooWebLoadInfoData.HEADER_JAEHU_ID));
        assertEquals(QstyleUtils.getLocationInfo(mApp), headers.get("Sytador-Location-Info"));

        // An item page names itself on the title bar's shop button.
        pageFinished(web, loaded);
        pageCalls(web, page -> page.initTitle("Linen Summer Maxi Dress"));
        CommWebTitleView title = web.findViewById(R.id.header_layout);
        assertEquals("Linen Summer Maxi Dress", title.getTitleMiniShopButton().getText().toString());
        assertEquals(View.VISIBLE, title.getTitleMiniShopButton().getVisibility());
    }

    @Test
    public void loginPageKeepsTheLoginAndTheAppFetchesTheCounts() throws Exception {
        StyleWebActivity web = open(CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close").get();
        // The screen adds enableAppLogin=N after the ReturnUrl the page came with.
        assertTrue(shadowOf(webView(web)).getLastLoadedUrl().contains("/Login.aspx?ReturnUrl=close&enableAppLogin=N"));

        JSONObject info = new JSONObject().put("email", "tester@example.com").put("cust_nm", "Test Shopper").put("gender", "F");
        // The user data goes to the bridge as Base64 of the JSON's UTF-8 bytes, without line
        // breaks; the gender F is read from it.
        String infoB64 = Base64.encodeToString(info.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        pageCalls(web, page -> page.saveLoginKeyValue("QSKEY-1001", true, infoB64));

        PreferenceLoginManager login = PreferenceLoginManager.getInstance(mApp);
        assertEquals("QSKEY-1001", login.getLoginKeyValue());
        assertTrue(login.isKeepLogin());
        assertTrue(login.isLogin());
        assertEquals("F", login.getLastLoginGenderValue()); // sent to the pages as Sytador-Gender
        // the user's cart on the server holds three goods
        AppServer.waitFor(() -> PreferenceManager.getInstance(mApp).getCurrentCartCount() == 3);

        // a page that finds the web session lost: the cookies go and the kept key logs in again
        String page = mSite + "/gmkt.inc/Mobile/My/Default.aspx";
        // onPageStarted makes this the current page, and the reload after the login returns to it
        // as next_url, encoded with Uri.encode.
        shadowOf(webView(web)).getWebViewClient().onPageStarted(webView(web), page, null);
        CookieManager.getInstance().setCookie(mSite, "qstyle_session=stale");
        // resetLogin drops the cookies, so the stale session set just before is gone, and then
        // loads MobilePass.aspx with the kept key QSKEY-1001.
        pageCalls(web, QooJsBridge::resetLogin);
        assertNull(CookieManager.getInstance().getCookie(mSite));
        assertEquals(mSite + "/gmkt.inc/Mobile/MobilePass.aspx?key_value=QSKEY-1001&next_url=" + Uri.encode(page),
                shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void pageCallsOpenScreensShareToastAndGetAnswers() throws Exception {
        StyleWebActivity web = open(mSite + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001").get();
        String next = mSite + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1002";

        // pushPage opens the next URL in a new StyleWebActivity instead of loading it in this one.
        pageCalls(web, page -> page.pushPage(next));
        Intent opened = nextStarted(web);
        assertEquals(StyleWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(next, opened.getStringExtra("url"));

        // The share screen is started with the shared URL inside the JSON of its data extra.
        pageCalls(web, page -> page.showShareDialog(next, "Floral Wrap Mini Dress", mSite + "/img/1002.png"));
        Intent share = nextStarted(web);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(next, new JSONObject(share.getStringExtra("data")).getString("url"));

        pageCalls(web, page -> page.copyClipboard("1001"));
        assertEquals(web.getString(R.string.clipboard_text_copy), ShadowToast.getTextOfLatestToast());

        // an opener function with no opener screen: the user is told so
        pageCalls(web, page -> page.procOpenerFunc("reloadList", "Y", "", "", ""));
        // This screen was opened on its own, so procOpenerFunc has no opener to run reloadList in
        // and shows an alert with the parent-call error text.
        assertEquals(web.getString(R.string.parent_webview_call_error_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a value for the page, answered at once: the phone number
        TelephonyManager phone = (TelephonyManager) mApp.getSystemService(TelephonyManager.class);
        // The SIM number +6591234567 with country sg comes back as +65-91234567: the country's
        // calling code, then a hyphen, then the rest.
        shadowOf(phone).setLine1Number("+6591234567");
        shadowOf(phone).setSimCountryIso("sg");
        QooJsBridge bridge = (QooJsBridge) shadowOf(webView(web)).getJavascriptInterface("sytador");
        // getSimHpNo answers on the calling thread as a JSON string, so no main-looper step is
        // needed.
        assertEquals("+65-91234567", new JSONObject(bridge.getSimHpNo()).getString("hp_no"));
    }

    @Test
    public void weixinLoginHandsTheUsersDataToThePageAsAString() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is registered as installed before the screen opens and before the page asks
        // for the login.
        shadowOf(mApp.getPackageManager()).installPackage(wechat);
        StyleWebActivity web = open(mSite + "/gmkt.inc/Mobile/Login/Login.aspx").get();
        pageCalls(web, page -> page.loginWithWeixin("onWeixinLogin"));

        // The login result arrives as a broadcast; once the main looper idles, result 0 and the
        // data string are passed to the page's named callback.
        mApp.sendBroadcast(new Intent("weixin_call_back").putExtra("result", 0).putExtra("data", "{\"nickname\":\"O'Neil\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The data reaches the page as a JavaScript string in double quotes, with its quotes
        // escaped and the apostrophe in the nickname left as it is.
        assertEquals("if(window.onWeixinLogin) window.onWeixinLogin(0,\"{\\\"nickname\\\":\\\"O'Neil\\\"}\");",
                shadowOf(webView(web)).getLastEvaluatedJavascript());
    }

    @Test
    public void loginWithTheShoppingAppGoesOnToTheNextPageWithItsQuery() throws Exception {
        String login = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx";
        StyleWebActivity web = open(login).get();
        // Puts the screen on the login page, as the WebView would when that page starts loading.
        shadowOf(webView(web)).getWebViewClient().onPageStarted(webView(web), login, null);

        String next = mSite + "/gmkt.inc/Mobile/Order/Cart.aspx?tab=1&sort=2";
        // A broadcast whose action is the package name carries the scheme link; its auth_key
        // becomes oauth_key, and its next_url, once decoded, is re-encoded with URLEncoder into a
        // MobilePass.aspx URL under the SSL site.
        mApp.sendBroadcast(new Intent(mApp.getPackageName()).putExtra("scheme_info_param",
                QstyleUtils.getSchemeString(mApp) + "://appLoginResult?auth_key=QSKEY-1001&next_url=" + Uri.encode(next)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/MobilePass.aspx?next_url="
                + URLEncoder.encode(next, "UTF-8") + "&oauth_key=QSKEY-1001", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void storeAndOutsideLinksLeaveTheApp() throws Exception {
        StyleWebActivity web = open(mSite + "/gmkt.inc/Mobile/Default.aspx").get();
        WebView view = webView(web);

        // the talk app's store page: without a store on this device, the site's page for it
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=net.sytador.qpost"));
        // The store intent was started through the application context, so it is read from the
        // application's shadow, not the activity's; it views the site's page for the talk app.
        Intent store = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(mSite + "/gmkt.inc/Mobile/qtalk/qtalk.aspx", store.getDataString());

        // a page of another site goes to the browser
        pageCalls(web, page -> page.startWebBrowserWithLogin("https://www.example.com/guide"));
        // startWebBrowserWithLogin hands an outside URL to a VIEW intent with the URL unchanged.
        Intent browser = nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/guide", browser.getDataString());
    }

    @Test
    public void cardPaymentPageOpensTheIspAppAndLoadsItsResult() throws Exception {
        ActivityController<StyleWebActivity> controller = open(mSite + "/gmkt.inc/Mobile/Order/Cart.aspx");
        StyleWebActivity web = controller.get();
        WebView view = webView(web);
        // changeWebSettingsForKcp(true) puts a KcpWebViewClient on the WebView, which is why the
        // client is read after the call.
        pageCalls(web, page -> page.changeWebSettingsForKcp(true));
        WebViewClient kcp = shadowOf(view).getWebViewClient();
        assertTrue(kcp instanceof KcpWebViewClient);

        // the card company's ISP app is installed and takes its own links
        PackageInfo isp = new PackageInfo();
        isp.packageName = "kvp.jjy.MispAndroid";
        // Installs the package and gives it an activity with a VIEW filter for the ispmobile
        // scheme, so such a link resolves on this device.
        shadowOf(mApp.getPackageManager()).installPackage(isp);
        ComponentName ispScreen = new ComponentName("kvp.jjy.MispAndroid", "kvp.jjy.MispAndroid.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("ispmobile");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(ispScreen);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(ispScreen, filter);
        // The card client keeps the ispmobile link from the WebView and starts it unchanged.
        assertTrue(kcp.shouldOverrideUrlLoading(view, "ispmobile://TID=T100"));
        assertEquals("ispmobile://TID=T100", nextStarted(web).getDataString());

        // it comes back through the app's scheme; the screen then loads the payment result
        mApp.sendBroadcast(new Intent(mApp.getPackageName())
                .putExtra("scheme_info_param", QstyleUtils.getSchemeString(mApp) + "://kcppay?isp_res_cd=0000&a=A77"));
        // The answer comes back as a scheme broadcast carrying isp_res_cd=0000 and a=A77.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is stopped and restarted, as when the user returns from the other app; after
        // that the WebView has loaded the result page with result=OK and the same a=A77.
        controller.pause().stop().restart();
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/card/samrt_res.jsp?result=OK&a=A77"));
    }

    @Test
    public void reviewPhotoFromTheGalleryIsUploadedAndHandedToThePage() throws Exception {
        StyleWebActivity web = open(mSite + "/gmkt.inc/Mobile/Review/ReviewWrite.aspx?gd_no=1001").get();
        pageCalls(web, page -> page.uploadReviewImage("ext=jpg&size=10485760&folder=review", "onReviewImage", "img1", "G"));
        Intent pick = nextStarted(web);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // the gallery answers with the user's photo
        File photo = new File(mApp.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The gallery's answer is a file URI for a 64 by 48 JPEG written to the cache.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The upload finishes later, so the test waits until the page's callback is called with
        // OK.
        AppServer.waitFor(() -> String.valueOf(shadowOf(webView(web)).getLastEvaluatedJavascript()).startsWith("onReviewImage('OK'"));
        // Captures the uploaded file's URL, and the size handed to the page after the element id
        // img1.
        Matcher path = Pattern.compile("onReviewImage\\('OK', '([^']+)', 'img1', '(\\d+)'")
                .matcher(shadowOf(webView(web)).getLastEvaluatedJavascript());
        assertTrue(path.find());
        // the server keeps the file at the path it answered
        try (InputStream in = new URL(path.group(1)).openStream()) {
            // The server's copy must be exactly as many bytes as the size the page was told.
            assertEquals(Integer.parseInt(path.group(2)), in.readAllBytes().length);
        }
    }

    @Test
    public void reviewPhotoWithoutAPickerTypeOpensOneChooser() throws Exception {
        StyleWebActivity web = open(mSite + "/gmkt.inc/Mobile/Review/ReviewWrite.aspx?gd_no=1001").get();
        // Without the picker type the screen shows a dialog to choose from, and exactly one is
        // shown.
        pageCalls(web, page -> page.uploadReviewImage("ext=jpg&size=10485760&folder=review", "onReviewImage", "img1"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** The device's media store, as far as a picked clip goes: its file. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        /**
         * Must be set before the provider is queried, because every query reads its path and name.
         */
        static File sClip;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every URI and projection with the same single row: the clip's path and its
            // display name.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{sClip.getPath(), sClip.getName()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void reviewVideoFromTheCameraIsUploadedAndHandedToThePage() throws Exception {
        StyleWebActivity web = open(mSite + "/gmkt.inc/Mobile/Review/ReviewWrite.aspx?gd_no=1001").get();
        // The picker type C with ext=video starts the camera's video capture.
        pageCalls(web, page -> page.uploadReviewImage("ext=video&size=52428800&video_size=720&video_compress=Y", "onReviewVideo", "v1", "C"));
        Intent record = nextStarted(web);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());

        // the camera app records a clip into the media store; this device can't re-encode it
        MediaStoreOfTheDevice.sClip = new File(mApp.getCacheDir(), "clip.mp4");
        Files.write(MediaStoreOfTheDevice.sClip.toPath(), new byte[4096]);
        // Registered only now, after the clip is written, under the media store's authority, so
        // the result's content URI resolves to the clip's file.
        Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);
        shadowOf(web).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));

        // The clip keeps its 4096 bytes and its name, so the page hears of clip.mp4 under the
        // upload folder, with that size and the element id v1.
        AppServer.waitForDrawn(() -> String.valueOf(shadowOf(webView(web)).getLastEvaluatedJavascript()).startsWith("onReviewVideo('OK'"));
        assertTrue(shadowOf(webView(web)).getLastEvaluatedJavascript().contains("/upload/"));
        assertTrue(shadowOf(webView(web)).getLastEvaluatedJavascript().contains("/clip.mp4', 'v1', '4096'"));
    }

    @Test
    public void postPhotoFromTheCameraModuleIsUploadedAndHandedToThePage() throws Exception {
        StyleWebActivity web = open(mSite + "/gmkt.inc/Mobile/ShoppingBoard/Sub/ShoppingBoardWrite.aspx").get();
        // openQsquareMultiItem starts CameraActivity for a result, with the page's JSON naming
        // onPostImages as the callback.
        pageCalls(web, page -> page.openQsquareMultiItem("{\"callback\":\"onPostImages\",\"folder\":\"post\",\"basePath\":\"\"}"));
        Intent module = nextStarted(web);
        assertEquals(CameraActivity.class.getName(), module.getComponent().getClassName());

        // the user picks a photo in the module's gallery, which hands it on for uploading
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, module).setup().get();
        File photo = new File(mApp.getCacheDir(), "post.jpg");
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // uploadImages gets the photo's path as the module's gallery would pass it, and the module
        // finishes once the upload is done.
        camera.uploadImages(new ArrayList<>(Collections.singletonList(photo.getPath())));
        AppServer.waitFor(camera::isFinishing);

        // Robolectric delivers no results itself, so the module's result code and intent are
        // handed to the web screen by hand.
        shadowOf(web).receiveResult(module, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        String js = shadowOf(webView(web)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("if(window.onPostImages)onPostImages('{\"type\":\"image\",\"list\":[{"));
        // The JSON reaches the page as org.json writes it, with every slash escaped as \/, so the
        // expected site URL is escaped the same way.
        assertTrue(js, js.contains("\"path\":\"" + mSite.replace("/", "\\/") + "\\/upload\\/"));
    }

    @Test
    public void logoutPageLogsTheAppOut() throws Exception {
        mServer.logIn("tester@example.com");
        boolean[] finished = {false};
        // The anonymous subclass records the callback in a one-element array, since a local it
        // captures must be effectively final.
        WebLogoutHelper helper = new WebLogoutHelper(mApp, null) {
            @Override
            public void logOutFinished() {
                finished[0] = true;
            }
        };
        helper.logout();

        // The helper's WebView controller is private, so reflection fetches mWebController to
        // reach its WebView.
        Field field = WebLogoutHelper.class.getDeclaredField("mWebController");
        field.setAccessible(true);
        WebView view = ((QooWebviewController) field.get(helper)).getWebView();
        assertEquals(mSite + "/gmkt.inc/Mobile/Login/Logout.aspx", shadowOf(view).getLastLoadedUrl());
        // Finishing the logout page ends the logout: the callback runs, the login is off, and the
        // key is an empty string.
        shadowOf(view).getWebViewClient().onPageFinished(view, mSite + "/gmkt.inc/Mobile/Login/Logout.aspx");

        assertTrue(finished[0]);
        assertFalse(PreferenceLoginManager.getInstance(mApp).isLogin());
        assertEquals("", PreferenceLoginManager.getInstance(mApp).getLoginKeyValue());
    }

    @Test
    public void goodsPageOptionsOfferTheFirstStockLevelAfterAnOptionLevel() throws Exception {
        String goods = mSite + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001";
        StyleWebActivity web = open(goods).get();
        pageFinished(web, goods);
        // The screen reads the page's answers through the sytador_return object; the answer with
        // id 97 carries the goods' option data.
        QooJsReturnBridge answers = (QooJsReturnBridge) shadowOf(webView(web)).getJavascriptInterface("sytador_return");
        // Two levels: Color, of type option, with one entry, and Size, of type inventory, with the
        // entries 11 and 12.
        answers.returnResult(97, "{\"OptionList\":[{\"Level\":1,\"Name\":\"Color\",\"Type\":\"option\",\"OptionDatailList\":[{\"SelNo\":\"1\"}]},"
                + "{\"Level\":2,\"Name\":\"Size\",\"Type\":\"inventory\",\"OptionDatailList\":[{\"SelNo\":\"11\"},{\"SelNo\":\"12\"}]}],"
                + "\"MultiOptionData\":{\"SelectedOptionCnt\":0},\"QtyData\":{\"CurrentQty\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        View title = AppServer.findText(web, "Size"); // the stock level's title, its list below it
        ViewGroup levels = (ViewGroup) title.getParent();
        // The list just after the Size title holds both stock entries, so its count is 2.
        assertEquals(2, ((OptionDetailListView) levels.getChildAt(levels.indexOfChild(title) + 1)).getAdapter().getCount());
    }

    @Test
    public void visitedPageGoesToThePageLogAndReopensFromIt() throws Exception {
        String goods = mSite + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001";
        ActivityController<StyleWebActivity> first = open(goods);
        pageFinished(first.get(), goods);
        // the page hands back its page info (asked for when it finished)
        QooJsReturnBridge answers = (QooJsReturnBridge) shadowOf(webView(first.get())).getJavascriptInterface("sytador_return");
        // Answer 86 carries the page info the screen asked for when the page finished; its title
        // is what the page log keeps.
        answers.returnResult(86, "{\"title\":\"Linen Summer Maxi Dress\",\"image\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Pauses the first screen, then waits until the page log holds exactly one entry, titled
        // from answer 86.
        first.pause();
        AppServer.waitFor(() -> PageLogPreference.getInstance(mApp).getListSize() == 1);
        assertEquals("Linen Summer Maxi Dress", PageLogPreference.getInstance(mApp).getPageLogList().get(0).getTitle());

        StyleWebActivity second = open(mSite + "/gmkt.inc/Mobile/Default.aspx").get();
        // The page log button of another screen opens a popup listing the log; the test waits
        // until the list holds the single entry.
        second.findViewById(R.id.btnPageLog).performClick();
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        AdapterView<?> list = popup.getContentView().findViewById(R.id.listView);
        AppServer.waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicking the entry starts a new web screen through the application context, with the
        // goods URL visited before.
        list.performItemClick(null, 0, 0);

        Intent reopened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(StyleWebActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(goods, reopened.getStringExtra("url"));
    }
}
