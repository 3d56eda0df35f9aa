/*
 * Keeps one process-wide web page holder that loads a "today's view" page into a single static web
 * controller and exchanges data with it through JavaScript. initWebController builds the
 * controller once and loads the page. When a login key and stored login info both exist, it loads
 * the page through a login-pass URL. Language, currency and list requests made before the page
 * finishes are kept in static fields and replayed in onPageFinished. Results come back through
 * returnResult, keyed by a numeric function id, and are stored in TodaysViewDataManager and passed
 * to the matching listener; every caller shares this static state.
 */
package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class CommWebviewHoler {

    /**
     * The one controller all callers share; it is null until initWebController runs and null again
     * after destroyWebController.
     */
    private static QooWebBaseObject mWebController = null;

    /**
     * Set true only by onPageFinished when no load error was seen; while false, language, currency
     * and list requests are deferred instead of run.
     */
    private static boolean isPageLoadFinish = false;
    /**
     * Set by onReceivedError and not cleared by onPageFinished; only the three list getters reset
     * it before reloading, so after an error every later finish leaves the page marked not ready
     * until one of them is called.
     */
    private static boolean isPageLoadError = false;
    /**
     * Becomes true once the page answers id 103; executeJavascriptWebHolderFunctions gets it as a
     * parameter and appends the login info script only while it is false.
     */
    private static boolean isFunctionCalled = false;
    /**
     * Pending values: an empty string means nothing is pending, and each is cleared once it is
     * sent to a finished page.
     */
    private static String willChangeLangCd = "";
    private static String willChangeCurrency = "";
    /** Lists asked for while the page was not loaded; onPageFinished asks the page for them. */
    private static boolean willGetGoodsList, willGetSpecialList, willGetWishList;

    /**
     * Bundles the partner id, device language and three custom header values for the controller;
     * these are read once, when the controller is first constructed.
     */
    private static QooWebLoadInfoData getWebHeaderInfoData(Context con) {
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
     * The controller is created only when none exists, so its callbacks keep the Context from that
     * first call; later calls reuse it and only rebuild the URL, which is loaded only when
     * isAppRunning is true.
     */
    public static void initWebController(final Context con, boolean isAppRunning) {
        if (mWebController == null) {
            mWebController = new QooWebBaseObject(con, getWebHeaderInfoData(con), CommApplication.sApplicationInfo) {
                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!isPageLoadError) {
                        isPageLoadFinish = true;
                        // Runs before the pending language, currency and lists. Because
                        // isPageLoadFinish is already true, the calls below run their scripts and
                        // clear the pending values.
                        CommWebviewHoler.executeJavascriptWebHolderFunctions(con, isFunctionCalled);
                        if (!TextUtils.isEmpty(willChangeLangCd))
                            executeChangeLang(willChangeLangCd);
                        if (!TextUtils.isEmpty(willChangeCurrency))
                            executeChangeCurrency(willChangeCurrency);
                        if (willGetGoodsList) getTodaysViewGoodsList(con, sTodaysViewGoodsListListener);
                        if (willGetSpecialList) getTodaysSpecialGoodsList(con, sTodaysViewSpecialListListener);
                        if (willGetWishList) getTodaysWishGoodsList(con, sTodaysViewWishListListener);
                    } else {
                        // An error earlier in this load keeps the page marked not ready, so all
                        // pending work stays pending.
                        isPageLoadFinish = false;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Recorded before reporting, so a failure inside the report still leaves the
                    // error flag set.
                    isPageLoadError = true;
                    try {
                        String detailMsg = WebErrorReporter.getDetailMsg(view.getContext(), errorCode, description, failingUrl);
                        Logger.getInstance().report(false, "WebErrorReporter", 6, "WebErrorReporter : " + description, detailMsg, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void uploadReviewImage(String userKey, String sellerGoodsCode, String url, String image) {

                }

                @Override
                public void uploadReviewImage(String userKey, String sellerGoodsCode, String url, int imageUploadIndex, String image) {

                }

                @Override
                public void returnResult(int funcId, String action) {
                    // The ids match the requests sent: 98 for goods, 90 for special and 85 for
                    // wish lists, and 103 for the login info script. An empty list result is
                    // neither stored nor passed to its listener.
                    switch (funcId) {
                        case 98:
                            if (!TextUtils.isEmpty(action)) {
                                TodaysViewDataManager.getInstance(con).putData(action);
                                if (sTodaysViewGoodsListListener != null) sTodaysViewGoodsListListener.onReceived(action);
                            }
                            break;
                        case 103:
                            // Set even when no login key is stored, so later page finishes do not
                            // append the login script again.
                            isFunctionCalled = true;
                            String keyValue = PreferenceLoginManager.getInstance(con).getLoginKeyValue();
                            if (!TextUtils.isEmpty(keyValue)) {
                                // The page's answer is stored Base64-encoded, and only when a
                                // login key exists.
                                byte[] encodeByte = Base64.encode(action.getBytes(), Base64.DEFAULT);
                                String loginInfo = new String(encodeByte);
                                PreferenceLoginManager.getInstance(con).setLoginInfoValue(loginInfo, true);
                            }
                            break;
                        case 90:
                            if (!TextUtils.isEmpty(action)) {
                                TodaysViewDataManager.getInstance(con).putTodaysSpecialItemData(action);
                                if (sTodaysViewSpecialListListener != null) sTodaysViewSpecialListListener.onReceived(action);
                            }
                            break;
                        case 85:
                            if (!TextUtils.isEmpty(action)) {
                                TodaysViewDataManager.getInstance(con).putTodaysWishItemData(action);
                                if (sTodaysViewWishListListener != null) sTodaysViewWishListListener.onReceived(action);
                            }
                            break;
                    }
                }
            };
            QooWebChromeClient chromeClient = new QooWebChromeClient(con){

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Toast.makeText(con, message, Toast.LENGTH_LONG).show();
                    // Returning false leaves the alert to the WebView's default handling after the
                    // toast is shown.
                    return false;
                }
            };
            mWebController.setWebChromeClient(chromeClient);
            mWebController.setCustomUserAgent(QstyleUtils.getCustomUserAgent(con));
        }

        // For example, with device language en and currency USD, getAddParams appends
        // "?__langcd=en&__currency=USD" to the site URL plus this path.
        String holdPath = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        holdPath += getAddParams(con, holdPath);

        String keyValue = PreferenceLoginManager.getInstance(con).getLoginKeyValue();
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(con).getLoginInfoValue();
        // Only when both the key and the stored info exist does the page URL become next_url of a
        // MobilePass URL that carries key_value.
        if (!TextUtils.isEmpty(keyValue) && loginInfoData != null) {
            String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx";
            UriHelper uriHelper = new UriHelper(url);
            uriHelper.addParameter("key_value", keyValue, true);
            uriHelper.addParameter("next_url", holdPath, true);
            holdPath = uriHelper.getUri().toString();
        }

        if (isAppRunning)
            mWebController.webviewLoadUrl(holdPath);
    }

    /**
     * Returns a suffix, not a full URL. A URL without "?" gets "?__langcd=..&__currency=..". A URL
     * that has "?" and already holds __langcd= gets only "&__currency=..". The currency part is
     * always appended.
     */
    private static String getAddParams(Context con, String webURL) {
        String addParams = "";
        String langCode = QstyleUtils.getLangCodeByDeviceSetting(con);
        String currency = CommApplication.sApplicationInfo.getCurrencyCode();

        if (webURL.contains("?")) {
            if (!webURL.contains("__langcd="))
                addParams += "&__langcd=" + langCode;
        } else {
            addParams += "?__langcd=" + langCode;
        }
        addParams += "&__currency=" + currency;
        return addParams;
    }

    /**
     * Clears the controller and the load flag. The other static flags, pending values and
     * listeners keep their values.
     */
    public static void destroyWebController() {
        // The web view is destroyed before the reference is dropped. Clearing the load flag makes
        // later requests defer until a new page finishes.
        if (mWebController != null) {
            mWebController.destroyWebview();
            mWebController = null;
            isPageLoadFinish = false;
        }
    }

    /**
     * Builds a single javascript: URL holding up to three try-wrapped calls, and each stored list
     * string is placed inside single quotes as it is. It expects mWebController to exist, which
     * holds when it is called from onPageFinished.
     */
    public static void executeJavascriptWebHolderFunctions(Context con, boolean isFunctionCalled) {
        String todaysItemsListData = TodaysViewDataManager.getInstance(con).getDataForWeb();
        String todaysSpecailListData = TodaysViewDataManager.getInstance(con).getSpecailListDataForWeb();
        String executeJs = "javascript:";
        if (!TextUtils.isEmpty(todaysItemsListData)) executeJs += String.format("try { initTodaysViewGoodsList('%s'); } catch(ex) {};", todaysItemsListData);
        if (!TextUtils.isEmpty(todaysSpecailListData)) executeJs += String.format("try { initTodaysViewSpecialList('%s'); } catch(ex) {};", todaysSpecailListData);
        // This expands to "try {  var resultForApp = getLoginInfo();
        // sytador_return.returnResult(103,resultForApp); } catch(ex) {};".
        if (!isFunctionCalled) executeJs += String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", "getLoginInfo()", "sytador_return", String.valueOf(103));
        mWebController.executeJavascriptFunction(executeJs);
    }

    /**
     * Asks the page for login info again whatever isFunctionCalled holds; the answer arrives as id
     * 103 in returnResult.
     */
    public static void executeJavascriptGetLoginInfo() {
        if (mWebController != null) {
            String executeJs = "javascript:";
            executeJs += String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", "getLoginInfo()", "sytador_return", String.valueOf(103));
            mWebController.executeJavascriptFunction(executeJs);
        }
    }

    /**
     * Before the page has finished, only the latest code is kept for onPageFinished. After that,
     * the pending value is cleared and changeMultiLang runs only if the page defines it.
     */
    public static void executeChangeLang(String langCd) {
        if (!isPageLoadFinish) {
            willChangeLangCd = langCd;
        } else {
            willChangeLangCd = "";
            if(mWebController != null){
                mWebController.executeJavascriptFunction("javascript:if(window.changeMultiLang) changeMultiLang('" + langCd + "')");
            }
        }
    }

    /**
     * Same deferral as executeChangeLang: only the latest currency is kept, and changeCurrency is
     * called only if the page defines it.
     */
    public static void executeChangeCurrency(String currency) {
        if (!isPageLoadFinish) {
            willChangeCurrency = currency;
        } else {
            willChangeCurrency = "";
            if(mWebController != null){
                mWebController.executeJavascriptFunction("javascript:if(window.changeCurrency) changeCurrency('" + currency + "')");
            }
        }
    }

    /**
     * With a controller present, this reloads the page URL without the login-pass wrapping and
     * leaves isPageLoadFinish as it is; otherwise it runs the full init and load.
     */
    public static void loadAppViewTodayUrl(Context con) {
        if (mWebController != null) {
            String holdPath = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
            holdPath += getAddParams(con, holdPath);
            mWebController.webviewLoadUrl(holdPath);
        } else {
            initWebController(con, true);
        }
    }

    /**
     * Replaces any earlier listener. If the page is not ready, this reloads it and the script runs
     * when the page finishes; the listener fires when a result with id 98 arrives.
     */
    public static void getTodaysViewGoodsList(Context con, DataReceivedListener listener) {
        sTodaysViewGoodsListListener = listener;
        // If the controller exists and the page has finished, this is false and the script runs
        // now. Otherwise it is true, and onPageFinished calls this method again, which then clears
        // it.
        willGetGoodsList = mWebController == null || !isPageLoadFinish;

        if (mWebController != null) {
            if (isPageLoadFinish) {
                executeJavascriptForReturnValue(98, "getTodaysViewGoodsList()");
            } else {
                // Clearing the error lets the reload's finish mark the page ready and replay this
                // request.
                isPageLoadError = false;
                initWebController(con, true);
            }
        } else {
            initWebController(con, true);
        }
    }

    /**
     * Same flow as getTodaysViewGoodsList, with result id 90 and the special list listener.
     */
    public static void getTodaysSpecialGoodsList(Context con, DataReceivedListener listener) {
        sTodaysViewSpecialListListener = listener;
        willGetSpecialList = mWebController == null || !isPageLoadFinish;

        if (mWebController != null) {
            if (isPageLoadFinish) {
                executeJavascriptForReturnValue(90, "getTodaysViewSpecialList()");
            } else {
                isPageLoadError = false;
                initWebController(con, true);
            }
        } else {
            initWebController(con, true);
        }
    }

    /**
     * Same flow as getTodaysViewGoodsList, with result id 85 and the wish list listener.
     */
    public static void getTodaysWishGoodsList(Context con, DataReceivedListener listener) {
        sTodaysViewWishListListener = listener;
        willGetWishList = mWebController == null || !isPageLoadFinish;

        if (mWebController != null) {
            if (isPageLoadFinish) {
                executeJavascriptForReturnValue(85, "getWishItemList()");
            } else {
                isPageLoadError = false;
                initWebController(con, true);
            }
        } else {
            initWebController(con, true);
        }
    }

    /**
     * The script returns nothing to the app; without a controller nothing is sent.
     */
    public static void requestSyncTodaysViewItemLocalStorage() {
        if (mWebController != null) {
            mWebController.executeJavascriptFunction("javascript:syncTodaysViewItemLocalStorage()");
        }
    }

    /**
     * Sent with funcId 0, which returnResult's switch does not handle; the Context is not used.
     */
    public static void pushTodaysSpecialItemToWeb(Context con, String itemId) {
        if (mWebController != null) {
            executeJavascriptForReturnValue(0, "addTodaysViewSpecial('" + itemId + "');");
        }
    }

    /**
     * Each getter replaces its listener, and the listener stays held statically until the next
     * replacement.
     */
    private static DataReceivedListener sTodaysViewGoodsListListener;
    private static DataReceivedListener sTodaysViewSpecialListListener;
    private static DataReceivedListener sTodaysViewWishListListener;

    /**
     * Gets the raw string the page returned, after it has been stored in TodaysViewDataManager.
     */
    public interface DataReceivedListener {
        void onReceived(String data);
    }

    /**
     * Results come back through returnResult on the page object sytador_return, tagged with funcId.
     */
    private static void executeJavascriptForReturnValue(int funcId, String js) {
        // Without a controller the request is dropped and no listener fires.
        if (mWebController != null) mWebController.executeJavascriptForReturnValue(funcId, js, "sytador_return", "returnResult");
    }
}
