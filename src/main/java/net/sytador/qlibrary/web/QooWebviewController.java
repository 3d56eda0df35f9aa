package net.sytador.qlibrary.web;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps one WebView: loads pages with the headers of its QooWebLoadInfoData, navigates, runs
 * scripts and tears the view down. Pages need JavaScript (both bridges) and DOM storage (the
 * site keeps its lists in local storage), so both are turned on here.
 */
public class QooWebviewController {

    private static final String JAVASCRIPT_PREFIX = "javascript:";

    private WebView mWebView;
    private QooWebLoadInfoData mWebLoadInfoData;
    /** The WebView's own user agent, which the app's custom one is appended to. */
    private String mDefaultUserAgent;

    public QooWebviewController(WebView webView) {
        mWebView = webView;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mDefaultUserAgent = mWebView.getSettings().getUserAgentString();
    }

    /** Makes its own WebView, which is never shown (background pages such as the logout page). */
    public QooWebviewController(Context context) {
        this(new WebView(context));
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebLoadInfoData(QooWebLoadInfoData webLoadInfoData) {
        mWebLoadInfoData = webLoadInfoData;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * The app's agent goes after the WebView's own, so pages still see a mobile browser. Calling
     * this again replaces the app's part.
     */
    public void setCustomUserAgent(String userAgent) {
        if (mDefaultUserAgent == null || mDefaultUserAgent.isEmpty()) {
            mWebView.getSettings().setUserAgentString(userAgent);
        } else {
            mWebView.getSettings().setUserAgentString(mDefaultUserAgent + " " + userAgent);
        }
    }

    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void setWebViewLayoutParams(ViewGroup.LayoutParams layoutParams) {
        mWebView.setLayoutParams(layoutParams);
    }

    private Map<String, String> getHeaders() {
        if (mWebLoadInfoData == null) {
            return Collections.emptyMap();
        }
        return mWebLoadInfoData.getHeaders();
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url, getHeaders());
    }

    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    public void reload() {
        mWebView.reload();
    }

    public void stopLoding() {
        mWebView.stopLoading();
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    /** Replaces the page with an empty one (under an error view). */
    public void loadWhitePage() {
        mWebView.loadUrl("about:blank");
    }

    public String getWebviewUrl() {
        return mWebView.getUrl();
    }

    public void scrollToTop() {
        mWebView.scrollTo(0, 0);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public void goForward() {
        mWebView.goForward();
    }

    /**
     * Runs a script in the page. Callers write it as a "javascript:" URL; it is evaluated rather
     * than loaded, so a script whose value is a string does not replace the page.
     */
    public void executeJavascriptFunction(String js) {
        if (js.startsWith(JAVASCRIPT_PREFIX)) {
            js = js.substring(JAVASCRIPT_PREFIX.length());
        }
        mWebView.evaluateJavascript(js, null);
    }

    /**
     * Runs js in the page and hands its value to window.bridgeName.methodName (functionID, value);
     * a script error is swallowed and hands back nothing. js is evaluated, so a statement such as
     * "if(window.getPageInfo)getPageInfo()" answers its last value as an expression does.
     */
    public void excuteJavascriptForReturnValue(int functionID, String js, String bridgeName, String methodName) {
        executeJavascriptFunction(String.format("try { var resultForApp = eval(%s); %s.%s(%s, resultForApp); } catch(ex) {};",
                JSONObject.quote(js), bridgeName, methodName, String.valueOf(functionID)));
    }

    /** Detaches the WebView from its parent and destroys it; the controller is unusable after. */
    public void destroyWebview() {
        mWebView.stopLoading();
        ViewParent parent = mWebView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mWebView);
        }
        mWebView.destroy();
    }
}
