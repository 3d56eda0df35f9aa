/*
 * Builds a page host around a QooWebviewController and makes itself the receiver of everything
 * that page does. The constructor wires a client whose hooks forward URL, page-start, page-finish
 * and error events to four abstract methods. It then registers one QooJsBridge and one
 * QooJsReturnBridge, both reporting to this object. Page commands therefore arrive at the
 * overrides below, void ones on the main thread and the value queries on the bridge thread, while
 * values from excuteJavascriptForReturnValue arrive at returnResult or returnResultForBool. The
 * other non-abstract public methods only delegate to the controller.
 */
package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * A page kept in a WebView of its own that is never shown (the app's background page). Like the
 * web screens it answers the page through "sytador" and "sytador_return"; a subclass implements
 * the page events, returnResult and the two image uploads, and every other page call does nothing
 * here. Links to other apps are dropped.
 */
public abstract class QooWebBaseObject implements QooJsBridgeExcListener, QooJsReturnBridgeListener {

    /**
     * Created in the constructor and never replaced; every public method below works on this one
     * controller.
     */
    private final QooWebviewController mWebController;

    /**
     * The order matters: load info and client are set, then both bridges are registered, all
     * before a caller can reach webviewLoadUrl. Android exposes a JavaScript interface to a page
     * only from the next load onward, so registering in the constructor makes both objects present
     * on the first page loaded through webviewLoadUrl.
     */
    public QooWebBaseObject(Context context, QooWebLoadInfoData loadInfoData, ContentsAppResource appResource) {
        mWebController = new QooWebviewController(context);
        mWebController.setWebLoadInfoData(loadInfoData);
        // An anonymous subclass of QooWebviewClient whose underscore hooks hand each event to the
        // abstract method of the same name. A subclass therefore receives page events without
        // supplying a client of its own.
        mWebController.setWebViewClient(new QooWebviewClient(context, appResource) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                QooWebBaseObject.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                QooWebBaseObject.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                QooWebBaseObject.this.onPageFinished(view, url);
            }

            // The superclass handler runs before the subclass hook, so whatever QooWebviewClient
            // does on an error is already done when the abstract onReceivedError is told.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                QooWebBaseObject.this.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Each bridge gets this object as its listener, so one instance answers both page commands
        // and returned values.
        QooJsBridge jsBridge = new QooJsBridge();
        jsBridge.setExecuteListener(this);
        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge();
        jsReturnBridge.setExecuteListener(this);
        // These names are the global objects the page script calls; renaming either one makes
        // every page call through it fail to find the object.
        mWebController.addJavascriptInterface(jsBridge, "sytador");
        mWebController.addJavascriptInterface(jsReturnBridge, "sytador_return");
    }

    /**
     * Receives each URL the client's _shouldOverrideUrlLoading hook sees. Being void, it cannot
     * hand a loading decision back through this call.
     */
    public abstract void shouldOverrideUrlLoading(WebView view, String url);

    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void onPageFinished(WebView view, String url);

    /**
     * Called after the client's own onReceivedError; errorCode and description are passed on as
     * the WebView reported them.
     */
    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * The constructor sets no chrome client, so this is the only way shown to attach one; it is
     * passed straight to the controller.
     */
    public void setWebChromeClient(WebChromeClient chromeClient) {
        mWebController.setWebChromeClient(chromeClient);
    }

    public void setCustomUserAgent(String userAgent) {
        mWebController.setCustomUserAgent(userAgent);
    }

    public void webviewLoadUrl(String url) {
        mWebController.loadUrl(url);
    }

    public void executeJavascriptFunction(String js) {
        mWebController.executeJavascriptFunction(js);
    }

    /**
     * functionID is the tag that later comes back to returnResult or returnResultForBool through
     * sytador_return, so a subclass can match a value to its request. The call forwards to the
     * controller's excuteJavascriptForReturnValue with bridgeName and methodName unchanged.
     */
    public void executeJavascriptForReturnValue(int functionID, String js, String bridgeName, String methodName) {
        mWebController.excuteJavascriptForReturnValue(functionID, js, bridgeName, methodName);
    }

    /**
     * Only delegates to the controller's destroyWebview; this object keeps its controller
     * reference afterwards.
     */
    public void destroyWebview() {
        mWebController.destroyWebview();
    }

    //------------------------------- page calls that do nothing here -------------------------------

    @Override
    public void returnResultForBool(int functionID, boolean result) { }
    /**
     * These stubs are what QooJsBridge reaches through its queue, so an override of any void one
     * runs on the main thread and may touch views. The boolean result stub above likewise drops
     * its value unless overridden.
     */
    @Override
    public void addCartCnt(int count) { }
    @Override
    public void addTodaysViewSpecial(String item) { }
    @Override
    public void applySetting(String branchNo, String goodsNo, String tableNo, String themeCode) { }
    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign) { }
    @Override
    public void autoCompleteSearchKeyword(boolean use) { }
    @Override
    public void canOpenScanner(String callbackFunc) { }
    @Override
    public void changeCurrency(String currencyCode) { }
    @Override
    public void changeSvcNationSetting(String nationCode) { }
    @Override
    public void changeUserAgent(String goodsNo, String floorNo, String tableNo) { }
    @Override
    public void changeWebSettingsForKcp(boolean isKcpPage) { }
    /**
     * Unlike the void stubs, this runs on the bridge thread, because QooJsBridge answers it
     * directly. The page receives false unless a subclass overrides it.
     */
    @Override
    public boolean checkInstallQtalk() {
        return false;
    }
    @Override
    public void clearContents() { }
    @Override
    public void clearSearchKeyword() { }
    @Override
    public void close() { }
    @Override
    public void closeAndAction(String url) { }
    @Override
    public void closeEventPopupHour(int time) { }
    @Override
    public void closePopupWebView() { }
    @Override
    public void copyClipboard(String text) { }
    @Override
    public void excuteRedeemNFC() { }
    @Override
    public void execApp(String execScheme) { }
    @Override
    public void executeScan() { }
    @Override
    public void facebookLogin() { }
    @Override
    public void getHtml(String html) { }
    /**
     * Also called on the bridge thread; the page gets null unless this is overridden.
     */
    @Override
    public String getIframeId() {
        return null;
    }
    @Override
    public void getInventoryInfo(String info) { }
    @Override
    public void getLocation() { }
    /**
     * Bridge thread as well; null goes back to the page by default.
     */
    @Override
    public String getSimHpNo() {
        return null;
    }
    @Override
    public void goHome() { }
    @Override
    public void goodsDetailWebUrl(String url, boolean isTargerSelf) { }
    @Override
    public void googleLogin() { }
    @Override
    public void goPlayStoreDetail(String appPackageName) { }
    @Override
    public void goPlayStoreSearch(String searchKeyword) { }
    @Override
    public void hideOptionView() { }
    @Override
    public void hideTodaysViewList() { }
    @Override
    public void initFellowingYN(String isFellowingYN) { }
    @Override
    public void initLeftButton(String text, String executeFunction) { }
    @Override
    public void initLiveTalkType(String type) { }
    @Override
    public void initRightButton(String text, String executeFunction) { }
    /**
     * The three initTitle stubs are separate methods. Overriding one leaves page calls with other
     * argument counts landing in the empty ones.
     */
    @Override
    public void initTitle(String title) { }
    @Override
    public void initTitle(String title, boolean isCenterAlign) { }
    @Override
    public void initTitle(String title, float textSize, boolean isCenterAlign) { }
    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHome) { }
    @Override
    public void keepWebViewTimer() { }
    @Override
    public void loginWithQoo10App() { }
    @Override
    public void loginWithWeixin(String callback) { }
    @Override
    public void logout() { }
    @Override
    public void moveQStyleThemeSlot(String slideNo) { }
    @Override
    public void moveTab(int tabNo, String para) { }
    @Override
    public void onJavascriptError(String msg) { }
    @Override
    public void onRegisterComplete(String cust_json_info) { }
    @Override
    public void onSignInComplete(String cust_json_info) { }
    @Override
    public void openAllImageViews(String code) { }
    @Override
    public void openDeliveryConfirmPage(String reurl) { }
    @Override
    public void openerControl(String functionScript, String openerFunctionScript) { }
    @Override
    public void openEticketDetail(String contrNo) { }
    @Override
    public void openEticketList() { }
    @Override
    public void openPopup(String url, String name, String opt) { }
    @Override
    public void openPopupWebView(String url) { }
    @Override
    public void openQsquareItem(String tabType, String userType, String postUrl, String myItemUrl, String callback, String folder, String basePath, String width, String height) { }
    @Override
    public void openQsquareMultiItem(String json) { }
    @Override
    public void openTab(String url, String name) { }
    @Override
    public void print(String jsonData) { }
    @Override
    public void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3) { }
    @Override
    public void pushPage(String url) { }
    @Override
    public void readyDocument() { }
    @Override
    public void resetCartCnt(int count) { }
    @Override
    public void resetLogin() { }
    /**
     * The same holds for the three saveLoginKeyValue forms: each needs its own override to catch
     * calls of that argument count.
     */
    @Override
    public void saveLoginKeyValue(String keyValue) { }
    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep) { }
    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) { }
    @Override
    public void scanCreditCardInfo(String callbackFunc) { }
    @Override
    public void sendEQS(String sendDevice) { }
    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) { }
    @Override
    public void sendproductionInfoToLinePay(String scheme) { }
    @Override
    public void sendPurchaseConversionForGoogleAds(String value) { }
    @Override
    public void sendPurchaseInfoToTune(String data) { }
    @Override
    public void sendPurchaseRemarketingForGoogleAds(String actionType, String category) { }
    @Override
    public void sendRedeemResultByNFC(String ticketNum, String result, String errorMsg) { }
    @Override
    public void setAbleSwipeRefresh(boolean isAble) { }
    @Override
    public void setCurrentAffiliatecode(String affilite_code) { }
    @Override
    public void setDoNotShowAgainEventPopupHour(int time) { }
    @Override
    public void setEnableBackButton(boolean enable) { }
    @Override
    public void setEnablePageScroll(String enable) { }
    @Override
    public void setIsAbleRefresh(boolean isAble) { }
    @Override
    public void setIsLogin(boolean isLogin) { }
    @Override
    public void setListViewChangeButton(String listType, String executeFunction) { }
    @Override
    public void setLocationRequestSettings(String accuracy, String interval, String fastest) { }
    /**
     * The one- and two-argument setOpenAffiliateCode forms are stubbed apart, so both need
     * overriding to catch every page call.
     */
    @Override
    public void setOpenAffiliateCode(String data) { }
    @Override
    public void setOpenAffiliateCode(String code, String reviewerInfo) { }
    @Override
    public void setReviewListChangeButton(String listType, String executeFunction) { }
    @Override
    public void setSelectedInventoryOption(String json) { }
    @Override
    public void setSelectedOption(int level, String selNo, boolean isInventory) { }
    @Override
    public void shareLink(String contents, String link) { }
    @Override
    public void shareSns(String url, String text, String type) { }
    @Override
    public void showAppSetting() { }
    @Override
    public void showLeftButton(boolean show) { }
    @Override
    public void showListViewChangeButton(boolean show) { }
    @Override
    public void showOptionView() { }
    @Override
    public void showPremiumReviewImages(String thumbnailImage, String image) { }
    @Override
    public void showQsquareMngButton(boolean visible) { }
    @Override
    public void showReviewListChangeButton(boolean show) { }
    @Override
    public void showRightButton(boolean show) { }
    @Override
    public void showSelectAllButton(boolean selected, String executeFunction) { }
    @Override
    public void showSelectNationDialog() { }
    @Override
    public void showShareDialog(String url, String text, String imgPath) { }
    @Override
    public void showTimeSaleButton(boolean isShow) { }
    @Override
    public void showTitle(boolean show) { }
    @Override
    public void showTodayDealsButton(boolean isShow) { }
    /**
     * As with the other overload pairs, the two showTodaysButton stubs are reached by different
     * argument counts.
     */
    @Override
    public void showTodaysButton(boolean visible) { }
    @Override
    public void showTodaysButton(boolean visible, int loc) { }
    @Override
    public void showTodaysViewList() { }
    @Override
    public void showTopButton(boolean isShow) { }
    @Override
    public void signOut() { }
    /**
     * Five- and six-argument startImageSearch are stubbed separately.
     */
    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode) { }
    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo) { }
    @Override
    public void startWebBrowserWithLogin(String path) { }
    @Override
    public void syncMultiOption() { }
    @Override
    public void syncTodaysView(String goods) { }
    @Override
    public void syncTodaysViewGoodsList(String json) { }
    /**
     * Only the zero- and three-argument uploadReviewImage forms are stubbed. The four- and
     * five-argument forms that QooJsBridge also calls have no body here and are left to the
     * subclass.
     */
    @Override
    public void uploadReviewImage() { }
    @Override
    public void uploadReviewImage(String params, String callback, String id) { }
}
