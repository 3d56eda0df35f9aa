package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;
import java.util.regex.Pattern;

import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.utils.UriChecker;

/**
 * The screens' WebViewClient. http(s) links stay in the WebView (the screen hears of them through
 * _shouldOverrideUrlLoading first); a store link goes to the listener's startMarketBrowser and any
 * other scheme (the app's own, intent:, tel:...) to its startWebBrowser. When a page finishes, the
 * listener is told what kind of page it was, by the page patterns of the app-info contents.
 * Without a listener the links leave nowhere and no page is classified.
 */
public abstract class QooWebviewClient extends WebViewClient {

    /** The site's login page, which the app fills with its push token. */
    private static final String LOGIN_PAGE_PATH = "/gmkt.inc/mobile/login/login.aspx";

    private final ContentsAppResource mAppResource;
    private QooWebClientListener mListener;

    /** The context is the callers' form; the decisions here need none. */
    public QooWebviewClient(Context context, ContentsAppResource appResource) {
        mAppResource = appResource;
    }

    public void setOnWebClientListener(QooWebClientListener listener) {
        mListener = listener;
    }

    public abstract void _shouldOverrideUrlLoading(WebView view, String url);

    public abstract void _onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void _onPageFinished(WebView view, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        scheme = scheme == null ? "" : scheme.toLowerCase(Locale.US);
        switch (scheme) {
            case "http":
            case "https":
                _shouldOverrideUrlLoading(view, url);
                return false;
            // Schemes that the WebView itself handles.
            case "":
            case "about":
            case "javascript":
            case "data":
            case "file":
                return false;
            case "market":
                String packageName = Uri.parse(url).getQueryParameter("id");
                if (mListener != null) {
                    if (packageName != null) {
                        mListener.startMarketBrowser(packageName);
                    } else {
                        mListener.startWebBrowser(url);
                    }
                }
                return true;
            default:
                if (mListener != null) {
                    mListener.startWebBrowser(url);
                }
                return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        _onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        _onPageFinished(view, url);
        if (mListener != null && url != null) {
            UriChecker checker = new UriChecker(url);
            mListener.isLoginWebView(checker.hasTargetPatternPath(Pattern.quote(LOGIN_PAGE_PATH)));
            if (mAppResource != null) {
                mListener.isGoodsUrl(checker.hasTargetPatternPath(mAppResource.getItemPagePattern()));
                mListener.isGoodsDetailsWebView(checker.hasTargetPatternPath(mAppResource.getItemDetailPagePattern()));
            }
            mListener.pageFinishedLogOut(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mListener != null) {
            mListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
