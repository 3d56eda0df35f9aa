/*
 * Relays page calls from the WebView into one native listener. A call from page script arrives on
 * the WebView's bridge thread. Each void method wraps its arguments in a Call lambda and hands it
 * to post, which queues it on the main looper; the queued task looks up the current listener only
 * when it runs. The three value-returning methods skip the queue: they read the listener and call
 * it right away on the bridge thread, so the page waits for the answer. The only shared state is
 * mListener, written by setExecuteListener and read from both threads.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The JavaScript object "sytador": each page call goes on to the QooJsBridgeExcListener. Pages
 * call in on the WebView's bridge thread, while the listeners touch views, so every void call is
 * posted to the main thread. getIframeId, getSimHpNo and checkInstallQtalk answer the page at
 * once on the calling thread.
 */
public class QooJsBridge {

    /**
     * Bound to the main looper rather than to the creating thread, so tasks land on the main
     * thread wherever the bridge is built. Tasks from this handler run in the order they were
     * posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until setExecuteListener runs. While it is null, void calls are discarded when their
     * task runs, and the value calls answer false or null. Read on both the bridge thread and the
     * main thread.
     */
    private QooJsBridgeExcListener mListener;

    /**
     * May be called at any time, also with null. A call the page made earlier whose task has not
     * yet run goes to the listener set at the moment it runs, not to the one set when the page
     * called.
     */
    public void setExecuteListener(QooJsBridgeExcListener listener) {
        mListener = listener;
    }

    /**
     * A deferred page call: the lambda captures the page's arguments now and receives the listener
     * later, on the main thread, so one post method serves every void call.
     */
    private interface Call {
        void run(QooJsBridgeExcListener listener);
    }

    // A call that arrives while no listener is set is dropped.
    private void post(final Call call) {
        // Queuing returns control to the page at once. The page's script continues before any
        // listener code runs, so none of the void calls can report success back to it.
        mMainHandler.post(() -> {
            // Read once into a local so the null check and the call use the same object, even if
            // setExecuteListener changes the field between them.
            QooJsBridgeExcListener listener = mListener;
            if (listener != null) {
                call.run(listener);
            }
        });
    }

    /**
     * The page's number arrives as a Java int and is captured in the lambda. The listener sees it
     * on the main thread, after any calls the page made earlier.
     */
    @JavascriptInterface
    public void addCartCnt(int count) {
        post(l -> l.addCartCnt(count));
    }

    @JavascriptInterface
    public void addTodaysViewSpecial(String item) {
        post(l -> l.addTodaysViewSpecial(item));
    }

    @JavascriptInterface
    public void applySetting(String branchNo, String goodsNo, String tableNo, String themeCode) {
        post(l -> l.applySetting(branchNo, goodsNo, tableNo, themeCode));
    }

    @JavascriptInterface
    public void appPayResult(int resultCode, String transactionNo, String sign) {
        post(l -> l.appPayResult(resultCode, transactionNo, sign));
    }

    @JavascriptInterface
    public void autoCompleteSearchKeyword(boolean use) {
        post(l -> l.autoCompleteSearchKeyword(use));
    }

    /**
     * The callback name is forwarded as plain text and nothing is run here. Being void, this call
     * gives the page no answer of its own.
     */
    @JavascriptInterface
    public void canOpenScanner(String callbackFunc) {
        post(l -> l.canOpenScanner(callbackFunc));
    }

    @JavascriptInterface
    public void changeCurrency(String currencyCode) {
        post(l -> l.changeCurrency(currencyCode));
    }

    @JavascriptInterface
    public void changeSvcNationSetting(String nationCode) {
        post(l -> l.changeSvcNationSetting(nationCode));
    }

    @JavascriptInterface
    public void changeUserAgent(String goodsNo, String floorNo, String tableNo) {
        post(l -> l.changeUserAgent(goodsNo, floorNo, tableNo));
    }

    @JavascriptInterface
    public void changeWebSettingsForKcp(boolean isKcpPage) {
        post(l -> l.changeWebSettingsForKcp(isKcpPage));
    }

    /**
     * Not queued: the listener's checkInstallQtalk runs on the bridge thread while the page's
     * script waits for the boolean, so it must not touch views. With no listener the page gets
     * false.
     */
    @JavascriptInterface
    public boolean checkInstallQtalk() {
        QooJsBridgeExcListener listener = mListener;
        return listener != null && listener.checkInstallQtalk();
    }

    @JavascriptInterface
    public void clearContents() {
        post(l -> l.clearContents());
    }

    @JavascriptInterface
    public void clearSearchKeyword() {
        post(l -> l.clearSearchKeyword());
    }

    /**
     * Only queues the request. The page's script keeps running after this returns, and the
     * listener acts once the main thread reaches the task.
     */
    @JavascriptInterface
    public void close() {
        post(l -> l.close());
    }

    @JavascriptInterface
    public void closeAndAction(String url) {
        post(l -> l.closeAndAction(url));
    }

    @JavascriptInterface
    public void closeEventPopupHour(int time) {
        post(l -> l.closeEventPopupHour(time));
    }

    @JavascriptInterface
    public void closePopupWebView() {
        post(l -> l.closePopupWebView());
    }

    @JavascriptInterface
    public void copyClipboard(String text) {
        post(l -> l.copyClipboard(text));
    }

    @JavascriptInterface
    public void excuteRedeemNFC() {
        post(l -> l.excuteRedeemNFC());
    }

    @JavascriptInterface
    public void execApp(String execScheme) {
        post(l -> l.execApp(execScheme));
    }

    @JavascriptInterface
    public void executeScan() {
        post(l -> l.executeScan());
    }

    @JavascriptInterface
    public void facebookLogin() {
        post(l -> l.facebookLogin());
    }

    /**
     * Unlike getIframeId and getSimHpNo, this returns nothing: the page passes its HTML string in,
     * and the listener receives it later on the main thread.
     */
    @JavascriptInterface
    public void getHtml(String html) {
        post(l -> l.getHtml(html));
    }

    /**
     * Synchronous like checkInstallQtalk. Null reaches the page both when no listener is set and
     * when the listener returns null, so the page cannot tell the two apart.
     */
    @JavascriptInterface
    public String getIframeId() {
        QooJsBridgeExcListener listener = mListener;
        return listener != null ? listener.getIframeId() : null;
    }

    @JavascriptInterface
    public void getInventoryInfo(String info) {
        post(l -> l.getInventoryInfo(info));
    }

    @JavascriptInterface
    public void getLocation() {
        post(l -> l.getLocation());
    }

    /**
     * Same synchronous path, run on the bridge thread. The listener's value, or null without a
     * listener, goes straight back to the page.
     */
    @JavascriptInterface
    public String getSimHpNo() {
        QooJsBridgeExcListener listener = mListener;
        return listener != null ? listener.getSimHpNo() : null;
    }

    @JavascriptInterface
    public void goHome() {
        post(l -> l.goHome());
    }

    @JavascriptInterface
    public void goodsDetailWebUrl(String url, boolean isTargerSelf) {
        post(l -> l.goodsDetailWebUrl(url, isTargerSelf));
    }

    @JavascriptInterface
    public void googleLogin() {
        post(l -> l.googleLogin());
    }

    @JavascriptInterface
    public void goPlayStoreDetail(String appPackageName) {
        post(l -> l.goPlayStoreDetail(appPackageName));
    }

    @JavascriptInterface
    public void goPlayStoreSearch(String searchKeyword) {
        post(l -> l.goPlayStoreSearch(searchKeyword));
    }

    @JavascriptInterface
    public void hideOptionView() {
        post(l -> l.hideOptionView());
    }

    @JavascriptInterface
    public void hideTodaysViewList() {
        post(l -> l.hideTodaysViewList());
    }

    @JavascriptInterface
    public void initFellowingYN(String isFellowingYN) {
        post(l -> l.initFellowingYN(isFellowingYN));
    }

    @JavascriptInterface
    public void initLeftButton(String text, String executeFunction) {
        post(l -> l.initLeftButton(text, executeFunction));
    }

    @JavascriptInterface
    public void initLiveTalkType(String type) {
        post(l -> l.initLiveTalkType(type));
    }

    @JavascriptInterface
    public void initRightButton(String text, String executeFunction) {
        post(l -> l.initRightButton(text, executeFunction));
    }

    /**
     * Three initTitle overloads are exposed, each with a different parameter count, and the bridge
     * picks one by how many arguments the page passes. For example, initTitle('Sale', true)
     * reaches the two-parameter form below.
     */
    @JavascriptInterface
    public void initTitle(String title) {
        post(l -> l.initTitle(title));
    }

    @JavascriptInterface
    public void initTitle(String title, boolean isCenterAlign) {
        post(l -> l.initTitle(title, isCenterAlign));
    }

    /**
     * textSize arrives as a float converted from the page's number; all three arguments are
     * forwarded unchanged.
     */
    @JavascriptInterface
    public void initTitle(String title, float textSize, boolean isCenterAlign) {
        post(l -> l.initTitle(title, textSize, isCenterAlign));
    }

    @JavascriptInterface
    public void isStyleHomeDetailsWebView(boolean isStyleHome) {
        post(l -> l.isStyleHomeDetailsWebView(isStyleHome));
    }

    @JavascriptInterface
    public void keepWebViewTimer() {
        post(l -> l.keepWebViewTimer());
    }

    @JavascriptInterface
    public void loginWithQoo10App() {
        post(l -> l.loginWithQoo10App());
    }

    @JavascriptInterface
    public void loginWithWeixin(String callback) {
        post(l -> l.loginWithWeixin(callback));
    }

    @JavascriptInterface
    public void logout() {
        post(l -> l.logout());
    }

    @JavascriptInterface
    public void moveQStyleThemeSlot(String slideNo) {
        post(l -> l.moveQStyleThemeSlot(slideNo));
    }

    /**
     * The tab number is an int and para is text. Both are forwarded without checks, so any range
     * handling is the listener's.
     */
    @JavascriptInterface
    public void moveTab(int tabNo, String para) {
        post(l -> l.moveTab(tabNo, para));
    }

    /**
     * Error reports go through the same queue, so they reach the listener in order with the page's
     * other calls and never on the bridge thread.
     */
    @JavascriptInterface
    public void onJavascriptError(String msg) {
        post(l -> l.onJavascriptError(msg));
    }

    @JavascriptInterface
    public void onRegisterComplete(String cust_json_info) {
        post(l -> l.onRegisterComplete(cust_json_info));
    }

    @JavascriptInterface
    public void onSignInComplete(String cust_json_info) {
        post(l -> l.onSignInComplete(cust_json_info));
    }

    @JavascriptInterface
    public void openAllImageViews(String code) {
        post(l -> l.openAllImageViews(code));
    }

    @JavascriptInterface
    public void openDeliveryConfirmPage(String reurl) {
        post(l -> l.openDeliveryConfirmPage(reurl));
    }

    /**
     * Both script strings pass through untouched; nothing here evaluates them.
     */
    @JavascriptInterface
    public void openerControl(String functionScript, String openerFunctionScript) {
        post(l -> l.openerControl(functionScript, openerFunctionScript));
    }

    @JavascriptInterface
    public void openEticketDetail(String contrNo) {
        post(l -> l.openEticketDetail(contrNo));
    }

    @JavascriptInterface
    public void openEticketList() {
        post(l -> l.openEticketList());
    }

    @JavascriptInterface
    public void openPopup(String url, String name, String opt) {
        post(l -> l.openPopup(url, name, opt));
    }

    @JavascriptInterface
    public void openPopupWebView(String url) {
        post(l -> l.openPopupWebView(url));
    }

    /**
     * All nine values come as strings and keep their order. Width and height are text here, so any
     * number parsing belongs to the listener.
     */
    @JavascriptInterface
    public void openQsquareItem(String tabType, String userType, String postUrl, String myItemUrl, String callback, String folder, String basePath, String width, String height) {
        post(l -> l.openQsquareItem(tabType, userType, postUrl, myItemUrl, callback, folder, basePath, width, height));
    }

    @JavascriptInterface
    public void openQsquareMultiItem(String json) {
        post(l -> l.openQsquareMultiItem(json));
    }

    @JavascriptInterface
    public void openTab(String url, String name) {
        post(l -> l.openTab(url, name));
    }

    /**
     * The JSON text is forwarded as received; no parsing or validation happens on either thread
     * here.
     */
    @JavascriptInterface
    public void print(String jsonData) {
        post(l -> l.print(jsonData));
    }

    @JavascriptInterface
    public void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3) {
        post(l -> l.procOpenerFunc(functionName, closeYN, param1, param2, param3));
    }

    @JavascriptInterface
    public void pushPage(String url) {
        post(l -> l.pushPage(url));
    }

    @JavascriptInterface
    public void readyDocument() {
        post(l -> l.readyDocument());
    }

    @JavascriptInterface
    public void resetCartCnt(int count) {
        post(l -> l.resetCartCnt(count));
    }

    @JavascriptInterface
    public void resetLogin() {
        post(l -> l.resetLogin());
    }

    /**
     * Three saveLoginKeyValue forms take one, two and three parameters. A page call with two
     * arguments, such as a key and true, goes to the isKeep form.
     */
    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue) {
        post(l -> l.saveLoginKeyValue(keyValue));
    }

    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue, boolean isKeep) {
        post(l -> l.saveLoginKeyValue(keyValue, isKeep));
    }

    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        post(l -> l.saveLoginKeyValue(keyValue, isKeep, loginInfoJson));
    }

    @JavascriptInterface
    public void scanCreditCardInfo(String callbackFunc) {
        post(l -> l.scanCreditCardInfo(callbackFunc));
    }

    @JavascriptInterface
    public void sendEQS(String sendDevice) {
        post(l -> l.sendEQS(sendDevice));
    }

    /**
     * Six strings are passed in the order given. totalFee stays text, so no amount is parsed or
     * checked here.
     */
    @JavascriptInterface
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {
        post(l -> l.sendProductInfoToAlipay(outTradeNo, subject, body, totalFee, notifyUrl, resultUrl));
    }

    @JavascriptInterface
    public void sendproductionInfoToLinePay(String scheme) {
        post(l -> l.sendproductionInfoToLinePay(scheme));
    }

    @JavascriptInterface
    public void sendPurchaseConversionForGoogleAds(String value) {
        post(l -> l.sendPurchaseConversionForGoogleAds(value));
    }

    @JavascriptInterface
    public void sendPurchaseInfoToTune(String data) {
        post(l -> l.sendPurchaseInfoToTune(data));
    }

    @JavascriptInterface
    public void sendPurchaseRemarketingForGoogleAds(String actionType, String category) {
        post(l -> l.sendPurchaseRemarketingForGoogleAds(actionType, category));
    }

    @JavascriptInterface
    public void sendRedeemResultByNFC(String ticketNum, String result, String errorMsg) {
        post(l -> l.sendRedeemResultByNFC(ticketNum, result, errorMsg));
    }

    @JavascriptInterface
    public void setAbleSwipeRefresh(boolean isAble) {
        post(l -> l.setAbleSwipeRefresh(isAble));
    }

    @JavascriptInterface
    public void setCurrentAffiliatecode(String affilite_code) {
        post(l -> l.setCurrentAffiliatecode(affilite_code));
    }

    /**
     * The hour count arrives as an int and reaches the listener unchanged; zero and negative
     * values are not filtered here.
     */
    @JavascriptInterface
    public void setDoNotShowAgainEventPopupHour(int time) {
        post(l -> l.setDoNotShowAgainEventPopupHour(time));
    }

    @JavascriptInterface
    public void setEnableBackButton(boolean enable) {
        post(l -> l.setEnableBackButton(enable));
    }

    /**
     * The flag is a String here, unlike the booleans of the neighbouring setters. The bridge
     * passes the page's text on without reading it.
     */
    @JavascriptInterface
    public void setEnablePageScroll(String enable) {
        post(l -> l.setEnablePageScroll(enable));
    }

    @JavascriptInterface
    public void setIsAbleRefresh(boolean isAble) {
        post(l -> l.setIsAbleRefresh(isAble));
    }

    @JavascriptInterface
    public void setIsLogin(boolean isLogin) {
        post(l -> l.setIsLogin(isLogin));
    }

    @JavascriptInterface
    public void setListViewChangeButton(String listType, String executeFunction) {
        post(l -> l.setListViewChangeButton(listType, executeFunction));
    }

    @JavascriptInterface
    public void setLocationRequestSettings(String accuracy, String interval, String fastest) {
        // Accuracy and both intervals are passed as strings; any conversion to numbers is up to
        // the listener.
        post(l -> l.setLocationRequestSettings(accuracy, interval, fastest));
    }

    @JavascriptInterface
    public void setOpenAffiliateCode(String data) {
        post(l -> l.setOpenAffiliateCode(data));
    }

    /**
     * Two-argument form of setOpenAffiliateCode; a one-argument call selects the form above.
     */
    @JavascriptInterface
    public void setOpenAffiliateCode(String code, String reviewerInfo) {
        post(l -> l.setOpenAffiliateCode(code, reviewerInfo));
    }

    @JavascriptInterface
    public void setReviewListChangeButton(String listType, String executeFunction) {
        post(l -> l.setReviewListChangeButton(listType, executeFunction));
    }

    @JavascriptInterface
    public void setSelectedInventoryOption(String json) {
        post(l -> l.setSelectedInventoryOption(json));
    }

    /**
     * level is an int while selNo stays text. isInventory is forwarded with them in one queued
     * task, so the listener sees all three together.
     */
    @JavascriptInterface
    public void setSelectedOption(int level, String selNo, boolean isInventory) {
        post(l -> l.setSelectedOption(level, selNo, isInventory));
    }

    @JavascriptInterface
    public void shareLink(String contents, String link) {
        post(l -> l.shareLink(contents, link));
    }

    @JavascriptInterface
    public void shareSns(String url, String text, String type) {
        post(l -> l.shareSns(url, text, type));
    }

    @JavascriptInterface
    public void showAppSetting() {
        post(l -> l.showAppSetting());
    }

    @JavascriptInterface
    public void showLeftButton(boolean show) {
        post(l -> l.showLeftButton(show));
    }

    @JavascriptInterface
    public void showListViewChangeButton(boolean show) {
        post(l -> l.showListViewChangeButton(show));
    }

    @JavascriptInterface
    public void showOptionView() {
        post(l -> l.showOptionView());
    }

    @JavascriptInterface
    public void showPremiumReviewImages(String thumbnailImage, String image) {
        post(l -> l.showPremiumReviewImages(thumbnailImage, image));
    }

    @JavascriptInterface
    public void showQsquareMngButton(boolean visible) {
        post(l -> l.showQsquareMngButton(visible));
    }

    @JavascriptInterface
    public void showReviewListChangeButton(boolean show) {
        post(l -> l.showReviewListChangeButton(show));
    }

    @JavascriptInterface
    public void showRightButton(boolean show) {
        post(l -> l.showRightButton(show));
    }

    @JavascriptInterface
    public void showSelectAllButton(boolean selected, String executeFunction) {
        post(l -> l.showSelectAllButton(selected, executeFunction));
    }

    @JavascriptInterface
    public void showSelectNationDialog() {
        post(l -> l.showSelectNationDialog());
    }

    @JavascriptInterface
    public void showShareDialog(String url, String text, String imgPath) {
        post(l -> l.showShareDialog(url, text, imgPath));
    }

    @JavascriptInterface
    public void showTimeSaleButton(boolean isShow) {
        post(l -> l.showTimeSaleButton(isShow));
    }

    @JavascriptInterface
    public void showTitle(boolean show) {
        post(l -> l.showTitle(show));
    }

    @JavascriptInterface
    public void showTodayDealsButton(boolean isShow) {
        post(l -> l.showTodayDealsButton(isShow));
    }

    @JavascriptInterface
    public void showTodaysButton(boolean visible) {
        post(l -> l.showTodaysButton(visible));
    }

    /**
     * Two-argument showTodaysButton, with the int loc forwarded as is; a one-argument call reaches
     * the form above.
     */
    @JavascriptInterface
    public void showTodaysButton(boolean visible, int loc) {
        post(l -> l.showTodaysButton(visible, loc));
    }

    @JavascriptInterface
    public void showTodaysViewList() {
        post(l -> l.showTodaysViewList());
    }

    @JavascriptInterface
    public void showTopButton(boolean isShow) {
        post(l -> l.showTopButton(isShow));
    }

    @JavascriptInterface
    public void signOut() {
        post(l -> l.signOut());
    }

    @JavascriptInterface
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode) {
        post(l -> l.startImageSearch(imageUrl, groupCode, gdlcCode, gdmcCode, gdscCode));
    }

    /**
     * Six-argument form; a call with five strings reaches the startImageSearch above instead.
     */
    @JavascriptInterface
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo) {
        post(l -> l.startImageSearch(imageUrl, groupCode, gdlcCode, gdmcCode, gdscCode, flowPathPageNo));
    }

    @JavascriptInterface
    public void startWebBrowserWithLogin(String path) {
        post(l -> l.startWebBrowserWithLogin(path));
    }

    /**
     * Takes no data; it only queues a signal for the listener.
     */
    @JavascriptInterface
    public void syncMultiOption() {
        post(l -> l.syncMultiOption());
    }

    @JavascriptInterface
    public void syncTodaysView(String goods) {
        post(l -> l.syncTodaysView(goods));
    }

    @JavascriptInterface
    public void syncTodaysViewGoodsList(String json) {
        post(l -> l.syncTodaysViewGoodsList(json));
    }

    /**
     * Four uploadReviewImage forms take zero, three, four and five parameters. For example,
     * params, callback, id and a picker type select the four-parameter form, while adding an image
     * count between id and pickerType selects the last.
     */
    @JavascriptInterface
    public void uploadReviewImage() {
        post(l -> l.uploadReviewImage());
    }

    @JavascriptInterface
    public void uploadReviewImage(String params, String callback, String id) {
        post(l -> l.uploadReviewImage(params, callback, id));
    }

    @JavascriptInterface
    public void uploadReviewImage(String params, String callback, String id, String pickerType) {
        post(l -> l.uploadReviewImage(params, callback, id, pickerType));
    }

    @JavascriptInterface
    public void uploadReviewImage(String params, String callback, String id, int imageCount, String pickerType) {
        post(l -> l.uploadReviewImage(params, callback, id, imageCount, pickerType));
    }
}
