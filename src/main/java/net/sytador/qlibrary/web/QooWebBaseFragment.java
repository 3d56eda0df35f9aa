/*
 * Fragment version of the WebView host. setWebView builds a QooWebviewController, attaches load
 * info, sets the window options from the host activity's package name, forwards page start, page
 * finish and URL-override events to the abstract ...ForUi methods, and registers two script
 * bridges that report back to this fragment. Because it calls getActivity(), setWebView needs the
 * fragment attached. Most wrappers do nothing until the controller exists, but
 * executeJavascriptFunction, the return-value helpers and setWebviewLayoutParam need setWebView
 * first. Click handlers and result senders build javascript: URLs, and
 * executeJavascriptForReturnBool sends a script's result to the return bridge. The listener
 * methods at the end are empty defaults.
 */
package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;

public abstract class QooWebBaseFragment extends Fragment implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {

    /**
     * Null until setWebView runs; the wrapper methods guard against that.
     */
    private QooWebviewController mWebController;

    /**
     * Scripts for the right-button handlers. The default "" makes a click a no-op, because
     * executeJavascriptFunction skips empty input.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForLeft = "";
    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mExecuteFunctionJsForRightListChange = "";

    /**
     * mCurrentListViewType starts as "" and mReviewCurrentListViewType starts as null. Both are
     * only read and written through the accessors below.
     */
    private String mCurrentListViewType = "";
    private String mReviewCurrentListViewType;

    /**
     * Here load info is attached before the window options are set, then the client and the
     * bridges are installed.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData loadInfoData, ContentsAppResource appResource) {
        mWebController = new QooWebviewController(webView);
        mWebController.setWebLoadInfoData(loadInfoData);
        // getActivity() is null while the fragment is detached, which would fail here, so call
        // this only while attached. Both window options are true only for a package name
        // containing this string, and false otherwise.
        if (getActivity().getPackageName().contains("net.sytador.shopping4pad")) {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(true);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(false);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }
        // Gets the host activity as its context. The three overrides only forward to this
        // fragment's abstract ...ForUi methods.
        QooWebviewClient webviewClient = new QooWebviewClient(getActivity(), appResource) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                QooWebBaseFragment.this.shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                QooWebBaseFragment.this.onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                QooWebBaseFragment.this.onPageFinishedForUi(view, url);
            }
        };
        // Makes this fragment the QooWebClientListener for the client's other callbacks.
        webviewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webviewClient);

        QooJsBridge jsBridge = new QooJsBridge();
        // Both bridges report to this fragment, so page-script calls arrive at the listener
        // methods at the bottom of the class.
        jsBridge.setExecuteListener(this);

        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge();
        jsReturnBridge.setExecuteListener(this);

        // Page scripts call these global names, and executeJavascriptForReturnBool relies on
        // "sytador_return". Renaming either one breaks those callers.
        mWebController.addJavascriptInterface(jsBridge, "sytador");
        mWebController.addJavascriptInterface(jsReturnBridge, "sytador_return");
    }

    /**
     * Ignored until setWebView has created the controller.
     */
    protected void setWebChromeClient(WebChromeClient chromeClient) {
        if (mWebController != null) {
            mWebController.setWebChromeClient(chromeClient);
        }
    }

    protected void setWebViewClient(WebViewClient client) {
        if (mWebController != null) {
            mWebController.setWebViewClient(client);
        }
    }

    protected void addJavascriptInterface(Object object, String name) {
        if (mWebController != null) {
            mWebController.addJavascriptInterface(object, name);
        }
    }

    protected void setCustomUserAgent(String userAgent) {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(userAgent);
        }
    }

    protected void setWebViewDebugingEnabled(final boolean isDebugging) {
        if (mWebController != null) {
            mWebController.setWebContentsDebuggingEnabled(isDebugging);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void webviewMoveToScrollTop() {
        if (mWebController != null) {
            mWebController.scrollToTop();
        }
    }

    /**
     * Returns false when there is no controller, so a back-key handler can fall through to the
     * default behaviour.
     */
    protected boolean webviewCanGoBack() {
        if (mWebController != null) {
            return mWebController.canGoBack();
        }
        return false;
    }

    protected void webviewGoBack() {
        if (mWebController != null) {
            mWebController.goBack();
        }
    }

    protected boolean webviewCanGoForward() {
        if (mWebController != null) {
            return mWebController.canGoForward();
        }
        return false;
    }

    protected void webviewGoForward() {
        if (mWebController != null) {
            mWebController.goForward();
        }
    }

    protected void webviewReload() {
        if (mWebController != null) {
            mWebController.reload();
        }
    }

    protected void webviewLoadUrl(String url) {
        if (mWebController != null) {
            mWebController.loadUrl(url);
        }
    }

    protected void webviewPostUrl(String url, byte[] postData) {
        if (mWebController != null) {
            mWebController.postUrl(url, postData);
        }
    }

    protected void webviewStopLoading() {
        if (mWebController != null) {
            mWebController.stopLoding();
        }
    }

    protected void webviewClearHistory() {
        if (mWebController != null) {
            mWebController.clearHistory();
        }
    }

    protected void webviewLoadWhitePage() {
        if (mWebController != null) {
            mWebController.loadWhitePage();
        }
    }

    /**
     * Clears history before issuing the load, in that order.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        if (mWebController != null) {
            mWebController.clearHistory();
            mWebController.loadUrl(url);
        }
    }

    /**
     * Returns "" instead of null when setWebView has not run.
     */
    protected String webviewGetUrl() {
        if (mWebController != null) {
            return mWebController.getWebviewUrl();
        }
        return "";
    }

    protected void onClickMiniShopTitle() {
        executeJavascriptFunction("javascript:if (goSellerCoupon) goSellerCoupon();");
    }

    /**
     * Runs the script set through setExecuteFunctionJsForRight. Nothing happens while it is "".
     */
    protected void onClickRightButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRight);
    }

    protected void onClickRightCartSelectButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
    }

    protected void onClickRightSeeTodayButton() {
        executeJavascriptFunction("javascript:if (BtnTodayViewOpen) BtnTodayViewOpen();");
    }

    /**
     * Each of the five values is escaped and passed in parameter order. The window. guard skips
     * the call on pages without the function.
     */
    protected void sendFacebookLoginInfoToWeb(String userId, String userEmail, String userName, String userGender, String busUids) {
        String excuteJavascriptFunction = "javascript:if (window.openPopupFBMemberProc) " +
                "openPopupFBMemberProc('" + escapeJs(userId) + "','"
                + escapeJs(userEmail) + "','"
                + escapeJs(userName) + "','"
                + escapeJs(userGender) + "','"
                + escapeJs(busUids) + "')";
        executeJavascriptFunction(excuteJavascriptFunction);
    }

    /**
     * A null resultStatus throws here. Status "9000", or a non-empty result, sends all three
     * escaped values to the page. Otherwise the page closes itself. Example: an empty result with
     * any other status runs self.close().
     */
    public void sendAlipayResult(String resultStatus, String memo, String result) {
        if (resultStatus.equals("9000") || !TextUtils.isEmpty(result)) {
            String excuteJavascriptFunction = "javascript: if(recvResultFromAlipay) recvResultFromAlipay('" + escapeJs(resultStatus) + "','" + escapeJs(memo) + "','" + escapeJs(result) + "')";
            executeJavascriptFunction(excuteJavascriptFunction);
        } else {
            executeJavascriptFunction("javascript:self.close();");
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslash goes first so the backslashes added for quotes and line breaks are not
        // doubled. Example: it's becomes it\'s. A null value passes through as null.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * A null or empty string is skipped. Otherwise the script goes to the controller without a
     * null check.
     */
    public void executeJavascriptFunction(final String jsFunction) {
        if (!TextUtils.isEmpty(jsFunction)) {
            mWebController.executeJavascriptFunction(jsFunction);
        }
    }

    /**
     * Fixes the bridge to "sytador_return" and the method to "returnResultForBool"; the functionID
     * is passed through unchanged.
     */
    protected void executeJavascriptForReturnBool(final int functionID, final String javascriptFunction) {
        excuteJavascriptForReturnValue(functionID, javascriptFunction, "sytador_return", "returnResultForBool");
    }

    /**
     * Passes all four arguments to the controller as given, so callers choose the bridge and
     * method that receive the value.
     */
    protected void excuteJavascriptForReturnValue(final int functionID, final String javascriptFunction, final String bridgeName, final String methodName) {
        mWebController.excuteJavascriptForReturnValue(functionID, javascriptFunction, bridgeName, methodName);
    }

    protected void setExecuteFunctionJsForRight(String jsForRight) {
        this.mExecuteFunctionJsForRight = jsForRight;
    }

    protected void setExecuteFunctionJsForLeft(String jsForLeft) {
        this.mExecuteFunctionJsForLeft = jsForLeft;
    }

    protected void setExecuteFunctionJsForRightCartSelect(String jsForRight) {
        this.mExecuteFunctionJsForRightCartSelect = jsForRight;
    }

    protected String getReviewCurrentListViewType() {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String reviewCurrentListViewType) {
        this.mReviewCurrentListViewType = reviewCurrentListViewType;
    }

    protected String getCurrentListViewType() {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String currentListViewType) {
        this.mCurrentListViewType = currentListViewType;
    }

    protected String getExecuteFunctionJsForRightListChange() {
        return mExecuteFunctionJsForRightListChange;
    }

    protected void setExecuteFunctionJsForRightListChange(String mExecuteFunctionJsForRightListChange) {
        this.mExecuteFunctionJsForRightListChange = mExecuteFunctionJsForRightListChange;
    }

    /**
     * Calls the controller without a null check, so it needs setWebView first.
     */
    protected void setWebviewLayoutParam(ViewGroup.LayoutParams layoutParam) {
        mWebController.setWebViewLayoutParams(layoutParam);
    }

    /**
     * Clears every stored script, including the left one, so each right-button handler does
     * nothing until set again.
     */
    protected void initJsExecuteFunctions() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

    /**
     * Invoked by the client installed in setWebView whenever a page finishes.
     */
    protected abstract void onPageFinishedForUi(WebView view, String url);

    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    //------------------------------- ScriptInterface Listcode-------------------------------

    @Override
    public void changeSvcNationSetting(String nationCode) {

    }

    /**
     * Like changeSvcNationSetting above, every listener method from here on does nothing, so a
     * subclass must override those its pages call.
     */
    @Override
    public void scanCreditCardInfo(String callbackFunc) {

    }

    @Override
    public void openTab(String url, String name) {

    }

    @Override
    public void openPopup(String url, String name, String opt) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void getLocation() {

    }

    @Override
    public void setLocationRequestSettings(String prioryty, String interval, String displacement) {

    }

    @Override
    public void openDeliveryConfirmPage(String json) {

    }

    @Override
    public void close() {

    }

    @Override
    public void onJavascriptError(String msg) {

    }

    @Override
    public void canOpenScanner(String callbackFunc) {

    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String value) {

    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String actionType, String category) {

    }

    @Override
    public void showTodaysButton(boolean visible, int loc) {

    }

    @Override
    public void openQsquareItem(String tabType, String userType, String postUrl, String myItemUrl,
                                String callback, String folder, String basePath, String width, String height) {

    }

    @Override
    public void showQsquareMngButton(boolean visible) {

    }

    @Override
    public void changeWebSettingsForKcp(boolean isKcpPage) {

    }

    @Override
    public void loginWithWeixin(String callback) {

    }

    /**
     * Returns null by default.
     */
    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void setEnableBackButton(boolean enable) {

    }

    @Override
    public void setSelectedInventoryOption(String json) {

    }

    @Override
    public void getHtml(String html) {

    }

    @Override
    public void resetLogin() {

    }

    @Override
    public void openQsquareMultiItem(String json) {
    }

}
