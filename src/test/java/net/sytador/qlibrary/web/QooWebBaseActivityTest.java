package net.sytador.qlibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web screen's path through the library, on a minimal QooWebBaseActivity that starts the way
 * StyleWebActivity does (setWebView, custom user agent, start URL). A WebView under Robolectric
 * loads nothing, so the tests call the WebViewClient and the bridge object themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QooWebBaseActivityTest {

    private static final String START_URL = "https://site.test/gmkt.inc/Mobile/Order/Cart.aspx";

    private static TestWebActivity start() {
        Intent intent = new Intent().putExtra("url", START_URL);
        return Robolectric.buildActivity(TestWebActivity.class, intent).setup().get();
    }

    @Test
    public void startUrlIsLoadedWithTheAppsHeadersAndUserAgent() {
        TestWebActivity activity = start();
        ShadowWebView webView = shadowOf(activity.mWebView);

        assertEquals(START_URL, webView.getLastLoadedUrl());
        Map<String, String> headers = webView.getLastAdditionalHttpHeaders();
        assertEquals("WiFi", headers.get("Sytador-Network-State"));
        assertEquals("J100", headers.get(QooWebLoadInfoData.HEADER_JAEHU_ID));
        assertEquals("en", headers.get(QooWebLoadInfoData.HEADER_LANG_CODE));
        assertTrue(activity.mWebView.getSettings().getUserAgentString().endsWith("Android_App_1.0"));
        assertTrue(activity.mWebView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void bridgeCallReachesTheHandlerOnTheMainThread() throws Exception {
        TestWebActivity activity = start();
        QooJsBridge bridge = (QooJsBridge) shadowOf(activity.mWebView).getJavascriptInterface("sytador");

        Thread pageThread = new Thread(() -> bridge.initTitle("Cart"));
        pageThread.start();
        pageThread.join();
        assertNull(activity.mTitle);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cart", activity.mTitle);
        assertSame(Looper.getMainLooper().getThread(), activity.mTitleThread);
    }

    @Test
    public void appSchemeLinkGoesToTheAppAndPlainLinkToTheWebView() {
        TestWebActivity activity = start();
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();

        String appLink = "qstylecn://moveTab?index=1";
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, appLink));
        assertEquals(appLink, activity.mBrowserUrl);
        assertNull(activity.mUiUrl);

        String pageLink = "https://site.test/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1";
        assertFalse(client.shouldOverrideUrlLoading(activity.mWebView, pageLink));
        assertEquals(pageLink, activity.mUiUrl);
        assertEquals(appLink, activity.mBrowserUrl);
    }

    /** Starts like StyleWebActivity.initWebSettings; every page call it does not record is a no-op. */
    public static class TestWebActivity extends QooWebBaseActivity {
        WebView mWebView;
        String mTitle;
        Thread mTitleThread;
        String mBrowserUrl;
        String mUiUrl;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mWebView = new WebView(this);
            setContentView(mWebView);

            QooWebLoadInfoData loadInfo = new QooWebLoadInfoData();
            loadInfo.setJaehuId("J100");
            loadInfo.setLangCode("en");
            Map<String, String> headerInfo = new HashMap<>();
            headerInfo.put("Sytador-Network-State", "WiFi");
            loadInfo.setHeaderInfo(headerInfo);

            setWebView(mWebView, loadInfo, null);
            setCustomUserAgent("Android_App_1.0");
            webviewLoadUrlWithClearHistory(getIntent().getStringExtra("url"));
        }

        @Override
        public void initTitle(String title) {
            mTitle = title;
            mTitleThread = Thread.currentThread();
        }

        @Override
        public void startWebBrowser(String url) {
            mBrowserUrl = url;
        }

        @Override
        protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
            mUiUrl = url;
        }

        @Override protected void onPageFinishedForUi(WebView view, String url) { }
        @Override protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) { }
        @Override public void addCartCnt(int a0) { }
        @Override public void addTodaysViewSpecial(String a0) { }
        @Override public void applySetting(String a0, String a1, String a2, String a3) { }
        @Override public void appPayResult(int a0, String a1, String a2) { }
        @Override public void autoCompleteSearchKeyword(boolean a0) { }
        @Override public void canOpenScanner(String a0) { }
        @Override public void changeSvcNationSetting(String a0) { }
        @Override public void changeUserAgent(String a0, String a1, String a2) { }
        @Override public void changeWebSettingsForKcp(boolean a0) { }
        @Override public boolean checkInstallQtalk() { return false; }
        @Override public void clearContents() { }
        @Override public void clearSearchKeyword() { }
        @Override public void close() { }
        @Override public void closeAndAction(String a0) { }
        @Override public void closeEventPopupHour(int a0) { }
        @Override public void closePopupWebView() { }
        @Override public void copyClipboard(String a0) { }
        @Override public void excuteRedeemNFC() { }
        @Override public void execApp(String a0) { }
        @Override public void executeScan() { }
        @Override public void facebookLogin() { }
        @Override public String getIframeId() { return null; }
        @Override public void getInventoryInfo(String a0) { }
        @Override public void getLocation() { }
        @Override public String getSimHpNo() { return null; }
        @Override public void goHome() { }
        @Override public void goodsDetailWebUrl(String a0, boolean a1) { }
        @Override public void googleLogin() { }
        @Override public void goPlayStoreDetail(String a0) { }
        @Override public void goPlayStoreSearch(String a0) { }
        @Override public void hideOptionView() { }
        @Override public void hideTodaysViewList() { }
        @Override public void initFellowingYN(String a0) { }
        @Override public void initLeftButton(String a0, String a1) { }
        @Override public void initLiveTalkType(String a0) { }
        @Override public void initRightButton(String a0, String a1) { }
        @Override public void initTitle(String a0, boolean a1) { }
        @Override public void initTitle(String a0, float a1, boolean a2) { }
        @Override public void isGoodsDetailsWebView(boolean a0) { }
        @Override public void isGoodsUrl(boolean a0) { }
        @Override public void isLoginWebView(boolean a0) { }
        @Override public void isStyleHomeDetailsWebView(boolean a0) { }
        @Override public void keepWebViewTimer() { }
        @Override public void loginWithQoo10App() { }
        @Override public void logout() { }
        @Override public void moveQStyleThemeSlot(String a0) { }
        @Override public void moveTab(int a0, String a1) { }
        @Override public void onReceivedError(WebView a0, int a1, String a2, String a3) { }
        @Override public void onRegisterComplete(String a0) { }
        @Override public void onSignInComplete(String a0) { }
        @Override public void openAllImageViews(String a0) { }
        @Override public void openDeliveryConfirmPage(String a0) { }
        @Override public void openerControl(String a0, String a1) { }
        @Override public void openEticketDetail(String a0) { }
        @Override public void openEticketList() { }
        @Override public void openPopup(String a0, String a1, String a2) { }
        @Override public void openPopupWebView(String a0) { }
        @Override public void openTab(String a0, String a1) { }
        @Override public void pageFinishedLogOut(String a0) { }
        @Override public void print(String a0) { }
        @Override public void procOpenerFunc(String a0, String a1, String a2, String a3, String a4) { }
        @Override public void pushPage(String a0) { }
        @Override public void readyDocument() { }
        @Override public void resetCartCnt(int a0) { }
        @Override public void returnResult(int a0, String a1) { }
        @Override public void returnResultForBool(int a0, boolean a1) { }
        @Override public void saveLoginKeyValue(String a0) { }
        @Override public void saveLoginKeyValue(String a0, boolean a1) { }
        @Override public void saveLoginKeyValue(String a0, boolean a1, String a2) { }
        @Override public void scanCreditCardInfo(String a0) { }
        @Override public void sendEQS(String a0) { }
        @Override public void sendProductInfoToAlipay(String a0, String a1, String a2, String a3, String a4, String a5) { }
        @Override public void sendproductionInfoToLinePay(String a0) { }
        @Override public void sendPurchaseConversionForGoogleAds(String a0) { }
        @Override public void sendPurchaseInfoToTune(String a0) { }
        @Override public void sendPurchaseRemarketingForGoogleAds(String a0, String a1) { }
        @Override public void sendRedeemResultByNFC(String a0, String a1, String a2) { }
        @Override public void setAbleSwipeRefresh(boolean a0) { }
        @Override public void setCurrentAffiliatecode(String a0) { }
        @Override public void setDoNotShowAgainEventPopupHour(int a0) { }
        @Override public void setEnableBackButton(boolean a0) { }
        @Override public void setEnablePageScroll(String a0) { }
        @Override public void setIsAbleRefresh(boolean a0) { }
        @Override public void setIsLogin(boolean a0) { }
        @Override public void setListViewChangeButton(String a0, String a1) { }
        @Override public void setLocationRequestSettings(String a0, String a1, String a2) { }
        @Override public void setOpenAffiliateCode(String a0) { }
        @Override public void setOpenAffiliateCode(String a0, String a1) { }
        @Override public void setReviewListChangeButton(String a0, String a1) { }
        @Override public void setSelectedOption(int a0, String a1, boolean a2) { }
        @Override public void shareLink(String a0, String a1) { }
        @Override public void shareSns(String a0, String a1, String a2) { }
        @Override public void showAppSetting() { }
        @Override public void showLeftButton(boolean a0) { }
        @Override public void showListViewChangeButton(boolean a0) { }
        @Override public void showOptionView() { }
        @Override public void showPremiumReviewImages(String a0, String a1) { }
        @Override public void showQsquareMngButton(boolean a0) { }
        @Override public void showReviewListChangeButton(boolean a0) { }
        @Override public void showRightButton(boolean a0) { }
        @Override public void showSelectAllButton(boolean a0, String a1) { }
        @Override public void showSelectNationDialog() { }
        @Override public void showShareDialog(String a0, String a1, String a2) { }
        @Override public void showTimeSaleButton(boolean a0) { }
        @Override public void showTitle(boolean a0) { }
        @Override public void showTodayDealsButton(boolean a0) { }
        @Override public void showTodaysButton(boolean a0) { }
        @Override public void showTodaysViewList() { }
        @Override public void showTopButton(boolean a0) { }
        @Override public void signOut() { }
        @Override public void startImageSearch(String a0, String a1, String a2, String a3, String a4) { }
        @Override public void startImageSearch(String a0, String a1, String a2, String a3, String a4, String a5) { }
        @Override public void startMarketBrowser(String a0) { }
        @Override public void startWebBrowserWithLogin(String a0) { }
        @Override public void syncMultiOption() { }
        @Override public void syncTodaysView(String a0) { }
        @Override public void syncTodaysViewGoodsList(String a0) { }
        @Override public void uploadReviewImage() { }
        @Override public void uploadReviewImage(String a0, String a1, String a2) { }
        @Override public void uploadReviewImage(String a0, String a1, String a2, String a3) { }
        @Override public void uploadReviewImage(String a0, String a1, String a2, int a3, String a4) { }
    }
}
