/*
 * Shows a site page in a WebView and wraps it in native controls: a title bar, bottom navigation,
 * a right-hand drawer for the recently viewed button, a product option drawer and pull-to-refresh.
 * onCreate reads the url and color extras, adds login and tracking query parameters, then builds
 * widgets, web settings and location in that order before the first load. Overridden callbacks
 * such as initTitle, showOptionView and isGoodsUrl let the page drive those controls. Scripts
 * started with a numeric ID have their answers handled by the matching case in returnResult or
 * returnResultForBool. Option answers go to the drawer of getCurrentActivity, which can be a goods
 * detail child screen, so instances share state through CommApplication's child activity and its
 * static error counters. Login, payment, camera and sharing hand off to other screens or apps and
 * come back through onActivityResult, broadcast receivers and onRestart.
 */
package net.sytador.common.newweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.facebook.LoginCompleteListener;
import net.sytador.common.jsonentity.common.ProductCategoryInfo;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.newweb.kcp.KcpWebViewClient;
import net.sytador.common.pagelog.PageWritable;
import net.sytador.common.pagelog.ScreenShotManager;
import net.sytador.common.qstyle.activitys.QboxActivity;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.activitys.ShareActivity;
import net.sytador.common.qstyle.activitys.StyleCartActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.qstyle.views.TodaysViewButton;
import net.sytador.common.qstyle.views.VerticalFlowMenuView;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.DevLog;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.WeixinUtil;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.views.CommLoadingDaialog;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebviewClient;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web View 전용 외에 추가기능 들어간 WebActivity
 */
public class StyleWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener {

    private final int EVENT_REGISTRATION_ID = 50689;

    /**
     * Taken from the appPayFromScheme intent extra; sendAppPayResult broadcasts the payment
     * outcome and closes the screen only while this is true.
     */
    private boolean appPayFromScheme = false;
    /**
     * URL of the page most recently started or finished. It feeds the long-press copy dialog, and
     * resetLogin and onJavascriptError use it as their next_url or reload target. Unlike
     * mCurrentUrl, it also changes when a page starts loading.
     */
    private String mDevCurrentUrl;

    private DoubleDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;
    protected BottomNavigationView mBottomNavigation;
    private CommWebTitleView mTopView;
    private OptionDrawer mOptionDrawerView;
    private MiniOptionControlButton mMiniOptionBtn;
    private NetworkErrorView mErrorView;
    private SwifeLayoutView mRefreshLayout;

    /**
     * Comes from the color extra, or theme_home when the extra is missing or 0. Most screens
     * started from here receive it as their own color extra.
     */
    private int mThemeColor;
    /**
     * True from a page start or intercepted navigation until onPageFinishedForUi. While it is
     * true, onPause skips the page-log screenshot.
     */
    private boolean isPageLoading = true;
    private CommLoadingDaialog mLoadingDialog;

    /**
     * Maps each list view type to the type the list-type button switches to next. Only
     * setNextListViewType builds it, so it stays null until the page calls
     * setListViewChangeButton.
     */
    private HashMap<String, String> mRightListTypeMap;
    /**
     * Icon for each list type. getListViewTypeIconResID uses it only while it holds exactly the
     * three entries put in by initIcons.
     */
    private HashMap<String, Integer> mRightListTypeButtonIconMap;
    /**
     * Parsed from the ID 102 result, which readyDocument requests on goods detail pages. The
     * category button opens a category search based on it.
     */
    private ProductCategoryInfo categoryInfo;

    private QLocationManager mLocationManager;

    private GoogleLogin googleLogin;
    private FacebookLogin fbLogin;

    /**
     * Non-null only while registered. Both registerAppLoginReceiver and unRegisterAppLoginReceiver
     * test it, so the receiver is registered at most once at a time.
     */
    private BroadcastReceiver mAppLoginReceiver;
    /**
     * The decoded nextUrl query value of the last intercepted login page. loadMobilePass uses it
     * when the login broadcast carries no nextUrl, and uses close when this is empty too.
     */
    private String mTargetUrlForLogin;
    /**
     * The url extra exactly as received, before login and tracking parameters are added.
     * getPageUri encodes it for the page log.
     */
    private String mPageUri;
    /**
     * Set from the page's getPageInfo answer (ID 86) and cleared on each intercepted navigation.
     * getPageTitle prefers it over the title bar text.
     */
    private String mPageTitle;
    /**
     * Set together with mPageTitle from the ID 86 answer and cleared with it.
     */
    private String mPageImgUrl;
    /**
     * Currency code captured in onCreate and onNewIntent. onResume reloads the page when the app
     * currency no longer matches it.
     */
    private String startCurrency;
    /**
     * Name of the page function that mCallBackReceiver calls with the sign-in result. It is kept
     * from the last loginWithWeixin call that passed a non-empty callback.
     */
    private String mWeixinCallback;
    /**
     * Set by the page through setEnableBackButton. While it is false, webActivityBack ignores both
     * the hardware back key and the bottom back button.
     */
    private boolean backStepEnable = true;
    /**
     * Last console message that WebErrorReporter flagged as an uncaught error. getHtml reports it
     * with the HTML dump, and onDestroy resets the shared uncaught counter only if it is still
     * empty.
     */
    private String uncaughtScriptError;
    /**
     * Set once onJavascriptError has counted an error on the site cookie domain. onDestroy resets
     * the shared JavaScript error count only when this stayed false.
     */
    private boolean callJavascriptError = false;
    /**
     * Turns true at the first finished page load. onDestroy touches the shared error counters only
     * after that.
     */
    private boolean isPageLoadFinished = false;
    /**
     * Time in milliseconds of the last resetLogin that ran, with 0 meaning none yet. readyToCall
     * refuses another call within 60000 ms of it.
     */
    private long callResetLoginTime = 0;

    /**
     * Sends option drawer actions to page functions. Arguments are put into the script unquoted,
     * so any argument that must be a script string needs its quotes already. The IDs 89 to 96
     * passed here are the ones returnResultForBool and returnResult switch on.
     */
    private OptionDrawer.JavascriptExecutor jsExecutorForOption = new OptionDrawer.JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String level, String value1, String value2, String value3, String value4) {
            // The only member that uses the plain javascript: call with no result ID.
            executeJavascriptFunction(String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)",
                    level, value1, value2, value3, value4));
        }

        @Override
        public void checkOption(String selectedNo) {
            // ID 92: returnResultForBool passes the boolean to checkOptionResult on the drawer
            // picked by getCurrentActivity.
            executeJavascriptForReturnBool(92, String.format("Common.Option.CheckOption(%s)", selectedNo));
        }

        @Override
        public void checkInventory(String selectedNo) {
            // ID 93 follows the same path as 92, ending in checkOptionResult.
            executeJavascriptForReturnBool(93, String.format("Common.Inventory.CheckInventory(%s)", selectedNo));
        }

        @Override
        public void addMultiOption(String qty, String couponNo, String invenSeqNo, String invenInfoName,
                                   String invenInfoValue, String invenInfoText, String invenInfoPrice, String selInfoName,
                                   String selInfoValue, String selInfoPrice, String selInfoText, String selNoT, String selNameT,
                                   String selValueT) {
            // ID 94: when true, returnResultForBool resets the drawer, asks for the option state
            // again with ID 95 and calls moveScrollToSelectedListView(1).
            executeJavascriptForReturnBool(94,
                    String.format("AddMultiOptionFromApp(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)", qty,
                            couponNo, invenSeqNo, invenInfoName, invenInfoValue, invenInfoText, invenInfoPrice, selInfoName,
                            selInfoValue, selInfoPrice, selInfoText, selNoT, selNameT, selValueT));
        }

        @Override
        public void appMoveCart() {
            // ID 89: when true, returnResultForBool finishes an open goods detail child screen, or
            // closes this screen's drawer if there is none.
            executeJavascriptForReturnBool(89, "fnAppMoveCart()");
        }

        @Override
        public void removeMultiOption(String index) {
            // ID 90: when true, the option state is fetched again with ID 95 so the drawer matches
            // the page after the removal.
            executeJavascriptForReturnBool(90, String.format("removeMultiOption(%s)", index));
        }

        @Override
        public void checkSelectedQty(String index, int qty) {
            // ID 96 is handled by returnResult, which passes the non-empty result text to
            // changeSelectedQty on the current drawer.
            executeJavascriptForReturnValue(96, String.format("checkSelectedQty(%s, %s)", index, Integer.toString(qty)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qstyle_activity_webactivity);

        // The url extra is required: when it is empty or missing, the activity finishes before any
        // view is set up.
        mLoadUrl = getIntent().getStringExtra("url");
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        // A value of 0 is read as no color given.
        mThemeColor = getIntent().getIntExtra("color", 0);
        if (mThemeColor == 0) {
            mThemeColor = getResources().getColor(R.color.theme_home);
        }
        if (TextUtils.isEmpty(mLoadUrl)) {
            finish();
        } else {
            // Saved before any query parameter is appended, so getPageUri rebuilds the address as
            // requested.
            mPageUri = mLoadUrl;

            // 로그인 페이지면 앱 로그인 가능 여부 파라미터를 붙인다.
            if (mLoadUrl.contains("/gmkt.inc/Mobile/Login/Login.aspx")) {
                mLoadUrl = getSetEnableAppLogin(mLoadUrl);
            }

            // getAvailableUrl is defined in the base class; its result is checked for emptiness
            // again just below.
            mLoadUrl = getAvailableUrl(mLoadUrl);
            startCurrency = CommApplication.sApplicationInfo.getCurrencyCode();

            if (TextUtils.isEmpty(mLoadUrl)) {
                finish();
            } else {
                // Tracking parameters are added after the login parameter. A login URL therefore
                // ends up as ...?enableAppLogin=Y&referer_page_no=..., with any fragment moved
                // back to the end.
                addTrackingParamsUrl();

                // Creates the CookieSyncManager singleton, which must exist before anything calls
                // getInstance on it.
                CookieSyncManager.createInstance(getApplicationContext());

                initIcons();

                // Order matters here. initWidgets creates mTopView, and initWebSettings hands
                // mTopView's progress bar to the chrome client and then starts the first load.
                initWidgets();

                initWebSettings();

                initLocation();
            }
        }
    }

    /**
     * Creates the location manager, registers this activity for its address and geometry events,
     * and connects. getLocation reads from it, and onDestroy disconnects it.
     */
    private void initLocation() {
        mLocationManager = QLocationManager.newInstance(this);
        mLocationManager.init();
        mLocationManager.setOnSearchAddressEventListener(this);
        mLocationManager.connect();
    }

    private void addTrackingParamsUrl() {
        String anchor = null;
        // Only the first # counts; everything from it onward is treated as the fragment and kept
        // aside.
        if (mLoadUrl.contains("#")) {
            anchor = mLoadUrl.substring(mLoadUrl.indexOf("#"));
            mLoadUrl = mLoadUrl.substring(0, mLoadUrl.indexOf("#"));
        }

        String[] trackingDatas = PreferenceManager.getInstance(getApplicationContext()).getTrackingData().split(",");
        if (trackingDatas[0] != null) {
            mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?");
            mLoadUrl += "referer_page_no=" + trackingDatas[0];
        }
        // Without a comma in the stored data there is no second item, so only the page number is
        // added.
        if (trackingDatas.length > 1 && trackingDatas[1] != null) {
            mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?");
            mLoadUrl += "referer_page_value=" + trackingDatas[1];
        }
        // The check runs on the URL that already carries the referer parameters.
        if (isGoodsDetailWebURL(mLoadUrl)) {
            if (trackingDatas[0] != null) {
                mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?");
                mLoadUrl += "flowpath_page_no=" + trackingDatas[0];
            }
            if (trackingDatas.length > 1 && trackingDatas[1] != null) {
                mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?");
                mLoadUrl += "flowpath_page_value=" + trackingDatas[1];
            }
        }
        if(!TextUtils.isEmpty(anchor)) {
            mLoadUrl += anchor;
        }
    }

    /**
     * Broadcasts the payment outcome with the calling app's package and order number from the
     * launching intent, then closes this screen. It does nothing unless the screen was opened with
     * appPayFromScheme.
     */
    private void sendAppPayResult(int resultCode, String transactionNo, String sign) {
        if (appPayFromScheme) {
            String appPkg = getIntent().getStringExtra("appPkg");
            String orderNo = getIntent().getStringExtra("orderNo");

            Intent intent = new Intent();
            intent.setAction("com.qoo10.sdk.action.DELIVERY_PAY_RESULT");
            intent.putExtra("targetPkg", appPkg);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("transactionNo", transactionNo);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("sign", sign);
            sendBroadcast(intent);

            finish();
        }
    }

    /**
     * Puts this instance back into CommApplication's activity stack and refreshes the currency
     * baseline, so onResume does not reload for a currency change made before this intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);
        startCurrency = CommApplication.sApplicationInfo.getCurrencyCode();
        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    /**
     * Registers the three list type icons; getListViewTypeIconResID requires exactly this many
     * entries.
     */
    private void initIcons() {
        mRightListTypeButtonIconMap = new HashMap();
        mRightListTypeButtonIconMap.put("list", R.drawable.qstyle_navi_viewtype_l);
        mRightListTypeButtonIconMap.put("gallery", R.drawable.qstyle_navi_viewtype_g);
        mRightListTypeButtonIconMap.put("qplay", R.drawable.qstyle_navi_viewtype_b);
    }

    /**
     * Attaches the web view with header data and app info, then installs a chrome client that
     * shows script dialogs natively and watches console output. The first load starts at the end.
     * It needs mTopView from initWidgets for the progress bar.
     */
    private void initWebSettings() {

        // An empty string means no uncaught script error has been seen on this screen yet.
        uncaughtScriptError = "";

        setWebView((WebView) findViewById(R.id.webview)
                , getWebHeaderInfoData(getApplicationContext())
                , CommApplication.sApplicationInfo);

        // Remote WebView debugging follows a stored preference.
        setWebViewDebugingEnabled(PreferenceManager.getInstance(getApplicationContext()).isWebViewDebugginEnabled());

        QooWebChromeClient chromeClient = new QooWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // When a child activity is registered, the dialog is built on the child's context
                // instead of this one.
                Context context = StyleWebActivity.this;
                if (CommApplication.getChildActivity() != null)
                    context = CommApplication.getChildActivity();

                // Not cancelable and with only an OK button, so the page script stays blocked
                // until the user taps OK and confirm is called.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

                Context context = StyleWebActivity.this;
                if (CommApplication.getChildActivity() != null)
                    context = CommApplication.getChildActivity();

                // With setCancelable(false), one of the two buttons must be tapped; the page's
                // confirm() then gets true or false.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Counts a message only when error checks are enabled and WebErrorReporter treats
                // the text as an error. The count is app-wide in CommApplication. From the third
                // flagged message on, each one runs a script that passes the page's html element
                // to window.sytador.getHtml, and the getHtml method below logs it, reloads and
                // zeroes the count.
                if(WebErrorReporter.checkScriptError(getApplicationContext())) {
                    String consoleLog = consoleMessage.message();
                    if(WebErrorReporter.checkConsoleMessage(consoleLog)) {
                        uncaughtScriptError = consoleLog;

                        CommApplication.sScriptUncaughtErrorCount++;

                        if (CommApplication.sScriptUncaughtErrorCount >= 3) {
                            executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        };

        chromeClient.setProgressBar(mTopView.getHeaderProgress());
        setWebChromeClient(chromeClient);

        // Set before initLoadUrl so the first request already carries the custom user agent.
        setCustomUserAgent(QstyleUtils.getCustomUserAgent(getApplicationContext()));

        initLoadUrl();
    }

    /**
     * Web view initial call function.<br>
     * If the package name is 'net.sytador.qstyle.hub' and activity instance is StyleCartActivity, just can loading post mLoadUrl<br>
     * Or else, loading to clear base mLoadUrl.
     */
    private void initLoadUrl() {
        DevLog.devLog(mLoadUrl);

        if (getApplicationContext().getPackageName().equals("net.sytador.qstyle.hub")
                && this instanceof StyleCartActivity) {

            // The POST body is AppUrl=<app scheme>://kcppay; every other case loads the URL with a
            // normal GET.
            String schemeString = "AppUrl=" + QstyleUtils.getSchemeString(getApplicationContext()) + "://kcppay";
            webviewPostUrl(mLoadUrl, EncodingUtils.getBytes(schemeString, "BASE64"));
        } else {
            webviewLoadUrlWithClearHistory(mLoadUrl);
        }
    }

    /**
     * Finds every view and wires its listeners. Later callbacks use mTopView, mBottomNavigation,
     * mErrorView and the drawers without null checks, so this must run before the first page load.
     */
    private void initWidgets() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setThemeColor(mThemeColor);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        // The floating button syncs the drawer to the stored current tab, then opens the
        // right-hand drawer.
        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // Waits 200 ms after the drawer starts closing before asking the page for share
                // info; history does the same before showing its popup.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getPageShareInfo("");
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mBottomNavigation.showLogPopup();
                    }
                }, 200);
            }
        });
        mRightSideMenu.setControlView(findViewById(R.id.todaysView));
        mErrorView = (NetworkErrorView) findViewById(R.id.errorView);
        mTopView = (CommWebTitleView) findViewById(R.id.header_layout);
        mTopView.setThemeColor(mThemeColor);
        mBottomNavigation = (BottomNavigationView) findViewById(R.id.bottomNavigation);
        // Bottom navigation actions. The forward action is left empty, while back goes through the
        // same webActivityBack checks as the hardware back key.
        mBottomNavigation.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                webviewMoveToScrollTop();
            }

            @Override
            public void goFoward() {
            }

            @Override
            public void goBack() {
                webActivityBack();
            }

            @Override
            public void share() {
                getPageShareInfo("");
            }

            @Override
            public void goCart() {
                // Skips the cart when this screen's start URL is already the cart.
                // REORDER_TO_FRONT brings an existing cart screen forward instead of creating
                // another one.
                if (!mLoadUrl.contains("/gmkt.inc/Mobile/Order/Cart.aspx")) {
                    String rootUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

                    Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                    cartIntent.putExtra("color", mThemeColor);
                    cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    cartIntent.putExtra("url", rootUrl);
                    startActivity(cartIntent);
                }
            }

            @Override
            public void goQbox() {
                Intent qboxIntent = new Intent(getApplicationContext(), QboxActivity.class);
                qboxIntent.putExtra("color", mThemeColor);
                qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(qboxIntent);
            }
        });
        // Long-pressing the bottom bar opens the copy dialog for mDevCurrentUrl. Returning false
        // leaves the press unconsumed, so normal click handling can still follow.
        mBottomNavigation.setOnLongButtonListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showUrlDialog(mDevCurrentUrl);
                return false;
            }
        });
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the start URL, not the page that failed, and hides the error view
                // straight away.
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });
        mTopView.getTitleMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMiniShopTitle();
            }
        });
        mTopView.getLiveTalkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLiveTalkButton();
            }
        });
        mTopView.getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMiniShopTitle();
            }
        });
        mTopView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing main screen and finishes every
                // screen above it.
                Intent mainIntent = new Intent(getApplicationContext(), StyleMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mainIntent.putExtra("color", mThemeColor);
                startActivity(mainIntent);
            }
        });
        mTopView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightButton();
            }
        });
        mTopView.getRightListTypeButton().setOnClickListener(new View.OnClickListener() {
            // With a review type set, the button toggles between two states: feedback becomes list
            // and review, review becomes gallery and feedback, and the icon shows the new current
            // type. Otherwise the current type moves one step along mRightListTypeMap and the icon
            // shows the step after it. Example with the default map: gallery becomes qplay and the
            // icon shows list. In both cases the registered page function runs afterward.
            @Override
            public void onClick(View v) {
                //원래 갤러리 -> 리스트 -> QPLAY -> 갤러리
                //갤러리 -> 리스트 -> 갤러리 ->리스트
                if (!TextUtils.isEmpty(getReviewCurrentListViewType())) {
                    if (getReviewCurrentListViewType().equals("feedback")) {
                        setCurrentListViewType("list");
                        setReviewCurrentListViewType("review");
                    } else if (getReviewCurrentListViewType().equals("review")) {
                        setCurrentListViewType("gallery");
                        setReviewCurrentListViewType("feedback");
                    }
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(getCurrentListViewType()));

                } else {
                    // This branch needs mRightListTypeMap, which is null until
                    // setListViewChangeButton has run.
                    setCurrentListViewType(mRightListTypeMap.get(getCurrentListViewType()));
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
                }
                executeJavascriptFunction(getExecuteFunctionJsForRightListChange());
            }
        });
        mTopView.getRightMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightSeeTodayButton();
            }
        });
        mTopView.getRightCartSelectButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all state and its icon before calling
                // onClickRightCartSelectButton, so the handler sees the new state.
                if (mTopView.isCartSelected()) {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.qstyle_cart_all_off);
                    mTopView.setCartSelected(false);
                } else {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.qstyle_cart_all_on);
                    mTopView.setCartSelected(true);
                }

                onClickRightCartSelectButton();
            }
        });
        mTopView.setOnRightCategoryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these group codes open a category search; other codes, or no parsed
                // category, do nothing. getGroup_cd must be numeric, because Integer.parseInt
                // throws on anything else.
                Integer[] contentsGroupNumberList = {1, 2, 3, 4, 5, 6, 10};
                List<Integer> groupNumbers = Arrays.asList(contentsGroupNumberList);
                if (categoryInfo != null) {
                    int groupPosition = Integer.parseInt(categoryInfo.getGroup_cd());
                    if (groupNumbers.contains(groupPosition)) {
                        Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                        goodsListIntent.putExtra("type", 1);
                        // The title is the entry at index 1 of the level-3 category names.
                        goodsListIntent.putExtra("title", categoryInfo.getCategoryNames(3)[1]);
                        goodsListIntent.putExtra("codes", categoryInfo.getCategoryCodes(3));
                        goodsListIntent.putExtra("names", categoryInfo.getCategoryNames(3));
                        goodsListIntent.putExtra("searchStr", "");
                        goodsListIntent.putExtra("groupPosition", groupPosition);
                        goodsListIntent.putExtra("color", mThemeColor);
                        startActivity(goodsListIntent);
                    }
                }
            }
        });
        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(mThemeColor);
        // Starts a reload and hides the spinner after a fixed 500 ms, not when the reload actually
        // ends.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webviewReload();
                mRefreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        final SlidingDrawer optionSlidingDrawer = (SlidingDrawer) findViewById(R.id.optionSlidingDrawer);
        final RelativeLayout optionCartLayout = (RelativeLayout) findViewById(R.id.option_cart_layout);

        mOptionDrawerView = new OptionDrawer(getApplicationContext(), optionSlidingDrawer, optionCartLayout);
        // Opening asks the page for its option state (ID 95), calls smoothSlideTop(0) on the
        // bottom bar, hides the floating button and anchors the drawer above the cart layout.
        // Closing calls smoothSlideTop(1), recomputes the floating button from mCurrentUrl and
        // anchors the drawer above the bottom navigation again.
        mOptionDrawerView.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                mOptionDrawerView.openedDrawer();
                executeJavascriptForReturnValue(95, "Common.GetInitData()");

                mBottomNavigation.smoothSlideTop(0);
                findViewById(R.id.todaysView).setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionSlidingDrawer.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, optionCartLayout.getId());
                optionSlidingDrawer.setLayoutParams(lp);
            }

            @Override
            public void onDrawerClosed() {
                mOptionDrawerView.closedDrawer(true);

                mBottomNavigation.smoothSlideTop(1);

                setTodaysViewVisibility(mCurrentUrl);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionSlidingDrawer.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, mBottomNavigation.getId());
                optionSlidingDrawer.setLayoutParams(lp);
            }
        });

        mMiniOptionBtn = (MiniOptionControlButton) findViewById(R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void topButtonClick() {
                // Uses the page's Common.GoTop when it exists; otherwise the script just evaluates
                // to moveTop. Either way, the ID 101 answer makes returnResult scroll the web view
                // to the top.
                String javascript = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                executeJavascriptForReturnValue(101, javascript);
            }

            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }
        });

        // A goods detail screen with a parent sends its option actions to the parent's page
        // through the parent's executor, and hides the mini detail button. The cast expects the
        // parent to be a StyleWebActivity.
        if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
            mOptionDrawerView.setJavascriptExecutor(((StyleWebActivity) getParentActivity()).jsExecutorForOption);
            mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);

        } else {
            mOptionDrawerView.setJavascriptExecutor(jsExecutorForOption);
        }
    }

    /**
     * Shows the floating button and unlocks the right drawer only when the URL matches; every
     * other non-empty URL leaves both hidden and locked closed. Without a configured pattern, the
     * URL is matched by case-insensitive substring against the items_todaysview_url resource
     * array. With a pattern, UriChecker's path test decides. An empty URL changes nothing.
     */
    private void setTodaysViewVisibility(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 설정된 패턴이 없으면 리소스의 URL 목록으로, 있으면 패턴으로 최근 본 상품 버튼 표시 여부를 정한다.
            if (CommApplication.sApplicationInfo.getTodaysViewButtonPattern() == null ||
                    CommApplication.sApplicationInfo.getTodaysViewButtonPattern().isEmpty()) {
                if (url.contains("?")) {
                    String array[] = url.trim().split("[?]");
                    if (!TextUtils.isEmpty(array[0]))
                        url = array[0];
                }
                String[] visibleUrlArray = getResources().getStringArray(R.array.items_todaysview_url);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                findViewById(R.id.todaysView).setVisibility(View.GONE);
                for (String item : visibleUrlArray) {
                    if (url.toLowerCase().indexOf(item.toLowerCase()) > -1) {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        findViewById(R.id.todaysView).setVisibility(View.VISIBLE);
                        return;
                    }
                }
            } else {
                UriChecker uriChecker = new UriChecker(url);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                findViewById(R.id.todaysView).setVisibility(View.GONE);
                if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getTodaysViewButtonPattern())) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    findViewById(R.id.todaysView).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Opens the original goods detail page for the goods code stored for the current page. Nothing
     * happens until that code is set, which returnResult does for ID 100.
     */
    private void startGoodsDetailView() {
        String goodsCode = mOptionDrawerView.getOptionViewDataManager().getCurrentPageGoodsCode();
        if (!TextUtils.isEmpty(goodsCode)) {
            String rootUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + goodsCode;
            startWebActivity(rootUrl);
        }
    }

    private String getCategoryMultiLang(String code, String name) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", code, name);
    }

    /**
     * Returns 0 when the map is missing, does not hold exactly three entries, or has no icon for
     * the type. setBackgroundResource(0) then removes the button's background.
     */
    private int getListViewTypeIconResID(String listType) {
        return (mRightListTypeButtonIconMap != null && mRightListTypeButtonIconMap.size() == 3 && mRightListTypeButtonIconMap.get(listType) != null
                ? mRightListTypeButtonIconMap.get(listType) : 0);
    }

    /**
     * Request code 9001 goes to googleLogin when it exists, and every other code is offered to
     * fbLogin when that exists. Code 49 is the camera module started by startCameraModuleActivity;
     * on RESULT_OK its callback name and JSON are passed to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // google login
        if (requestCode == 9001) {
            if (googleLogin != null) {
                googleLogin.onActivityResult(data);
            }
        }
        // for facebook callback
        else {
            if (fbLogin != null) {
                fbLogin.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Qsquare or Qcamera module -> image select callback
        if (data != null && resultCode == RESULT_OK && requestCode == 49) {
            String callback = data.getStringExtra("callBack");
            String jsonData = data.getStringExtra("jsonData");
            executeImageUploadCallback(callback, jsonData);
        }
    }

    /**
     * Calls the page function only when window defines it. The data goes inside single quotes, so
     * it must not contain an unescaped single quote. Example: callback onUpload with data x gives
     * javascript:if(window.onUpload)onUpload('x');
     */
    public void executeImageUploadCallback(String callback, String data) {
        if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(data))
            executeJavascriptFunction(String.format("javascript:if(window.%1$s)%1$s('%2$s');", callback, data));
    }

    @Override
    public void facebookLogin() {
        googleLogin();
    }

    /**
     * Creates the sign-in helper on first use and reuses it afterward. Its completion is moved to
     * the UI thread before sendGoogleLoginInfoToWeb passes the user data to the page;
     * onActivityResult delivers code 9001 results to it.
     */
    @Override
    public void googleLogin() {
        if (googleLogin == null) {
            googleLogin = new GoogleLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendGoogleLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids);
                        }
                    });
                }
            });
        }

        googleLogin.signIn();
        keepWebViewTimer(false);
    }

    @Override
    public void pushPage(String url) {
        startWebActivity(url);
    }

    /**
     * Shows the drawer, clears page focus through Common.InitFocus or by blurring the active
     * element, and locks the right drawer closed while options are shown. hideOptionView unlocks
     * it again.
     */
    @Override
    public void showOptionView() {
        mOptionDrawerView.setOptionDrawerVisibility(true);
        executeJavascriptFunction("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void hideOptionView() {
        mOptionDrawerView.setOptionDrawerVisibility(false);

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void showTopButton(boolean isShow) {
        if (mMiniOptionBtn != null) {
            if (isShow) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the data to the drawer from getCurrentActivity, which is a goods detail child's
     * drawer when such a child is open.
     */
    @Override
    public void getInventoryInfo(String info) {
        OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
        optionDrawer.setNextInventoryInfo(info);
    }

    @Override
    public void setSelectedOption(int level, String selNo, boolean isInventory) {
        // Opens the option view first if it is hidden, so the selection lands in a drawer that is
        // showing.
        if (!mOptionDrawerView.isShow)
            showOptionView();

        mOptionDrawerView.setSelectedOption(level, selNo, isInventory);
    }

    @Override
    public void showTodaysViewList() {
        mDrawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void hideTodaysViewList() {
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void initTitle(String title, float textSize, boolean isCenterAlign) {
        mTopView.getTitleTextView().setText(title);
        mTopView.getTitleTextView().setTextSize(textSize);
        mTopView.getTitleTextView().setGravity(Gravity.CENTER | Gravity.CENTER);
    }

    /**
     * Chooses the title layout from the loaded URL. Item pages put the title on the mini-shop
     * button, show the category button and hide the right-side buttons. Minishop pages also use
     * the mini-shop button, and other pages use the plain title text. Outside item pages, a title
     * longer than 22 characters is shown at 14 sp instead of 18 sp; a 23-character title gets 14.
     */
    @Override
    public void initTitle(String title) {
        UriChecker uriChecker = new UriChecker(webviewGetUrl());

        if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())) {
            mTopView.getTitleTextView().setText("");
            mTopView.getTitleMiniShopButton().setText("");
            mTopView.getTitleTextView().setVisibility(View.GONE);
            mTopView.getTitleMiniShopButton().setVisibility(View.VISIBLE);
            mTopView.getTitleMiniShopButton().setText(title);
            mTopView.getRightMiniShopButton().setVisibility(View.INVISIBLE);
            mTopView.setCategoryButtonVisiblity(View.VISIBLE);
            mTopView.getRightButton().setVisibility(View.GONE);
            mTopView.getRightListTypeButton().setVisibility(View.GONE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);
            mTopView.setTitleMinishopButtonSize();
        } else {
            if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getMinishopPagePattern())) {
                mTopView.getTitleTextView().setVisibility(View.GONE);
                mTopView.getTitleMiniShopButton().setVisibility(View.VISIBLE);
                mTopView.getTitleMiniShopButton().setText(title);
            } else {
                mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
                mTopView.getRightMiniShopButton().setVisibility(View.GONE);
                mTopView.getTitleTextView().setText(title);
            }
            if (!TextUtils.isEmpty(title) && title.length() > 22) {
                mTopView.getTitleTextView().setTextSize(14f);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER | Gravity.CENTER);
            } else {
                mTopView.getTitleTextView().setTextSize(18f);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER | Gravity.CENTER);
            }
        }
    }

    @Override
    public void initTitle(String title, boolean isCenterAlign) {
        mTopView.getTitleTextView().setText(title);
        mTopView.getTitleTextView().setGravity(Gravity.CENTER | Gravity.CENTER);
    }

    @Override
    public void showTitle(boolean show) {
        if (show) {
            mTopView.getTitleTextView().setVisibility(View.VISIBLE);
        } else {
            mTopView.getTitleTextView().setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void initLeftButton(String text, String executeFunction) {
        setExecuteFunctionJsForLeft(executeFunction);
        mTopView.getLeftButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showLeftButton(boolean show) {
        if (show) {
            mTopView.getLeftButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getLeftButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initRightButton(String text, String executeFunction) {
        // The label arrives URL-encoded. URLDecoder.decode also turns + into a space.
        String decodeText = URLDecoder.decode(text);
        setButtonTextWithMultiLineCheck(mTopView.getRightButton(), decodeText);

        setExecuteFunctionJsForRight(executeFunction);
    }

    @Override
    public void showRightButton(boolean show) {
        if (show) {
            mTopView.getRightButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initLiveTalkType(String type) {
        /* 설명. qoo apps 에서는 별도의 기능이 없음 */
    }

    /**
     * Y shows the following image on the join button and a following icon on the mini-shop title.
     * Any other non-empty value shows the join image wired to onClickJoinFellowButton. Empty or
     * null hides the button and its divider. The left divider appears only on goods detail pages.
     */
    @Override
    public void initFellowingYN(String isFellowingYN) {
        mTopView.getJoinFellowButton().setVisibility(View.VISIBLE);

        // 상품페이지에서만 border 표시
        if (isGoodsDetailWebURL(webviewGetUrl())) {
            mTopView.getTalkLeftLine().setVisibility(View.VISIBLE);
        } else {
            mTopView.getTalkLeftLine().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(isFellowingYN)) {
            if (isFellowingYN.equals("Y")) {
                mTopView.getJoinFellowButton().setImageResource(R.drawable.btn_joinfollowing);
                Drawable mShopImg = getResources().getDrawable(R.drawable.icon_shop_following);
                mTopView.getTitleMiniShopButton().setCompoundDrawablesWithIntrinsicBounds(mShopImg, null, null, null);
            } else {
                mTopView.getJoinFellowButton().setImageResource(R.drawable.btn_joinfellow);
                mTopView.getJoinFellowButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickJoinFellowButton();
                    }
                });
            }
        } else {
            mTopView.getJoinFellowButton().setVisibility(View.GONE);
            mTopView.getTalkLeftLine().setVisibility(View.GONE);
        }
    }

    @Override
    public void copyClipboard(String text) {
        QstyleUtils.copyClipboard(this, text);
        Toast.makeText(this, R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    /**
     * The three params go inside single quotes unescaped. Example: done with 1, a and an empty
     * third param gives javascript:done('1', 'a', '');. With a parent, closeYN equal to Y in any
     * case closes this screen after the call, so closeYN must not be null there.
     */
    @Override
    public void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3) {
        // 부모창이 없을 경우 opener 함수를 실행하지 않고 안내 후 이동
        String openerFunctionScript = String.format("javascript:%s('%s', '%s', '%s');", functionName, param1, param2, param3);
        if (existsParent()) {
            executeJavascriptFunctionParent(openerFunctionScript);
            if (closeYN.equalsIgnoreCase("Y")) {
                finish();
            }
        } else {
            new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.parent_webview_call_error_text)
                    .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mainIntent = new Intent(StyleWebActivity.this, StyleWebActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainIntent);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void addCartCnt(int count) {
        addCartCount(count);
    }

    @Override
    public void resetCartCnt(int count) {
        resetCartCount(count);
    }

    /**
     * Leaves review mode, builds the switch cycle from listType and shows the icon of the type
     * after the current one. Example: a|b|c maps a→b, b→c and c→a, makes a current and shows b's
     * icon. A single type uses the fixed gallery→qplay→list→gallery cycle.
     */
    @Override
    public void setListViewChangeButton(String listType, String executeFunction) {
        setReviewCurrentListViewType("");
        setExecuteFunctionJsForRightListChange(executeFunction);
        setNextListViewType(listType);
        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));

        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showListViewChangeButton(boolean show) {
        if (show) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * review shows the list icon and feedback the gallery icon, matching what the button switches
     * to. Any other type gets icon 0, so the button loses its background.
     */
    @Override
    public void setReviewListChangeButton(String listType, String executeFunction) {
        setReviewCurrentListViewType(listType);
        setExecuteFunctionJsForRightListChange(executeFunction);

        String reviewNextListType = "";

        if (getReviewCurrentListViewType().equals("review"))
            reviewNextListType = "list";
        else if (getReviewCurrentListViewType().equals("feedback"))
            reviewNextListType = "gallery";

        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(reviewNextListType));

        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showReviewListChangeButton(boolean show) {
        if (show) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the order description and starts the payment flow; its completion goes to
     * sendAlipayResult in the base class.
     */
    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {
        ProductInfo productInfo = new ProductInfo(outTradeNo, subject, body, totalFee, notifyUrl, resultUrl);

        Alipay alipay = new Alipay(this, new Alipay.PaymentCompleteListener() {
            @Override
            public void onComplete(String tradeStatus, String memo, String result) {
                sendAlipayResult(tradeStatus, memo, result);
            }
        });
        alipay.initProgress(productInfo);
    }

    /**
     * Swaps the right button for the select-all toggle. Its icon is redrawn from the selection
     * state stored in mTopView.
     */
    @Override
    public void showSelectAllButton(boolean selected, String executeFunction) {
        setExecuteFunctionJsForRightCartSelect(executeFunction);

        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightCartSelectButton().setVisibility(View.VISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);

        if (mTopView.isCartSelected()) {
            mTopView.setCartSelected(true);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.qstyle_cart_all_on);
        } else {
            mTopView.setCartSelected(false);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.qstyle_cart_all_off);
        }
    }

    /**
     * On goods detail pages, asks the page for its category (ID 102). The share check (ID 87) is
     * posted to the current thread's queue, so it runs after this callback returns; its boolean
     * turns the share button on or off.
     */
    @Override
    public void readyDocument() {
        if (isGoodsDetailWebURL(mLoadUrl)) {
            executeJavascriptForReturnValue(102, "Common.Basic.GetCategory()");
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                executeJavascriptForReturnBool(87, "getPageShareInfo ? true : false;");
            }
        });

    }

    @Override
    public void syncTodaysView(String goods) {
        // Stores the goods data sent by the page in the shared recently viewed data.
        TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getApplicationContext());
        manager.putDataForWeb(goods);
    }

    @Override
    public void syncMultiOption() {
        // Sends the same request as opening the drawer. The ID 95 answer updates this drawer and
        // an open goods detail child's drawer.
        executeJavascriptForReturnValue(95, "Common.GetInitData()");
    }

    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign) {
        sendAppPayResult(resultCode, transactionNo, sign);
    }

    /**
     * Opens the path in an external browser. For hosts under the site cookie domain with a stored
     * login key, it goes through requestMobileAPIForKeyValueLogin instead. Any exception during
     * the check falls back to the external browser. An empty path does nothing.
     */
    @Override
    public void startWebBrowserWithLogin(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                UriChecker uriChecker = new UriChecker(path);
                boolean hasCookieDomain = uriChecker.hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
                if (hasCookieDomain) {
                    String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                    if (null != keyValue  && !keyValue.equals("")) {
                        requestMobileAPIForKeyValueLogin(path);
                    } else {
                        goMobileWebBrowserApp(path);
                    }
                } else {
                    goMobileWebBrowserApp(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                goMobileWebBrowserApp(path);
            }
        }
    }

    /**
     * URLs whose host contains qq.com replace the page in this view. Other URLs open in a new
     * screen after getAvailableUrl, and this view stops loading. A scheme-relative //host/path
     * fails URL parsing and is also opened in a new screen; other unparsable URLs are only logged.
     */
    @Override
    public void openPopupWebView(String url) {

        try {
            URL popupUrl = new URL(url);
            if (popupUrl.getHost().toLowerCase().contains("qq.com")) {
                webviewStopLoading();
                webviewLoadUrl(url);
            } else {
                startWebActivity(getAvailableUrl(url));
                webviewStopLoading();
            }
        } catch (MalformedURLException e) {
            if (url.startsWith("//")) {
                startWebActivity(getAvailableUrl(url));
                webviewStopLoading();
            } else e.printStackTrace();
        }
    }

    /* 설명. Web view popup close 처리를 여기서 해야함. */
    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void openerControl(String functionScript, String openerFunctionScript) {
        // self.close(); is stripped from the parent's script before the script runs in the parent,
        // if there is one.
        openerFunctionScript = openerFunctionScript.replace("self.close();", "");
        if (existsParent()) {
            executeJavascriptFunctionParent(openerFunctionScript);
        }
        // As a regex, the dot matches any character and () is an empty group. Any functionScript
        // containing self, then one character, then close therefore closes this screen.
        if (functionScript.matches(".*self.close().*")) {
            finish();
        }
    }

    @Override
    public void goodsDetailWebUrl(String url, boolean isTargerSelf) {
        // true loads the URL in this view; false opens it in a new StyleWebActivity.
        if (isTargerSelf) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    /**
     * Hides the header progress on goods detail pages. If this screen has a parent and its drawer
     * has not drawn yet, the parent's page is asked for option data (ID 97).
     */
    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
        if (isGoodsDetailsWebView) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
            if (existsParent() && mOptionDrawerView.isFirstDrawing) {
                executeJavascriptForReturnValueForParent(97, "( window.Common ? Common.GetInitData() : null )");
            }
        }
    }

    /**
     * On goods pages, reads the goods code from #gd_no through the page's $ function (ID 100), and
     * also the option data (ID 97) before the drawer's first drawing. Elsewhere, a goods detail
     * child shows the mini button without its detail button, and other screens hide it.
     */
    @Override
    public void isGoodsUrl(boolean isGoodsDetailsUrl) {
        if (isGoodsDetailsUrl) {
            executeJavascriptForReturnValue(100, "$('#gd_no').val();");
            if (mOptionDrawerView.isFirstDrawing) {
                executeJavascriptForReturnValue(97, "( window.Common ? Common.GetInitData() : null )");
            }
        } else if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
            mMiniOptionBtn.setVisibility(View.VISIBLE);
            mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);
        } else {
            mMiniOptionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {
        // The URL is lower-cased and the logout path is matched anywhere in it. The path's dots
        // are regex wildcards here.
        String s = url.toLowerCase();

        String compUrl = "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase();
        if (s.matches(".*" + compUrl + ".*")) {
            QstyleUtils.appLogOut(getApplication());

            finish();
        }
    }

    /**
     * Hides the progress bar and shows the error view over a blank page; its refresh button
     * retries mLoadUrl. The error is then reported, and a failure while reporting is only logged
     * so the error view still appears.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        //set progressbar
        if (mTopView.getHeaderProgress().isShown()) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
        }

        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        try {
            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR,
                    "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches script answers by the ID passed when the script started. IDs 86, 88, 98, 101, 102
     * and 103 act on this screen. The remaining IDs are option answers for the drawer chosen by
     * getCurrentActivity, which is a goods detail child's drawer when one is open.
     */
    @Override
    public void returnResult(int functionID, String result) {
        switch (functionID) {
            case 88:
                // share
                showShareDialog(result);
                break;
            case 98:
                // A non-empty answer is stored as recently viewed data.
                if (!TextUtils.isEmpty(result)) {
                    TodaysViewDataManager.getInstance(getApplicationContext()).putData(result);
                }
                break;
            case 101:
                webviewMoveToScrollTop();
                break;
            case 102:
                Gson gson = new Gson();
                categoryInfo = gson.fromJson(result, ProductCategoryInfo.class);
                // A null result makes Gson return null, and a category without a group code also
                // hides the category button. A valid category leaves the button as initTitle set
                // it.
                if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
                    mTopView.setCategoryButtonVisiblity(View.GONE);
                }
                break;
            case 103:
                // Only while a login key is stored, the answer is saved Base64-encoded as login
                // info. Base64.DEFAULT adds line breaks every 76 output characters, and getBytes
                // uses the platform default charset.
                String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                if(!TextUtils.isEmpty(keyValue)) {
                    byte[] encodeByte = Base64.encode(result.getBytes(), Base64.DEFAULT);
                    String loginInfo = new String(encodeByte);
                    PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfo, true);
                }
                break;
            case 86:
                if(!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws when a key is missing. If only image is missing, the
                        // new title is kept and the old image value stays.
                        mPageTitle = json.getString("title");
                        mPageImgUrl = json.getString("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // 옵션 관련 결과는 현재 활성화된 상품 상세 화면의 옵션 뷰에 반영
                final OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
                switch (functionID) {
                    case 95:
                        //afterExecuteOptionViewData
                        if (!TextUtils.isEmpty(result)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Updates this screen's drawer, and also the child's drawer
                                    // when a goods detail child is open, so both show the same
                                    // selection.
                                    mOptionDrawerView.setSelectedOptionState(result);

                                    StyleWebActivity childActivity = (StyleWebActivity) CommApplication.getChildActivity();
                                    if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                                        childActivity.mOptionDrawerView.setSelectedOptionState(result);
                                    }
                                }
                            });
                        }
                        break;
                    case 96:
                        if (!TextUtils.isEmpty(result)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    optionDrawer.changeSelectedQty(result);
                                }
                            });
                        }
                        break;
                    case 97:
                        if (!TextUtils.isEmpty(result)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Builds the option view from the data. If the drawer is
                                    // already marked as shown, showOptionView runs again to redo
                                    // the focus and drawer lock.
                                    optionDrawer.setOptionView(result);
                                    if (optionDrawer.isShow) {
                                        showOptionView();
                                    }
                                }
                            });
                        }
                        break;
                    case 100:
                        // Records the code in the recently viewed data and stores it as the
                        // current page goods code, which startGoodsDetailView reads.
                        TodaysViewDataManager.getInstance(getApplicationContext()).addGoodsCode(result);
                        mOptionDrawerView.getOptionViewDataManager().setCurrentPageGoodsCode(result);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * When a share screen is already the child activity, its data is replaced in place; otherwise
     * a new share screen opens with the JSON as its data.
     */
    private void showShareDialog(String result) {
        Activity child = CommApplication.getChildActivity();
        if (child != null && child instanceof ShareActivity) { // ShareActivity 를 호출하는 경우 정보를 다시 바꿀수있도록 설정
            ((ShareActivity) child).setChangeShareData(result);
        } else {
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
            shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
            shareIntent.putExtra("data", result);
            startActivity(shareIntent);
        }
    }

    @Override
    public void returnResultForBool(int functionID, boolean result) {
        // Resolved before the switch, so the 92, 93 and 94 cases act on a goods detail child's
        // drawer when one is open.
        OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
        switch (functionID) {
            case 89:
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the action succeeds, an open goods detail child is finished;
                            // otherwise only this screen's drawer closes.
                            StyleWebActivity childActivity = (StyleWebActivity) CommApplication.getChildActivity();
                            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                                childActivity.finish();
                            } else {
                                mOptionDrawerView.getOptionDrawer().closeDrawer();
                            }
                        }
                    });
                    break;
                }
                // result 가 false 이면 아래 87 처리로 이어진다.
            case 87:
                mBottomNavigation.shareButtonActivate(result);
                break;
            case 90:
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                        }
                    });
                }
                break;
            // 92 and 93 both report through the same checkOptionResult.
            case 92:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });
                break;
            case 93:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });
                break;
            case 94:
                if (result) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.resetView();
                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                            optionDrawer.moveScrollToSelectedListView(1);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void refreshRootUrl() {
        // Reloads the start URL with its tracking parameters, not the current page, after clearing
        // history and calling initJsExecuteFunctions.
        webviewClearHistory();
        initJsExecuteFunctions();
        webviewLoadUrl(mLoadUrl);
    }

    /**
     * Returns null for invalid syntax. The only caller wraps the parse in a catch-all, which then
     * leaves mTargetUrlForLogin empty.
     */
    private URI getURI(String url) {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * True only for absolute URLs whose path contains the login path; a malformed URL counts as
     * not a login page. Unlike pageFinishedLogOut, the match is case-sensitive.
     */
    private boolean isLoginPage(String url) {
        boolean result = false;
        try {
            URL loginUrl = new URL(url);
            if (loginUrl != null) {
                result = loginUrl.getPath().contains("/gmkt.inc/Mobile/Login/Login.aspx");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Resets the title bar for a new page: progress shown, talk and fellow buttons hidden, and
     * buttons disabled until onPageFinishedForUi re-enables them. The floating button is
     * recomputed only while the option drawer is hidden. On a login page, the app login receiver
     * is registered so a Login_with_App broadcast can be received.
     */
    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {

        // Qpost url open-> setting read time
        if (isQpostUrl(url)) {
            // Stores the current GMT time as the last read time whenever a Qpost URL starts
            // loading.
            PreferenceManager.getInstance(getApplicationContext()).putString("qpostLastReadDate", QDateUtil.getCurrentGMTTime());
        }

        mTopView.getHeaderProgress().setVisibility(View.VISIBLE);

        mTopView.getLiveTalkButton().setVisibility(View.GONE);
        mTopView.getJoinFellowButton().setVisibility(View.GONE);
        mTopView.getTalkLeftLine().setVisibility(View.INVISIBLE);
        mTopView.getTalkRightLine().setVisibility(View.INVISIBLE);

        isPageLoading = true;

        QLog.i("ShoppingWebActivity", "onPageStartedForUi : " + url);
        findViewById(R.id.todaysView).setVisibility(View.GONE);

        if (mTopView != null) {
            mTopView.disableButtons();
        }

        if (!mOptionDrawerView.isShow) {
            setTodaysViewVisibility(url);
        }

        if (isLoginPage(url)) {
            registerAppLoginReceiver();
        }

        mDevCurrentUrl = url;
    }

    /**
     * Runs for intercepted navigations. It clears page info, hides the category, share and
     * right-side buttons and empties the title until the new page sets them again.
     */
    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("StyleWebActivity", "shouldOverrideUrlLoadingForUi : " + url);

        isPageLoading = true;

        mPageImgUrl = "";
        mPageTitle = "";

        mTopView.setCategoryButtonVisiblity(View.GONE);
        mBottomNavigation.shareButtonActivate(false);

        mTopView.getRightButton().setVisibility(View.GONE);
        mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);

        mTopView.getTitleTextView().setText(mPageTitle);
        if (mMiniOptionBtn != null) mMiniOptionBtn.setVisibility(View.GONE);
        findViewById(R.id.todaysView).setVisibility(View.GONE);

        // A login URL is stopped and reloaded with enableAppLogin added, after its nextUrl
        // parameter is saved for loadMobilePass. Example: .../Login.aspx?nextUrl=%2Fcart becomes
        // .../Login.aspx?nextUrl=%2Fcart&enableAppLogin=Y when the app check passes, and
        // mTargetUrlForLogin holds the decoded /cart.
        if (isLoginPage(url)) {

            URI uri = getURI(url);
            try {
                List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
                HashMap<String, String> map = new HashMap<>();
                for (NameValuePair nameValuePair : params) {
                    map.put(nameValuePair.getName(), nameValuePair.getValue());
                }
                mTargetUrlForLogin = map.get("nextUrl");
            } catch (Exception e) {
                e.printStackTrace();
                mTargetUrlForLogin = "";
            }

            registerAppLoginReceiver();
            String nextUrl = getSetEnableAppLogin(url);
            view.stopLoading();
            webviewLoadUrl(nextUrl);
        }

        // Navigating here finishes a goods detail child screen opened over this one.
        if (CommApplication.getChildActivity() instanceof StyleWebActivity) {
            StyleWebActivity childActivity = (StyleWebActivity) CommApplication.getChildActivity();
            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                childActivity.finish();
            }
        }
    }

    /**
     * In this class, mCurrentUrl is set only here, when a page finishes, so during a load it lags
     * behind mDevCurrentUrl. getPageInfo then asks the page for its title and image (ID 86).
     */
    @Override
    // onPageFinished
    protected void onPageFinishedForUi(WebView view, String url) {
        QLog.i("ShoppingWebActivity", "onPageFinishedForUi : " + url);

        isPageLoading = false;

        mTopView.getHeaderProgress().setVisibility(View.GONE);
        mCurrentUrl = url;
        if (mTopView != null) {
            mTopView.enableButtons();
        }

        getPageInfo();

        mDevCurrentUrl = url;

        if (!isPageLoadFinished) {
            isPageLoadFinished = true;
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW, in a new task. startActivity throws
     * ActivityNotFoundException when no app can open it.
     */
    private void goMobileWebBrowserApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setNextListViewType(String listType) {
        mRightListTypeMap = new HashMap<>();

        // Each type maps to the next one, and the modulo wraps the last type back to the first.
        if (listType.contains("|")) {
            String[] listTypes = listType.split("\\|");
            for (int i = 0; i < listTypes.length; i++) {
                mRightListTypeMap.put(listTypes[i], listTypes[(i + 1) % listTypes.length]);
            }
            setCurrentListViewType(listTypes[0]);
        } else {
            mRightListTypeMap.put("gallery", "qplay");
            mRightListTypeMap.put("list", "gallery");
            mRightListTypeMap.put("qplay", "list");

            setCurrentListViewType(listType);
        }
    }

    /**
     * With the error view showing, or on an order finish page, the screen closes instead of going
     * back in history. Otherwise the web view goes back, and the screen closes when no history is
     * left. A null mCurrentUrl becomes empty so UriChecker gets a string.
     */
    private void webActivityBack() {

        // block backKey after call javascript execute function.
        if (backStepEnable) {
            if (mErrorView.isShown()) {
                finish();
            } else {
                if (mCurrentUrl == null) {
                    mCurrentUrl = "";
                }

                UriChecker uriChecker = new UriChecker(mCurrentUrl);
                if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getOrderFinishPagePattern())) {
                    finish();
                } else {
                    if (webviewCanGoBack()) {
                        webviewGoBack();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Returns the child StyleWebActivity when its mCurrentUrl is a goods detail URL; otherwise
     * returns this. Option callbacks use it so answers requested through this page reach a goods
     * detail screen opened over it.
     */
    private StyleWebActivity getCurrentActivity() {
        Activity activity = CommApplication.getChildActivity();
        if (activity != null && activity instanceof StyleWebActivity) {
            StyleWebActivity currentActivity = (StyleWebActivity) CommApplication.getChildActivity();
            if (currentActivity == null || !isGoodsDetailsWebView(currentActivity.mCurrentUrl)) {
                activity = this;
            }
        } else {
            activity = this;
        }
        return (StyleWebActivity) activity;
    }

    /**
     * The new screen runs the login and tracking steps of onCreate on this URL.
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(getApplicationContext(), StyleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("color", mThemeColor);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A different app currency since startCurrency was taken triggers a reload; startCurrency
        // itself is not updated here.
        String currency = CommApplication.sApplicationInfo.getCurrencyCode();
        if (!startCurrency.equals(currency)) {
            webviewReload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: the right drawer first, then the option drawer while it is
        // shown (a false onBackAction swallows the press), then page history through
        // webActivityBack.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else if (mOptionDrawerView.isShow && !mOptionDrawerView.onBackAction()) {
            // 오픈되어있으면 닫고, 닫는 도중에도 무시
        } else {
            webActivityBack();
        }
    }

    @Override
    public void openPopup(String url, String name, String opt) {

    }

    @Override
    public void logout() {
    }

    @Override
    public void close() {

    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void openTab(String url, String name) {

    }

    @Override
    public void setOpenAffiliateCode(String data) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateCode(data);
    }

    @Override
    public void setOpenAffiliateCode(String code, String reviewerInfo) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateInfo(code, reviewerInfo);
    }

    @Override
    public void goHome() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing main screen and finishes every screen above
        // it.
        Intent mainIntent = new Intent(getApplicationContext(), StyleMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }

    @Override
    public void executeScan() {
    }

    @Override
    public void shareSns(String url, String text, String type) {

        // For the facebook and twitter types, an installed app gets a plain text ACTION_SEND with
        // text and url. Otherwise the service's web share page opens in a browser. Other types do
        // nothing.
        if ("facebook".equals(type)) {

            if(isInstalledApp("com.facebook.katana")) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.facebook.katana");
                startActivity(targetIntent);
            } else {
                Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + url + "&t=" + URLEncoder.encode(text));
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(shareIntent);
            }

        } else if ("twitter".equals(type)) {

            if(isInstalledApp("com.twitter.android")) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.twitter.android");
                startActivity(targetIntent);
            } else {
                Uri uri = Uri.parse("http://twitter.com/share?url=" + url + "&text=" + text);
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(shareIntent);
            }
        }
    }

    @Override
    public void showShareDialog(String url, String text, String imgPath) {

        // Packs url, title and image into JSON and sends it through the same share path as the
        // page's ID 88 answer.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", text);
        jsonObject.addProperty("image", imgPath);

        showShareDialog(jsonObject.toString());
    }

    @Override
    public void showTodaysButton(boolean visible) {
        findViewById(R.id.todaysView).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTodaysButton(boolean visible, int loc) {
        TodaysViewButton btn = (TodaysViewButton) findViewById(R.id.todaysView);
        btn.setVisibility(visible ? View.VISIBLE : View.GONE);
        btn.setLocation(loc);
    }

    @Override
    public void execApp(String execScheme) {
        // The page's onOpenScheme, if defined, receives the scheme and the check result before
        // anything launches. The intent is started only when the check passed, and the scheme sits
        // inside single quotes unescaped.
        boolean result = QstyleUtils.canOpenIntent(getApplicationContext(), execScheme);
        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('"+execScheme+"',"+result+");");

        if(result) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(execScheme));
            startActivity(intent);
        }
    }

    @Override
    public void sendproductionInfoToLinePay(String scheme) {

    }

    @Override
    public void loginWithQoo10App() {
        // The receiver is registered before the other app is launched, so its Login_with_App
        // broadcast has a listener.
        registerAppLoginReceiver();
        QstyleUtils.executeQoo10Login(getApplicationContext());
    }

    /**
     * Registers at most once. The receiver unregisters itself on the first Login_with_App
     * broadcast, then loads MobilePass with the key and nextUrl from that broadcast.
     */
    private void registerAppLoginReceiver() {
        if (mAppLoginReceiver == null) {
            mAppLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("Login_with_App")) {
                        unRegisterAppLoginReceiver();
                        String keyValue = intent.getStringExtra("key");
                        String nextUrl = intent.getStringExtra("nextUrl");
                        loadMobilePass(keyValue, nextUrl);
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("Login_with_App");
            registerAppReceiver(mAppLoginReceiver, filter);
        }
    }

    /** Registers a receiver for the app's own broadcasts: other apps can't reach it from API 33 on. */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void unRegisterAppLoginReceiver() {
        if (mAppLoginReceiver != null) {
            unregisterReceiver(mAppLoginReceiver);
            // Clearing the field lets a later registerAppLoginReceiver register again.
            mAppLoginReceiver = null;
        }
    }

    /**
     * Builds the MobilePass URL on the SSL site. next_url comes from the broadcast, else from the
     * saved login target, else is close; the key is appended as oauth_key without encoding.
     * Example: key k1, no nextUrl and target /cart give
     * .../MobilePass.aspx?next_url=%2Fcart&oauth_key=k1.
     */
    private void loadMobilePass(String key, String nextUrlPath) {

        String targetUrl = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/MobilePass.aspx";
        String nextUrl;

        if (TextUtils.isEmpty(nextUrlPath)) {
            nextUrl = "?next_url=" + (TextUtils.isEmpty(mTargetUrlForLogin) ? "close" : URLEncoder.encode(mTargetUrlForLogin));
        } else {
            nextUrl = "?next_url=" + URLEncoder.encode(nextUrlPath);
        }

        targetUrl += nextUrl;

        String keyValue = "&oauth_key=" + key;
        targetUrl += keyValue;

        webviewLoadUrl(targetUrl);
    }

    protected void reLoadRootUrl() {
        webviewLoadUrl(mLoadUrl);
    }

    /**
     * Asks the page for share data with the stored affiliate code (empty without login info) and
     * snsCode; the ID 88 answer opens or updates the share screen. Both values go inside single
     * quotes unescaped.
     */
    public void getPageShareInfo(String snsCode) {
        String affiliateCode = "";
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null)
            affiliateCode = loginInfoData.getOpenAffiliateCode();

        executeJavascriptForReturnValue(88, "getPageShareInfo('" + affiliateCode + "','" + snsCode + "')");
    }

    @Override
    public void sendRedeemResultByNFC(String ticket, String returnCode, String msg) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openEticketDetail(String contrNo) {

    }

    private boolean isInstalledApp(String pkg) {
        return QstyleUtils.isInstalledApplication(getApplicationContext(), pkg);
    }

    @Override
    public void addTodaysViewSpecial(String item) {
    }

    @Override
    public void sendPurchaseInfoToTune(String data) {

    }

    @Override
    public void setEnablePageScroll(String enable) {

    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void applySetting(String branchNo, String goodsNo, String tableNo, String themeCode) {

    }

    @Override
    public void showAppSetting() {

    }

    @Override
    public void signOut() {

    }

    @Override
    public void setIsAbleRefresh(boolean isAble) {

    }

    @Override
    public void getLocation() {
        // checkLocationSettings(true) runs first. When getLocation returns null, nothing is sent
        // to the page.
        mLocationManager.checkLocationSettings(true);
        Location location = mLocationManager.getLocation();
        if (location != null) {
            setWebLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void print(String jsonData) {
    }

    @Override
    public void changeUserAgent(String goodsNo, String floorNo, String tableNo) {

    }

    @Override
    public void showQsquareMngButton(boolean visible) {

    }

    @Override
    public void setAbleSwipeRefresh(boolean isAble) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setAbleRefresh(isAble);
        }
    }

    @Override
    public void onRegisterComplete(String cust_json_info) {

    }

    @Override
    public void onSignInComplete(String cust_json_info) {

    }

    @Override
    public void scanCreditCardInfo(String callbackFunc) {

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
    public void setCurrentAffiliatecode(String affilite_code) {
        CommApplication.sApplicationInfo.setCurrentJaehuId(affilite_code);
    }

    /**
     * Calls the page's setAppLocation only if it exists, passing both values as strings, for
     * example setAppLocation('37.5','127.0').
     */
    private void setWebLocation(String lat, String lon) {
        executeJavascriptFunction("javascript:if(window.setAppLocation)setAppLocation('" + lat + "','" + lon + "');");
    }

    @Override
    public String getPageUri() {
        return "styleh://styleweb?color=" + mThemeColor + "&url=" + Uri.encode(mPageUri);
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    /**
     * Falls back from the page's own title to the title text, then to the mini-shop button, which
     * holds the title on item and minishop pages.
     */
    @Override
    public String getPageTitle() {
        String title;

        if(!TextUtils.isEmpty(mPageTitle)) {
            title = mPageTitle;
        } else {
            title = mTopView.getTitleTextView().getText().toString();
            if (TextUtils.isEmpty(title)) {
                title = mTopView.getTitleMiniShopButton().getText().toString();
            }
        }
        return title;
    }

    /**
     * Releases the bottom bar, location, sign-in and both receivers. The shared error counters are
     * reset only if this screen finished a page load without errors of that kind; otherwise they
     * carry over to the next screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBottomNavigation != null) {
            mBottomNavigation.onDestroyView();
        }

        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }

        if (googleLogin != null) {
            googleLogin.disconnectGoogleApi();
        }

        unRegisterAppLoginReceiver();

        unRegisterCallbackReceiver();

        if(isPageLoadFinished) {
            if (!callJavascriptError) {
                CommApplication.javaScriptErrorCnt = 0;
            }

            if (TextUtils.isEmpty(uncaughtScriptError)) {
                CommApplication.sScriptUncaughtErrorCount = 0;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the page-log screenshot only when no load is in progress.
        if (!isPageLoading) {
            ScreenShotManager.getInstance(getApplicationContext()).saveScreenWithUrlCheck(this);
        }
    }

    public void getPageInfo() {
        // Requests title and image (ID 86) only if the page defines getPageInfo.
        executeJavascriptForReturnValue(86, "if(window.getPageInfo)getPageInfo()");
    }

    /**
     * Example: .../Login.aspx becomes .../Login.aspx?enableAppLogin=N when the app check fails,
     * and a URL that already has a query gets &enableAppLogin=... instead.
     */
    private String getSetEnableAppLogin(String url) {
        String enableAppLoginParm;
        if (QstyleUtils.isInstalledQoo10App(getApplicationContext())) {
            enableAppLoginParm = "enableAppLogin=Y";
        } else {
            enableAppLoginParm = "enableAppLogin=N";
        }
        return url +  ( (url.contains("?")) ? "&" : "?" ) + enableAppLoginParm;
    }

    @Override
    public void openAllImageViews(String code) {
        Intent intent = new Intent().setClass(getApplicationContext(), CommDetailImageActivity.class);
        intent.putExtra("GoodsNO", code);
        intent.putExtra("color", mThemeColor);
        startActivity(intent);
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo info) {

    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {

    }

    /**
     * Swaps the web view client by page kind. KCP pages get DOM storage, app cache, script-opened
     * windows and, on API 21 and above, mixed content and third-party cookies, with
     * KcpWebViewClient. Other pages lose script-opened windows and get a QooWebviewClient. Either
     * client reports to this activity as its listener.
     */
    @Override
    public void changeWebSettingsForKcp(boolean isKcpPage) {
        if (isKcpPage) {
            getWebView().getSettings().setSavePassword(false);
            getWebView().getSettings().setAppCacheEnabled(true);
            getWebView().getSettings().setDomStorageEnabled(true);
            getWebView().getSettings().setJavaScriptEnabled(true);
            getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            if (Build.VERSION.SDK_INT >= 21) {
                getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(getWebView(), true);
            }

            KcpWebViewClient webViewClient = new KcpWebViewClient(this);
            webViewClient.setOnWebClientListener(this);
            setWebViewClient(webViewClient);

        } else {
            getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            // This client routes intercepted loads, page starts and page finishes to the three UI
            // methods above.
            QooWebviewClient webviewClient = new QooWebviewClient(getApplicationContext(), CommApplication.sApplicationInfo) {
                @Override
                public void _shouldOverrideUrlLoading(WebView view, String url) {
                    shouldOverrideUrlLoadingForUi(view, url);
                }

                @Override
                public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                    // 화면만 그려주고 다른 곳에서 필요한 로직을 수행한다.
                    onPageStartedForUi(view, url, favicon);
                }

                @Override
                public void _onPageFinished(WebView view, String url) {
                    // 화면만 변경하고 다른 곳에서 필요한 로직을 수행한다.
                    onPageFinishedForUi(view, url);
                }
            };
            webviewClient.setOnWebClientListener(this);
            setWebViewClient(webviewClient);
        }
    }

    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode) {

    }

    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo) {

    }

    @Override
    public void changeSvcNationSetting(String nationCode) {
    }

    /**
     * Packs the arguments into JSON for the camera module in the single-item form. A JSONException
     * is only logged, and the partly filled object is still sent.
     */
    @Override
    public void openQsquareItem(String tabType, String userType, String postUrl, String myItemUrl, String callback, String folder, String basePath, String width, String height) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tabType", tabType);
            jsonObject.put("userType", userType);
            jsonObject.put("postUrl", postUrl);
            jsonObject.put("myItemUrl", myItemUrl);
            jsonObject.put("callback", callback);
            jsonObject.put("folder", folder);
            jsonObject.put("basePath", basePath);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        startCameraModuleActivity(jsonObject.toString(), true);
    }

    @Override
    public void openQsquareMultiItem(String json) {
        startCameraModuleActivity(json, false);
    }

    /**
     * Started for result with request code 49; onActivityResult turns the result into a page
     * callback.
     */
    private void startCameraModuleActivity(String json, boolean isOldVersion) {
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        intent.putExtra("jsonData", json);
        intent.putExtra("function", isOldVersion);
        intent.putExtra("color", mThemeColor);
        startActivityForResult(intent, 49);
    }

    @Override
    public void changeCurrency(String currencyCode) {

        // onResume compares against startCurrency, so every screen created before this change,
        // this one included, reloads on its next resume.
        PriceUtils.changeCurrencyInfo(getApplicationContext(), CurrencyDataHelper.getInstance(), currencyCode, "");

        CommWebviewHoler.executeChangeCurrency(currencyCode);
    }

    @Override
    public void loginWithWeixin(String callback) {
        // Only runs in the package named in the check. When registration succeeds, it keeps the
        // callback, shows the loading dialog and registers mCallBackReceiver before requesting
        // login. When registration fails, the callback is called at once, for example
        // javascript:if(window.cb) window.cb(-7,'');
        if (getPackageName().equals("net.sytador.qstyle.cn")) {
            if (WeixinUtil.regToWx(this)) {

                if (!TextUtils.isEmpty(callback)) {
                    mWeixinCallback = callback;
                }

                if (mLoadingDialog == null) {
                    mLoadingDialog = new CommLoadingDaialog(this);
                }

                mLoadingDialog.show();

                registerCallbackReceiver();

                WeixinUtil.requestLogIn();

            } else {
                if (!TextUtils.isEmpty(callback)) {
                    String func = String.format("javascript:if(window.%s) window.%s(%d,'%s');", callback, callback, -7, "");
                    executeJavascriptFunction(func);
                }
            }
        }
    }

    /**
     * Listens for three actions, but mCallBackReceiver acts only on weixin_call_back; the other
     * two just dismiss the loading dialog.
     */
    private void registerCallbackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin_call_back");
        filter.addAction("PAY_LAH_CALL_BACK");
        filter.addAction("Login_with_App");
        registerAppReceiver(mCallBackReceiver, filter);
    }

    private void unRegisterCallbackReceiver() {
        try {
            unregisterReceiver(mCallBackReceiver);
        } catch (IllegalArgumentException e) {
            // 등록되지 않은 경우 무시
        }
    }

    private BroadcastReceiver mCallBackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any received action dismisses the loading dialog first.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            if (intent.getAction().equals("weixin_call_back") && !TextUtils.isEmpty(mWeixinCallback)) {
                // result defaults to -6 when missing. JSONObject.quote escapes and quotes the
                // data, so the callback gets one string argument. Example: 0 with {"a":1} gives
                // window.cb(0,"{\"a\":1}").
                int resultCode = intent.getIntExtra("result", -6);
                String jsonData = intent.getStringExtra("data");
                String func = String.format("javascript:if(window.%s) window.%s(%d,%s);", mWeixinCallback, mWeixinCallback, resultCode, JSONObject.quote(jsonData));
                executeJavascriptFunction(func);
            }
        }
    };

    /**
     * When the screen comes back after being stopped, it installs a listener that can load a URL
     * here or finish with a message. KcpConstants.checkResult then checks the payment state and
     * may call into that listener.
     */
    @Override protected void onRestart() {
        super.onRestart();
        Log.d("pay", "[PayDemoActivity] called__onResume + INPROGRESS=[" + KcpConstants.getInstance().m_nStat + "]");
        KcpConstants kcpConstants = KcpConstants.getInstance();
        kcpConstants.setChangePaymentListener(new KcpConstants.ChangePaymentListener() {

            @Override public void webviewLoadUrl(String url) {
                StyleWebActivity.this.webviewLoadUrl(url);
            }

            @Override public void onFinishActivity(String msg) {
                finishActivity(msg);
            }
        });
        kcpConstants.checkResult(getApplicationContext());
    }

    /**
     * A non-null message finishes with RESULT_OK and the message as the ActivityResult extra; null
     * finishes with RESULT_CANCELED.
     */
    public void finishActivity(String p_strFinishMsg){
        Intent intent = new Intent();
        if(p_strFinishMsg != null){
            intent.putExtra("ActivityResult", p_strFinishMsg);
            setResult(RESULT_OK, intent);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 개발용 - Url 카피 다이얼로그
     * @param Url
     */
    public void showUrlDialog(final String Url){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("URL 복사")
                .setMessage(Url)
                .setPositiveButton("복사", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // copyClipboard also shows the copied toast.
                        copyClipboard(Url);
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void resetLogin() {
        /** 설명. 쿠키를 리셋하고, 로그인 키가 있으면 MobilePass 로 재로그인한다. 짧은 시간 내 재호출은 막는다. */
        if (readyToCall()) {
            callResetLoginTime = System.currentTimeMillis();

            try {
                // The cookie list is reported before removal, so the report shows the cookies that
                // were present when the reset was asked for.
                Logger.getInstance().report(false, "resetLogin() Call", Log.INFO, "resetLogin() Call", CookieUtils.getCookieListString(mDevCurrentUrl), false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CookieUtils.removeCookie();

            // Without a stored key, the cookies are still cleared but nothing is reloaded.
            String loginKeyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
            if (!TextUtils.isEmpty(loginKeyValue)) {
                //키를 이용해서 qoo10 로그인 시도
                //mobilePass > cookie reset
                String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx";
                UriHelper uriHelper = new UriHelper(url);
                uriHelper.addParameter("key_value", loginKeyValue, true);
                uriHelper.addParameter("next_url", mDevCurrentUrl, true);

                webviewLoadUrl(uriHelper.getUri().toString());
            }
        }
    }

    /**
     * Allows the call when none has run yet (time 0) or more than 60000 ms have passed. Example:
     * after a call at t, a call at t+60000 is refused and one at t+60001 is allowed.
     */
    private boolean readyToCall() {
        boolean canCall = true;

        if (callResetLoginTime != 0) {
            long reCallTime = System.currentTimeMillis();
            if ((reCallTime - callResetLoginTime) <= 60000L) {
                canCall = false;
            }
        }
        return canCall;
    }

    @Override
    public void onJavascriptError(String msg) {
        /** 설명. 사이트 쿠키 도메인의 JS 에러가 3회 이상이면 캐시를 지우고 현재 URL 을 다시 로드 */

        UriChecker uriChecker = new UriChecker(mDevCurrentUrl);
        // Errors on other hosts are ignored. The counter is app-wide, so errors on different
        // screens add up; reaching 3 clears the cache, reloads mDevCurrentUrl and starts again
        // from 0.
        boolean hasHost = uriChecker.hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
        if (hasHost) {
            callJavascriptError = true;
            CommApplication.javaScriptErrorCnt++;

            try {
                Logger.getInstance().report(false, "onJavascriptError() Call", Log.INFO,
                        "onJavascriptError() Call " + CommApplication.javaScriptErrorCnt,
                        WebErrorReporter.getDetailMsg(getApplicationContext(), 0, msg, mDevCurrentUrl), false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (CommApplication.javaScriptErrorCnt >= 3) {
                CommApplicationUtils.clearWebViewCache(getWebView());

                webviewLoadUrl(mDevCurrentUrl);

                CommApplication.javaScriptErrorCnt = 0;
            }
        }
    }

    @Override
    public void setEnableBackButton(boolean enable) {
        backStepEnable = enable;
    }

    @Override
    public void setSelectedInventoryOption(String json) {

    }

    /**
     * Handles the HTML dump requested by the console handler. It files a report with the last
     * uncaught error, clears the cache, reloads mCurrentUrl and zeroes the shared uncaught
     * counter. An exception skips the rest, so the counter stays and the next flagged message asks
     * for the HTML again.
     */
    @Override
    public void getHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                Logger.getInstance().reportFile(Log.ERROR, "JavascriptError",
                        WebErrorReporter.getDetailMsg(getApplicationContext(), 0, uncaughtScriptError, mCurrentUrl), html);

                CommApplicationUtils.clearWebViewCache(getWebView());
                webviewLoadUrl(mCurrentUrl);

                CommApplication.sScriptUncaughtErrorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
