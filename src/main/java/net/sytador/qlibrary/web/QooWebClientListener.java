package net.sytador.qlibrary.web;

import android.webkit.WebView;

/**
 * What a QooWebviewClient (or KcpWebViewClient) hands to the screen: links that leave the
 * WebView, load errors, and what kind of page has just finished loading.
 */
public interface QooWebClientListener {

    /** A link the WebView does not load itself (an app scheme, intent:, mailto:...). */
    void startWebBrowser(String url);

    /** A store link: open the store page of this package. */
    void startMarketBrowser(String packageName);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /** Called with every finished page; the screen checks whether it was the logout page. */
    void pageFinishedLogOut(String url);

    /** Whether the finished page is an item page (the contents' item page pattern). */
    void isGoodsUrl(boolean isGoodsDetailsUrl);

    /** Whether the finished page is an item detail page (the contents' item detail pattern). */
    void isGoodsDetailsWebView(boolean isGoodsDetailsWebView);

    /** Whether the finished page is the site's login page. */
    void isLoginWebView(boolean isLoginWebView);
}
