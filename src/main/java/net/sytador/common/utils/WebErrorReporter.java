/*
 * Collects diagnostics for WebView load failures and for script errors in the console.
 * getDetailMsg builds a plain-text report in three sections: user, device and URL. It takes its
 * values from the preference managers, QstyleUtils, CommApplication, getCookieString and
 * getErrorDetailMsgByErrorCode. checkScriptError reads settings to decide whether console messages
 * should be checked, and checkConsoleMessage matches one message against the string constants. All
 * members are static and no state is kept between calls.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;

import java.net.URL;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

public class WebErrorReporter {

    public static final String SCRIPT_REPORT = "JavascriptError";
    /**
     * checkConsoleMessage uses these in pairs: reference error with "is not defined", and type
     * error with "of undefined".
     */
    public static final String SCRIPT_REFERENCE_ERROR = "Uncaught ReferenceError";
    public static final String SCRIPT_TYPE_ERROR = "Uncaught TypeError: Cannot read property";
    public static final String SCRIPT_NOT_DEFINED = "is not defined";
    public static final String SCRIPT_UNDEFINED = "of undefined";

    /**
     * Returns cookies for the host of the failing URL. If the URL cannot be parsed, the exception
     * is printed and the empty string is returned.
     */
    public static String getCookieString(Context con, String failingUrl) {
        CookieSyncManager.createInstance(con);
        CookieManager cookieManager = CookieManager.getInstance();
        URL url = null;
        String cookieString = "";
        try {
            url = new URL(failingUrl);
            // Cookies are looked up by host name only, not by the full URL.
            cookieString = cookieManager.getCookie(url.getHost());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return cookieString;
    }

    /**
     * Sections are separated by blank lines, and each field goes on its own line. When no login
     * info is stored, isLogin is "NO" and name, email and gender are empty. The key value is still
     * read.
     */
    public static String getDetailMsg(Context con, int errorCode, String detailMsg, String failingUrl) throws PackageManager.NameNotFoundException {

        LoginInfoData userInfo = PreferenceLoginManager.getInstance(con).getLoginInfoValue();
        StringBuffer buf = new StringBuffer();
        buf.append("[User Info]");
        buf.append("\n isLogin : ").append(userInfo == null ? "NO" : "YES");
        buf.append("\n Name : ").append(userInfo == null ? "" : userInfo.getUserName());
        buf.append("\n Email : ").append(userInfo == null ? "" : userInfo.getUserEmail());
        buf.append("\n Gender : ").append(userInfo == null ? "" : userInfo.getGender());
        buf.append("\n Key Value :").append(PreferenceLoginManager.getInstance(con).getLoginKeyValue());
        buf.append("\n Description :").append(detailMsg);
        buf.append("\n\n");
        buf.append("[Device Info]");
        buf.append("\n DeviceID :").append(QstyleUtils.getUUID(con));
        buf.append("\n Platform : ").append(CommApplication.sApplicationInfo.getDeviceType());
        buf.append("\n System OS Info :").append(android.os.Build.VERSION.RELEASE);
        buf.append("\n GCM RegKey :").append(PreferenceManager.getInstance(con).getGCMRegKey());
        buf.append("\n GDM RegKey : ").append(PreferenceManager.getInstance(con).getGDMRegKey());
        buf.append("\n\n");
        buf.append("[URL Info]");
        buf.append("\n Error Code :").append(errorCode);
        // Codes that are not listed in the switch give an empty detail.
        buf.append("\n Error Code Detail :").append(getErrorDetailMsgByErrorCode(errorCode));
        buf.append("\n FailingUrl :").append(failingUrl);
        // This reads the cookie store again for the failing URL, so the report shows the cookies
        // held when it is built.
        buf.append("\n CookieString : ").append(getCookieString(con, failingUrl));
        buf.append("\n Referer URL : ").append(PreferenceManager.getInstance(con).getRefererUrl());
        buf.append("\n\n");

        return buf.toString();
    }

    /**
     * Maps each WebViewClient error constant to a fixed label and description. Any other code
     * falls through and returns "".
     */
    private static String getErrorDetailMsgByErrorCode(int errorCode) {

        String returnMsg = "";

        switch (errorCode) {
            case WebViewClient.ERROR_AUTHENTICATION:
                returnMsg = "ERROR_AUTHENTICATION : User authentication failed on server";
                break;
            case WebViewClient.ERROR_BAD_URL:
                returnMsg = "ERROR_BAD_URL : Malformed URL";
                break;
            case WebViewClient.ERROR_CONNECT:
                returnMsg = "ERROR_CONNECT : Failed to connect to the server";
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                returnMsg = "ERROR_FAILED_SSL_HANDSHAKE : Failed to perform SSL handshake";
                break;
            case WebViewClient.ERROR_FILE:
                returnMsg = "ERROR_FILE : Generic file error";
                break;
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                returnMsg = "ERROR_FILE_NOT_FOUND : File not found";
                break;
            case WebViewClient.ERROR_HOST_LOOKUP:
                returnMsg = "ERROR_HOST_LOOKUP : Server or proxy hostname lookup failed";
                break;
            case WebViewClient.ERROR_IO:
                returnMsg = "ERROR_IO : Failed to read or write to the server";
                break;
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                returnMsg = "ERROR_PROXY_AUTHENTICATION : User authentication failed on proxy";
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                returnMsg = "ERROR_REDIRECT_LOOP : Too many redirects";
                break;
            case WebViewClient.ERROR_TIMEOUT:
                returnMsg = "ERROR_TIMEOUT : Connection timed out";
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                returnMsg = "ERROR_TOO_MANY_REQUESTS : Too many requests during this load";
                break;
            case WebViewClient.ERROR_UNKNOWN:
                returnMsg = "ERROR_UNKNOWN : Generic error";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                returnMsg = "ERROR_UNSUPPORTED_AUTH_SCHEME : Unsupported authentication scheme (not basic or digest)";
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                returnMsg = "ERROR_UNSUPPORTED_SCHEME : Unsupported URI scheme";
                break;
        }

        return returnMsg;
    }

    /**
     * In developer mode, the stored preference "checkConsoleJsError" decides. Otherwise the flag
     * on the application info decides.
     */
    public static boolean checkScriptError(Context con) {
        boolean checkError = false;
        if (PreferenceManager.getInstance(con).isDeveloperMode() == true) {
            checkError = PreferenceManager.getInstance(con).getBoolean("checkConsoleJsError");
        } else {
            checkError = CommApplication.sApplicationInfo.isCheckJavascriptConsole();
        }

        return checkError;
    }

    /**
     * message must not be null. Returns true when either pair matches, for example "Uncaught
     * ReferenceError: foo is not defined" or "Uncaught TypeError: Cannot read property 'x' of
     * undefined". A TypeError without "of undefined" gives false.
     */
    public static boolean checkConsoleMessage(String message) {
        boolean errorFlag = false;
        boolean flag1 = false;
        boolean flag2 = false;
        if (message.contains(SCRIPT_REFERENCE_ERROR) && message.contains(SCRIPT_NOT_DEFINED)) {
            flag1 = true;
        }
        if (message.contains(SCRIPT_TYPE_ERROR) && message.contains(SCRIPT_UNDEFINED)) {
            flag2 = true;
        }
        // This is flag1 || flag2.
        errorFlag = !(flag1 == false && flag2 == false);

        return errorFlag;
    }

}
