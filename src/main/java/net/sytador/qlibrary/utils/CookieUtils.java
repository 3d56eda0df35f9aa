package net.sytador.qlibrary.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * The WebView cookies of the app.
 */
public class CookieUtils {

    private CookieUtils() {
    }

    /** Writes the cookies in memory to storage. */
    public static void syncCookie() {
        CookieManager.getInstance().flush();
    }

    /** Removes every cookie. */
    public static void removeCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** The cookies sent to the URL, one "name=value" per line; "" when there are none. */
    public static String getCookieListString(String url) {
        String cookies = TextUtils.isEmpty(url) ? null : CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String cookie : cookies.split(";")) {
            sb.append(cookie.trim()).append('\n');
        }
        return sb.toString();
    }
}
