/*
 * Hosts a WebView screen in an Activity. setWebView wraps the given WebView in a
 * QooWebviewController, sets multi-window support from the package name, installs a client whose
 * page callbacks go to the three abstract ...ForUi methods, and registers two script bridges that
 * report back to this activity as their listener. Most wrappers check for the controller and do
 * nothing, or return false, "" or null, until setWebView has run. executeJavascriptFunction,
 * excuteJavascriptForReturnValue and setWebviewLayoutParam call the controller directly, so they
 * need setWebView first. Click handlers and result senders build javascript: URLs; the
 * right-button scripts live in fields that subclasses set and initJsExecuteFunctions clears.
 */
package net.sytador.qlibrary.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.ContentsAppResource;

public abstract class QooWebBaseActivity extends Activity implements QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {

    /**
     * Created only by setWebView and null before that; the null checks in the wrappers rely on
     * this.
     */
    private QooWebviewController mWebController;

    /**
     * Scripts run by the right-button click handlers. The default "" makes a click do nothing,
     * because executeJavascriptFunction skips empty strings.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForLeft = "";
    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mExecuteFunctionJsForRightListChange = "";

    /**
     * Kept only for subclasses through the getters and setters. This starts as "", while
     * mReviewCurrentListViewType starts as null.
     */
    private String mCurrentListViewType = "";
    private String mReviewCurrentListViewType;

    /**
     * Order: build the controller, set the window options, attach load info, install the
     * forwarding client, then add the two bridges.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData loadInfoData, ContentsAppResource appResource) {
        mWebController = new QooWebviewController(webView);
        // Multiple windows and script-opened windows are turned on together only when the
        // application package name contains this string. Otherwise both are set to false.
        if (getApplicationContext().getPackageName().contains("net.sytador.shopping4pad")) {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(true);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            mWebController.getWebView().getSettings().setSupportMultipleWindows(false);
            mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }
        mWebController.setWebLoadInfoData(loadInfoData);
        // Built with the application context. Each override only forwards the client's hook to the
        // matching abstract ...ForUi method, so subclasses get page start, page finish and
        // URL-override events without writing their own client.
        QooWebviewClient webviewClient = new QooWebviewClient(getApplicationContext(), appResource) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                QooWebBaseActivity.this.shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                QooWebBaseActivity.this.onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                QooWebBaseActivity.this.onPageFinishedForUi(view, url);
            }
        };
        // Makes this activity the QooWebClientListener for the client's other callbacks.
        webviewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webviewClient);

        QooJsBridge jsBridge = new QooJsBridge();
        // Both bridges report to this activity, so the listener methods at the end of the class
        // are where calls from page scripts arrive.
        jsBridge.setExecuteListener(this);

        QooJsReturnBridge jsReturnBridge = new QooJsReturnBridge();
        jsReturnBridge.setExecuteListener(this);

        // Page scripts reach the two bridges through these global names, "sytador" and
        // "sytador_return".
        mWebController.addJavascriptInterface(jsBridge, "sytador");
        mWebController.addJavascriptInterface(jsReturnBridge, "sytador_return");
    }

    protected void setWebChromeClient(WebChromeClient chromeClient) {
        if (mWebController != null) {
            mWebController.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Ignored if setWebView has not run yet. The client goes to the same controller setter that
     * setWebView uses.
     */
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
    protected void onDestroy() {
        // Destroys the WebView before super.onDestroy. The null check covers an activity that
        // closes before setWebView is called.
        if (mWebController != null) {
            mWebController.destroyWebview();
        }
        super.onDestroy();
    }

    protected void webviewMoveToScrollTop() {
        if (mWebController != null) {
            mWebController.scrollToTop();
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
     * Clears history before issuing the load, in that order, inside a single controller check.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        if (mWebController != null) {
            mWebController.clearHistory();
            mWebController.loadUrl(url);
        }
    }

    /**
     * Returns "" rather than null when there is no controller, so callers can compare the result
     * without a null check.
     */
    protected String webviewGetUrl() {
        if (mWebController != null) {
            return mWebController.getWebviewUrl();
        }
        return "";
    }

    protected WebView getWebView() {
        if (mWebController != null) {
            return mWebController.getWebView();
        }
        return null;
    }

    protected void onClickMiniShopTitle() {
        // Each fixed script calls the page function only if that name is truthy in the page.
        executeJavascriptFunction("javascript:if (goSellerCoupon) goSellerCoupon();");
    }

    protected void onClickLiveTalkButton() {
        executeJavascriptFunction("javascript:if (goLiveTalk) goLiveTalk();");
    }

    protected void onClickJoinFellowButton() {
        executeJavascriptFunction("javascript:if (goMinishopFollow) goMinishopFollow();");
    }

    protected void onClickCategoryButton() {
        executeJavascriptFunction("javascript:if (showCategoryList) showCategoryList();");
    }

    /**
     * Runs whatever script a subclass stored with setExecuteFunctionJsForRight. With the default
     * "", nothing runs.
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
     * resultStatus must not be null, because equals is called on it. A status of "9000", or any
     * non-empty result, sends all three values to the page. Otherwise the page runs self.close().
     * Example: a status other than "9000" with result "" closes the window.
     */
    public void sendAlipayResult(String resultStatus, String memo, String result) {
        if (resultStatus.equals("9000") || !TextUtils.isEmpty(result)) {
            // Each value is escaped so that quotes, backslashes and line breaks cannot end the
            // single-quoted literal early. A null value escapes to null, and concatenation then
            // writes it as the text 'null'.
            String excuteJavascriptFunction = "javascript: if(recvResultFromAlipay) recvResultFromAlipay('" + escapeJs(resultStatus) + "','" + escapeJs(memo) + "','" + escapeJs(result) + "')";
            executeJavascriptFunction(excuteJavascriptFunction);
        } else {
            executeJavascriptFunction("javascript:self.close();");
        }
    }

    /**
     * The five values go to the page function in parameter order, each escaped. The guard reads
     * the name from window, so a page without the function skips the call.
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

    protected void sendGoogleLoginInfoToWeb(String userId, String userEmail, String userName, String userGender, String busUids) {
        // String.format fills the four %s slots with userId, email, name and gender, in that
        // order.
        String excuteJavascriptFunction = String.format("javascript:if(window.openPopupGoogleMemberProc) openPopupGoogleMemberProc('%s', '%s', '%s', '%s')",
                escapeJs(userId), escapeJs(userEmail), escapeJs(userName), escapeJs(userGender));
        executeJavascriptFunction(excuteJavascriptFunction);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first; otherwise the backslashes added before quotes would be
        // doubled again. Example: a'b becomes a\'b and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * A null or empty script is skipped. Anything else goes straight to the controller, so
     * setWebView must already have run.
     */
    public void executeJavascriptFunction(final String jsFunction) {
        if (!TextUtils.isEmpty(jsFunction)) {
            mWebController.executeJavascriptFunction(jsFunction);
        }
    }

    /**
     * Passes the ID, script, bridge name and method name to the controller unchanged, with no null
     * check on the controller.
     */
    protected void excuteJavascriptForReturnValue(final int functionID, final String javascript, final String bridgeName, final String methodName) {
        mWebController.excuteJavascriptForReturnValue(functionID, javascript, bridgeName, methodName);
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
     * Called from the client built in setWebView each time a page finishes.
     */
    protected abstract void onPageFinishedForUi(WebView view, String url);

    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    /**
     * Calls the controller without a check, so it needs setWebView first.
     */
    protected void setWebviewLayoutParam(ViewGroup.LayoutParams layoutParam) {
        mWebController.setWebViewLayoutParams(layoutParam);
    }

    /**
     * Resets all four stored scripts to "", which turns the right-button handlers into no-ops
     * until new scripts are set.
     */
    protected void initJsExecuteFunctions() {
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

    //------------------------------- ScriptInterface Listcode-------------------------------

    @Override
    public void onJavascriptError(String msg) {

    }

    /**
     * Like onJavascriptError above, these listener methods are empty defaults, so a bridge call
     * that a subclass does not override has no effect.
     */
    @Override
    public void showTodaysButton(boolean visible, int loc) {

    }

    @Override
    public void openQsquareItem(String tabType, String userType, String postUrl, String myItemUrl,
                                String callback, String folder, String basePath, String width, String height) {

    }

    @Override
    public void changeCurrency(String currencyCode) {

    }

    @Override
    public void loginWithWeixin(String callback) {

    }

    @Override
    public void setSelectedInventoryOption(String json) {

    }

    @Override
    public void getHtml(String html) {

    }

    @Override
    public void openQsquareMultiItem(String json) {
    }

    @Override
    public void resetLogin() {
    }

}
