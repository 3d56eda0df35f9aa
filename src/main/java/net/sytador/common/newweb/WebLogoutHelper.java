/*
 * Logs the user out on the server by loading the site's logout page in its own web controller,
 * then runs the app's local logout. It must be built on the main thread, and logout or
 * logoutWithoutAlert starts the load. The optional dialog shows while the page loads. A finish
 * with no recorded error calls QstyleUtils.appLogOut, destroys the web view and calls the
 * subclass's logOutFinished. A load error sets logOutFail, so that finish skips all three steps.
 */
package net.sytador.common.newweb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;
import net.sytador.qlibrary.web.QooWebviewController;

public abstract class WebLogoutHelper {

    private QooWebviewController mWebController;

    /**
     * Reset by each logout call, set by onReceivedError, and read when the page finishes.
     */
    private boolean logOutFail = false;

    public WebLogoutHelper(final Context con, final Dialog dialog) {
        // Android WebView objects must be created and used on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("LogoutHelper must work on main Thread!");

        mWebController = new QooWebviewController(con);
        mWebController.setWebLoadInfoData(getWebHeaderInfoData(con));
        mWebController.setWebChromeClient(new QooWebChromeClient(con));
        mWebController.setCustomUserAgent(QstyleUtils.getCustomUserAgent(con));
        mWebController.setWebViewClient(new QooWebviewClient(con, CommApplication.sApplicationInfo) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {

            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                // With a null dialog, no progress is shown.
                if (dialog != null) dialog.show();
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                if (dialog != null) dialog.dismiss();
                // After a load error, local logout and logOutFinished are skipped until a new
                // logout load is started.
                if(!logOutFail){
                    actionLogOut(con);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The base handling runs first, then the failure flag is set before the finish
                // callback reads it.
                super.onReceivedError(view, errorCode, description, failingUrl);
                logOutFail = true;
                if (dialog != null) dialog.dismiss();
                try {
                    String detailMsg = WebErrorReporter.getDetailMsg(view.getContext(), errorCode, description, failingUrl);
                    Logger.getInstance().report(false, "WebErrorReporter", 6, "WebErrorReporter : " + description, detailMsg, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void logout() {
        String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
        logOutFail = false;
        mWebController.loadUrl(openUrl);
    }

    public void logoutWithoutAlert() {
        String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
        // Same logout page, with the noalert=Y query added.
        openUrl += "?noalert=Y";
        logOutFail = false;
        mWebController.loadUrl(openUrl);
    }

    /**
     * Same ids and header values as the shared page holder; they are read once, at construction.
     */
    private QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData webInfoData = new QooWebLoadInfoData();
        webInfoData.setJaehuId(CommApplication.sApplicationInfo.getJaehuId());
        webInfoData.setLangCode(QstyleUtils.getLangCodeByDeviceSetting(con));

        Map<String, String> headerInfo = new HashMap<String, String>();
        headerInfo.put("Sytador-Location-Info", QstyleUtils.getLocationInfo(con));
        headerInfo.put("Sytador-Network-State", QstyleUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        webInfoData.setHeaderInfo(headerInfo);
        return webInfoData;
    }
    
    /**
     * Runs only after a finish with no error: app logout first, then the web view is destroyed,
     * then the subclass is told.
     */
    private void actionLogOut(Context con) {
        QstyleUtils.appLogOut(con);
        mWebController.destroyWebview();
        logOutFinished();
    }

    /**
     * Called from the page-finish callback after the local logout, so subclasses get it on the
     * main thread.
     */
    public abstract void logOutFinished();
}
