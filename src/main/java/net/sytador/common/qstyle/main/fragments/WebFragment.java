/*
 * Hosts one site page in an observable WebView inside a swipe-to-refresh layout, and acts as the
 * native side of that page's JavaScript bridge. onCreate builds the start URL once: it resolves
 * relative paths, appends referrer tracking parameters, and adds the init-page flag ahead of any
 * anchor. onCreateView then configures the WebView and either loads that URL at once or, inside
 * the search activity, waits for startPage. Navigation that leaves the compared path opens a new
 * StyleWebActivity, while bridge calls launch intents, write preferences, or run script in this
 * page or in the parent activity's page. Script errors are counted in application-wide static
 * counters; three errors clear the cache and reload, and onDestroy resets the counters after a
 * clean load.
 */
package net.sytador.common.qstyle.main.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.common.LoginKeyValue;
import net.sytador.common.newweb.CommWebBaseActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.activitys.ShareActivity;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.views.ObservableScrollViewCallbacks;
import net.sytador.common.qstyle.main.views.ObservableWebView;
import net.sytador.common.qstyle.search.fragment.SearchFragment;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseFragment;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class WebFragment extends QooWebBaseFragment implements MenuFragment, QLocationManager.OnLocationManagerEventListener {

    /**
     * Pull-to-refresh container: shown as refreshing when a page starts, and cleared on finish, on
     * an intercepted navigation and on a load error.
     */
    private SwifeLayoutView mRefreshView;
    /**
     * Overlay made visible by onReceivedError; its refresh button reloads mLoadUrl and hides it
     * again.
     */
    private NetworkErrorView mErrorView;

    /**
     * Created anew in initLocation on every onCreateView, so getLocation only works after the view
     * exists; it is disconnected before replacement and in onDestroy.
     */
    private QLocationManager mLocationManager;
    /**
     * Normalized start URL; getAvailableUrl also uses its directory as the base for resolving bare
     * relative paths.
     */
    private String mLoadUrl;

    private ObservableWebView webview;

    /**
     * Login state captured when the URL was built; onResume compares it with the stored state to
     * decide whether the page must refresh.
     */
    private boolean isLogin;
    /**
     * Only read and written through isMenuClick and setMenuClick.
     */
    private boolean isMenuClick = false;
    /**
     * When changeLoadUrl runs before onCreate, this flag keeps onCreate from replacing that URL
     * with the one from the arguments.
     */
    private boolean changeLoadUrl = false; // changeLoadUrl() 이 호출되면 true로 변경한다.
    /**
     * Guards startPage so the initial load, with its history clear, happens at most once.
     */
    private boolean isStartedPage = false;
    /**
     * Set only for errors on the site's own domain in onJavascriptError; onDestroy resets the
     * shared counter only while this stays false.
     */
    private boolean callJavascriptError = false; // Javascript가 오류발생인지 체크한다.
    /**
     * onDestroy touches the error counters only when this is true, so a fragment destroyed before
     * any page finished leaves them as they are.
     */
    private boolean isPageLoadFinished = false; // 해당 페이지가 Load가 완료된지 체크한다.

    /**
     * Set through setTag and used only in the resume and pause log lines.
     */
    private String TAG;
    /**
     * URL without its query, set through setCompareUrl; its path decides whether a navigation
     * stays here. shouldOverrideUrlLoadingForUi reads it without a null check, so it has to be set
     * before any navigation reaches that method.
     */
    private String compareUrl;
    /**
     * Used as the refresh spinner color and passed as the "color" extra to new web activities; it
     * must be set before onCreateView for the spinner to pick it up.
     */
    private int themeColor;
    /**
     * Inside NewSearchTotalActivity, only tab ids 1 and 2 load at view creation; the others wait
     * for startPage.
     */
    private int tabId;

    /**
     * Notified by closePopupWebView when hosted in the search activity; it may be null.
     */
    private SearchFragment.SearchTabMoveInterface mSearchListener;
    /**
     * Read once in onCreate; when non-null, procOpenerFunc runs script in its page, which requires
     * it to be a CommWebBaseActivity.
     */
    private Activity parentActivity;
    /**
     * Holds the target across the asynchronous key-value login request so the response handler can
     * reach it in goMobileWebBrowserAppWithLogin.
     */
    private String targetUrlForGoMobileWebBrowserAppWithLogin;
    /**
     * Last URL reported as finished; null until the first page finishes. It supplies the scheme
     * for protocol-relative paths, the URL shown in the developer dialog, and the page reloaded
     * after script errors.
     */
    private String mCurrentUrl;
    private Button mWebViewUrlButton;
    /**
     * Reset to empty in initWebSettings; holds the last console message the reporter matched,
     * which getHtml reports and onDestroy checks.
     */
    private String uncaughtScriptError; // Javascript 미검출 오류

    /**
     * Argument key under which create stores the raw URL that onCreate reads.
     */
    private static final String URL_KEY = "url";

    /**
     * A public no-argument constructor is required so the framework can re-instantiate the
     * fragment; arguments go through create.
     */
    public WebFragment() {}

    /**
     * Stores the URL exactly as given; resolution and tracking parameters are applied later in
     * onCreate.
     */
    public static WebFragment create(String url) {
        WebFragment webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        webFragment.setArguments(args);
        return webFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here and never refreshed, so existsParent reflects the parent activity present
        // when this fragment was created.
        parentActivity = CommApplication.getParentActivityFromWebFragment();

        // 회전 및 recreate 상황 중 웹상태를 유지하기 위해 setRetainInstance() 를 사용한다.
        setRetainInstance(true);
        if (!changeLoadUrl) {
            // At this point mLoadUrl equals the raw argument, so inside getAvailableUrl a bare
            // relative name matches mLoadUrl and is resolved under the site's fixed base path.
            mLoadUrl = getArguments().getString(URL_KEY);
            mLoadUrl = getAvailableUrl(mLoadUrl);
            addTrackingParamsUrl();
            int anchorIndex = mLoadUrl.indexOf("#");
            mLoadUrl = anchorIndex < 0 ? mLoadUrl + "&__initpage=Y" : mLoadUrl.substring(0, anchorIndex) + "&__initpage=Y" + mLoadUrl.substring(anchorIndex);
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
        }
    }

    /**
     * Disconnects any previous manager first, because onCreateView runs again on a retained
     * instance after recreation and would otherwise leave the old one connected.
     */
    private void initLocation() {
        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }
        mLocationManager = QLocationManager.newInstance(getActivity());
        // 1. QLocationManager사용 전 초기화요청 메소드(init())를 호출한다.
        mLocationManager.init();
        // 2. OnLocationManagerEventListener리스너 추가
        mLocationManager.setOnSearchAddressEventListener(this);
        // 3. 모든준비가 완료된 후 연결한다.
        mLocationManager.connect();
    }

    private void addTrackingParamsUrl() {
        String anchor = null;

        if (mLoadUrl.contains("#")) {
            anchor = mLoadUrl.substring(mLoadUrl.indexOf("#"));
            mLoadUrl = mLoadUrl.substring(0, mLoadUrl.indexOf("#"));
        }

        try {
            // Tracking data is a comma-separated pair: the first element is the page number and
            // the second the page value; a value with no comma yields only the number.
            String[] trackingDatas = PreferenceManager.getInstance(getActivity()).getTrackingData().split(",");

            if (trackingDatas[0] != null) { // referer_page_no
                // Chooses "?" for the first parameter and "&" after it, so the parameters can be
                // appended in any order.
                mLoadUrl = mLoadUrl + (mLoadUrl.contains("?") ? "&" : "?");
                mLoadUrl = mLoadUrl + "referer_page_no=" + getEncodeString(trackingDatas[0]);
            }

            if (trackingDatas.length > 1 && trackingDatas[1] != null) { // referer_page_value
                mLoadUrl = mLoadUrl + (mLoadUrl.contains("?") ? "&" : "?");
                mLoadUrl = mLoadUrl + "referer_page_value=" + getEncodeString(trackingDatas[1]);
            }

            // The flowpath pair repeats the same two values, and only URLs whose path matches the
            // item page pattern receive it.
            if (isGoodsDetailWebURL(mLoadUrl)) { // 상품 상세페이지, 이 경우에만 flowpath_page 가 추가된다.
                if (trackingDatas[0] != null) { // flowpath_page_no
                    mLoadUrl = mLoadUrl + (mLoadUrl.contains("?") ? "&" : "?");
                    mLoadUrl = mLoadUrl + "flowpath_page_no=" + getEncodeString(trackingDatas[0]);
                }

                if (trackingDatas.length > 1 && trackingDatas[1] != null) { // flowpath_page_value
                    mLoadUrl = mLoadUrl + (mLoadUrl.contains("?") ? "&" : "?");
                    mLoadUrl = mLoadUrl + "flowpath_page_value=" + getEncodeString(trackingDatas[1]);
                }
            }

            if (!TextUtils.isEmpty(anchor)) {
                mLoadUrl = mLoadUrl + anchor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-encodes with UTF-8, so spaces become "+" and reserved characters become %XX, e.g. "a
     * b/c" becomes "a+b%2Fc".
     */
    private String getEncodeString(String target) throws UnsupportedEncodingException {
        return URLEncoder.encode(target, "UTF-8");
    }

    /**
     * Returns false for null or empty input; otherwise it matches the URL's path against the item
     * page pattern from the application info.
     */
    protected boolean isGoodsDetailWebURL(String url) {
        return TextUtils.isEmpty(url) ? false : new UriChecker(url).hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.main_fragment_web, container, false);

        mRefreshView = (SwifeLayoutView) rootView.findViewById(R.id.swipe_refresh_layout);
        // The spinner color is read now, so setThemeColor must be called before the view is
        // created.
        mRefreshView.setColorSchemeColors(themeColor);
        // Reloads the page and hides the spinner after 500 ms whatever the load state;
        // onPageStartedForUi turns it back on once the reload actually starts.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 웹뷰를 리프레쉬한다
                webviewReload();
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mErrorView = (NetworkErrorView) rootView.findViewById(R.id.errorView);
        // Reloads the normalized start URL rather than the current page, so the user returns to
        // where this fragment began.
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 로드할 url을 다시 불러오고 에러화면을 숨긴다.
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        webview = (ObservableWebView) rootView.findViewById(R.id.scroll_view);
        // Disables the HTTP cache for every load, so each page is fetched from the network.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Scroll callbacks are wired only when the host activity implements the interface, and
        // that activity is then expected to contain the drawer layout used for touch interception.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            webview.setTouchInterceptionViewGroup((ViewGroup) (getActivity()).
                    findViewById(R.id.drawer_layout));
            webview.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }

        mWebViewUrlButton = (Button)rootView.findViewById(R.id.show_url_mode_button);

        // Settings are applied first because initWebSettings may start the first load; the URL
        // button is set up last, after its view has been found.
        initWebSettings(webview);
        initLocation();
        showUrlButton();

        return rootView;
    }

    /**
     * Installs the header data, debugging flag, chrome client and user agent, then either loads
     * mLoadUrl with history cleared or, in the search activity, defers to startPage. Each call
     * resets uncaughtScriptError.
     */
    private void initWebSettings(final WebView view) {

        uncaughtScriptError = "";

        // Javascript Interface
        setWebView(view, getWebHeaderInfoData(getActivity()), CommApplication.sApplicationInfo);

        // WebView Debugin Enabled
        setWebViewDebugingEnabled(PreferenceManager.getInstance(getActivity()).isWebViewDebugginEnabled());

        // Alert Chrome Client Listener
        QooWebChromeClient chromeClient = new QooWebChromeClient(getActivity()) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Dialogs are attached to the activity returned by getChildActivity when there is
                // one, falling back to this fragment's activity.
                Activity context = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                // Returning true tells the WebView the alert is handled here; the dialog is not
                // cancelable, so the script stays blocked until OK confirms the result.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {

                Activity context = WebFragment.this.getActivity();
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                // OK confirms and Cancel cancels, and the dialog cannot be dismissed any other
                // way, so every confirm call gets exactly one answer.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Console messages are inspected only when the reporter enables script-error
                // checking for this activity.
                if (WebErrorReporter.checkScriptError(WebFragment.this.getActivity())) {

                    String consoleLog = consoleMessage.message();
                    if (WebErrorReporter.checkConsoleMessage(consoleLog)) {

                        uncaughtScriptError = consoleLog; // 3회 이상 반복되는 오류는 미검출 오류로 본다.

                        // The counter is static and shared by every fragment. On the third
                        // matching message it asks the page to send its HTML to getHtml, which
                        // resets the counter; until that reset, each further matching message asks
                        // again.
                        if (++CommApplication.sScriptUncaughtErrorCount >= 3) {
                            executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }

                return super.onConsoleMessage(consoleMessage);
            }
        };

        setWebChromeClient(chromeClient);

        // Custom User-Agent
        setCustomUserAgent(QstyleUtils.getCustomUserAgent(getActivity()));

        // In the search activity only tab ids 1 and 2 load now, but without going through
        // startPage, so a later startPage call still loads once more.
        if (getActivity() instanceof NewSearchTotalActivity) {
            if (tabId == 1 || tabId == 2)
                startPage();
        } else {
            webviewLoadUrlWithClearHistory(mLoadUrl);
        }

    }

    private void callViewAppInitPage() {
        executeJavascriptFunction("javascript:if(onViewAppInitPage){onViewAppInitPage()}");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the affiliate id, language code and three custom headers passed to the WebView setup:
     * location, which is skipped for one package name, network state, and last login gender.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(CommApplication.sApplicationInfo.getJaehuId());
        data.setLangCode(QstyleUtils.getLangCodeByDeviceSetting(con));
        Map<String, String> headerInfo = new HashMap<String, String>();

        // 홍콩 앱은 Location Info 를 헤더에서 뺀다.
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", QstyleUtils.getLocationInfo(con));
        }

        headerInfo.put("Sytador-Network-State",  QstyleUtils.getNetworkState(con));

        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());

        data.setHeaderInfo(headerInfo);

        return data;
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("WebFragment", "shouldOverrideUrlLoadingForUi : " + url);
        hideKeyboard();
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        UriHelper uriHelper = new UriHelper(compareUrl);

        if (!url.toLowerCase().contains(uriHelper.getPath().toLowerCase())) {

            // 다른 경로로 이동하면 새 화면을 띄운다.
            if (compareUrl.contains("DynamicAD/")) {
                view.stopLoading();
                view.loadUrl(url);
            } else {
                view.stopLoading();
                startWebActivity(url);
            }

        }
    }

    /**
     * Any page start shows the spinner and closes the keyboard; finish or error turns the spinner
     * off again.
     */
    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        QLog.i("WebFragment", "onPageStartedForUi : " + url);
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);
        }
        hideKeyboard();
    }

    /**
     * Does nothing once the view is gone, because the window token comes from the fragment's view.
     */
    private void hideKeyboard() {
        if (getView() != null) {
            // 키보드 숨기기
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Records the finished URL as mCurrentUrl, which later resolution, reporting and reloads rely
     * on.
     */
    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        QLog.i("WebFragment", "onPageFinishedForUi : " + url);
        mCurrentUrl = url;
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        // Stays true once set, so the onDestroy reset needs only one finished page.
        if(!isPageLoadFinished) isPageLoadFinished = true;
    }

    /**
     * --------------------------------------------------------------------------------
     * Qoo10_AppInterface 명세
     * --------------------------------------------------------------------------------
     **/

    @Override
    public void saveLoginKeyValue(String loginType) {
    }

    @Override
    public void saveLoginKeyValue(String loginType, boolean isLogin) {
    }

    @Override
    public void saveLoginKeyValue(String loginType, boolean isLogin, String loginInfoJson) {
    }

    @Override
    public void closeAndAction(final String loadURL) {

    }

    /**
     * Clears the stored contents version kept by the contents manager.
     */
    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void goPlayStoreDetail(String appPackageName) {
        String appLink = String.format("market://details?id=%s", appPackageName);
        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW);
        gotoPlayStore.setData(Uri.parse(appLink));
        startActivity(gotoPlayStore);
    }

    @Override
    public void goPlayStoreSearch(String searchKeyword) {

        // Builds a market search URI with the keyword inserted as given.
        String appLink = String.format("market://search?q=%s", searchKeyword);
        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW);
        gotoPlayStore.setData(Uri.parse(appLink));
        startActivity(gotoPlayStore);

    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int mills) {
        PreferenceManager.getInstance(getActivity()).setEventPopupDoNotShowAgainMills(mills);
    }

    @Override
    public void closeEventPopupHour(int mills) {
        PreferenceManager.getInstance(getActivity()).setEventPopupDoNotShowAgainMills(mills);
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getActivity()).clearSearchKeyword();
    }

    @Override
    public void autoCompleteSearchKeyword(boolean isLogin) {

    }

    /**
     * Stores the flag as the auto-complete search keyword setting; stored login state is not
     * changed.
     */
    @Override
    public void setIsLogin(boolean isLogin) {

        PreferenceManager.getInstance(getActivity()).setAutoCompleteSearchKeyword(isLogin);
    }

    /**
     * Facebook Login Button event
     */
    @Override
    public void facebookLogin() {
    }

    /**
     * Google Login Button event
     */
    @Override
    public void googleLogin() {
    }

    @Override
    public void pushPage(String url) {
        // Opens the URL in a new StyleWebActivity and leaves this page as it is.
        startWebActivity(url);
    }

    @Override
    public void keepWebViewTimer() {
    }

    @Override
    public boolean checkInstallQtalk() {
        // Reports to the page whether the package below is installed.
        return  isInstalledApp("net.sytador.qpost"); // Q톡 체크 하는 패키지명
    }

    @Override
    public void sendEQS(String cellphoneNo) {
    }

    @Override
    public void moveQStyleThemeSlot(String itemCode) {
    }

    @Override
    public void moveTab(final int key, String loadURL) {

    }

    /**
     * --------------------------------------------------------------------------------
     * Native_AppInterfaceForMobile 명세
     * --------------------------------------------------------------------------------
     **/

    @Override
    public void syncTodaysViewGoodsList(String list) {
    }

    @Override
    public void showOptionView() {
    }

    @Override
    public void hideOptionView() {
    }

    @Override
    public void getInventoryInfo(String itemNo) {
    }

    @Override
    public String getSimHpNo() {
        // Returns the JSON string built from the device's SIM data by the utility.
        return QstyleUtils.getSimHpNoJson(getActivity());
    }

    @Override
    public void showTodaysViewList() {
    }

    @Override
    public void hideTodaysViewList() {
    }

    @Override
    public void uploadReviewImage(String params, String callback, String id, String pickerType) {
    }

    @Override
    public void uploadReviewImage(String params, String callback, String id, int type, String pickerType) {
    }

    @Override
    public void uploadReviewImage(String jobFlag, String limitCount, String filePath) {
    }

    @Override
    public void initTitle(String title, float size, boolean isCenter) {
    }

    @Override
    public void initTitle(String title) {
    }

    @Override
    public void initTitle(String title, boolean isCenter) {
    }

    @Override
    public void showTitle(boolean isVisible) {

    }

    @Override
    public void initLeftButton(String leftText, String executeFunc) {

    }

    @Override
    public void showLeftButton(boolean isVisible) {

    }

    @Override
    public void initRightButton(String rightText, String executeFunc) {

    }

    @Override
    public void showRightButton(boolean isVisible) {

    }

    @Override
    public void showTimeSaleButton(boolean isVisible) {

    }

    @Override
    public void showTodayDealsButton(boolean isVisible) {

    }

    @Override
    public void initLiveTalkType(String type) {

    }

    /**
     * 다음 페이지에서 이전 페이지로 데이터 전달 및 호출
     *
     * @param openerFunc 데이터와 함께 호출될 이전 페이지의 함수명
     * @param isClosPage 호출 후 현재 페이지를 닫을지 여부, Y: 닫기
     * @param message    전달할 첫번째 값
     * @param successYN  전달할 두번째 값
     * @param etc        전달할 세번째 값
     */
    @Override
    public void procOpenerFunc(String openerFunc, String isClosPage, String message, String successYN, String etc) {

        final String openerFunctionScript = String.format("javascript:%s('%s', '%s', '%s');", openerFunc,
                escapeJavascriptString(message), escapeJavascriptString(successYN), escapeJavascriptString(etc));

        // With a parent, the script runs in the parent's page and "Y" closes this screen. Without
        // one, "Y" only closes it; any other value shows a dialog whose OK brings StyleWebActivity
        // to the front, clearing activities above it.
        if (existsParent()) {
            executeJavascriptFunctionParent(openerFunctionScript);
            if (isClosPage.equalsIgnoreCase("Y")) {
                getActivity().finish();
            }
        } else {
            // 부모 페이지가 없을경우에는 메인페이지로 이동한다.
            if (isClosPage.equalsIgnoreCase("Y")) {
                getActivity().finish();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.parent_webview_call_error_text)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent mainIntent = new Intent(getActivity(), StyleWebActivity.class);
                                mainIntent.setFlags(
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);

                            }
                        })
                        .show();
            }
        }
    }

    private static String escapeJavascriptString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    protected boolean existsParent() {
        return parentActivity != null;
    }

    /**
     * Casts the parent, so it must be a CommWebBaseActivity or this throws ClassCastException.
     */
    protected void executeJavascriptFunctionParent(String js) {
        ((CommWebBaseActivity) parentActivity).executeJavascriptFunction(js);
    }

    @Override
    public void uploadReviewImage() {

    }

    /**
     * 카트 카운트를 추가한다.
     *
     * @param count
     */
    @Override
    public void addCartCnt(int count) {
        // Adds the count to the stored cart count, while resetCartCnt replaces it outright.
        PreferenceManager.getInstance(getActivity()).addCartCount(count);
    }

    /**
     * 카트 카운트를 리셋한다.
     *
     * @param count
     */
    @Override
    public void resetCartCnt(int count) {
        // Sets the stored cart count to exactly the given value.
        PreferenceManager.getInstance(getActivity()).setCurrentCartCount(count);
    }

    @Override
    public void setListViewChangeButton(String selectedListType, String executeFuncName) {

    }

    @Override
    public void showListViewChangeButton(boolean isVisible) {
    }

    @Override
    public void setReviewListChangeButton(String selectedListType, String executeFuncName) {

    }

    @Override
    public void showReviewListChangeButton(boolean isVisible) {

    }

    @Override
    public void showPremiumReviewImages(String thumbnailImages, String images) {
    }

    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {

    }

    @Override
    public void showSelectAllButton(boolean isVisible, String execFunc) {

    }

    /**
     * Share Link 를 가져온다.
     *
     * @param message
     * @param link
     */
    @Override
    public void shareLink(String message, String link) {
        // A null or empty message shows nothing; an empty link is passed on as null.
        if (message != null && !message.equals("")) {
            if (link == null || link.equals("")) {
                link = null;
            }

            // Two package names get the alternate share dialog; every other package gets the
            // standard one.
            if (getActivity().getPackageName().equals("net.sytador.shopping.cn.nonepush") || getActivity().getPackageName().equals("net.sytador.qstyle.cn")) {
                CommShareDialogHelper.showShoppingShareDialogForCN(getActivity(), message, link);
            } else {
                CommShareDialogHelper.showShoppingShareDialog(getActivity(), message, link);
            }
        }
    }

    @Override
    public void readyDocument() {

    }

    @Override
    public void syncTodaysView(String srGdNo) {

        TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getActivity());
        // Hands the goods number to the today's-view data manager for web-originated entries.
        manager.putDataForWeb(srGdNo);
    }


    @Override
    public void setSelectedOption(int inventory, String searchGdNo, boolean b) {

    }

    @Override
    public void showTopButton(boolean isShow) {

    }

    @Override
    public void syncMultiOption() {

    }

    @Override
    public void appPayResult(int resultCode, String isMobileError, String authNo) {

    }

    @Override
    public void setOpenAffiliateCode(String s) {

    }

    @Override
    public void setOpenAffiliateCode(String s, String s1) {

    }

    @Override
    public void goHome() {

    }

    @Override
    public void executeScan() {

    }

    @Override
    public void shareSns(String link, String messageBody, String shareType) {

        // Only the two share types below are handled, and anything else is ignored. If the app is
        // installed, a text/plain ACTION_SEND is aimed at its package with text "message link";
        // otherwise the service's web share page opens with link and message encoded as query
        // values.
        if ("facebook".equals(shareType)) {

            if (isInstalledApp("com.facebook.katana")) {
                Intent it = new Intent(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_TEXT, messageBody + " " + link);

                it.setType("text/plain");
                it.setPackage("com.facebook.katana");
                startActivity(it);
            } else {
                Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(link) + "&t=" + URLEncoder.encode(messageBody));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        } else if ("twitter".equals(shareType)) {

            if (isInstalledApp("com.twitter.android")) {
                Intent it = new Intent(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_TEXT, messageBody + " " + link);

                it.setType("text/plain");
                it.setPackage("com.twitter.android");
                startActivity(it);
            } else {
                Uri uri = Uri.parse("http://twitter.com/share?url=" + Uri.encode(link) + "&text=" + Uri.encode(messageBody));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        }

    }

    @Override
    public void showShareDialog(String messageBody, String srGdNo, String webLink) {
        // Packs the three arguments under the keys url, title and image in that order, e.g.
        // ("m","t","i") becomes {"url":"m","title":"t","image":"i"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url",messageBody);
        jsonObject.addProperty("title",srGdNo);
        jsonObject.addProperty("image",webLink);
        showShareDialog(jsonObject.toString());
    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void sendRedeemResultByNFC(String guid, String result, String errorMessage) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openEticketDetail(String eticket_id) {

    }

    @Override
    public void showTodaysButton(boolean isShow) {

    }

    /**
     * 외부 앱 실행
     *
     * @param packageName Scheme
     */
    @Override
    public void execApp(String packageName) {

        final boolean result = QstyleUtils.canOpenIntent(getActivity(), packageName);

        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('" + escapeJavascriptString(packageName) + "'," + result + ");");

        if (result) {

            Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(packageName));
            startActivity(myIntent);

        }
    }

    @Override
    public void sendproductionInfoToLinePay(String lineKey) {

    }

    @Override
    public void initFellowingYN(String fellowingYN) {

    }

    /**
     * 클립 보드에 복사
     *
     * @param text
     */
    @Override
    public void copyClipboard(String text) {
        // Copies the text through the utility, then shows the shared "copied" toast.
        QstyleUtils.copyClipboard(getActivity(), text);
        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void addTodaysViewSpecial(String GdNo) {

    }

    @Override
    public void sendPurchaseInfoToTune(String purchaseData) {
        // For non-empty data, creates a location manager and requests location info with an empty
        // second argument.
        if (!TextUtils.isEmpty(purchaseData)) {
            QLocationManager.newInstance(getActivity());
            QLocationManager.getLocationInfo(getActivity(), "");
        }
    }

    @Override
    public void setEnablePageScroll(String status) {
    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void applySetting(String testDomain, String sslYn, String isShowKey, String isEnableLog) {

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
        // Asks for location settings first, then passes the last known coordinates to the page; a
        // null location sends nothing. It uses the manager created in onCreateView.
        mLocationManager.checkLocationSettings(true);
        Location location = mLocationManager.getLocation();
        if(location != null) {
            setAppLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void print(String byJSON) {

    }

    @Override
    public void changeUserAgent(String tableNo, String floorNo, String goodsNo) {

    }

    @Override
    public void setAbleSwipeRefresh(boolean isAble) {

    }

    @Override
    public void onRegisterComplete(String cust_json_info) {

    }

    @Override
    public void onSignInComplete(String cust_json_info) {

    }

    @Override
    public void setCurrentAffiliatecode(String affilite_code) {
        // Replaces the current affiliate id in the shared application info, which is read by later
        // header builds.
        CommApplication.sApplicationInfo.setCurrentJaehuId(affilite_code);
    }

    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode) {

    }

    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo) {

    }

    /**
     * Currency 변경 api
     */
    @Override
    public void changeCurrency(String currencyCode) {
        // Applies the currency code through PriceUtils with an empty final argument.
        PriceUtils.changeCurrencyInfo(getActivity(), CurrencyDataHelper.getInstance(), currencyCode, "");
    }

    private void setAppLocation(String latitude, String longitude) {
        // Calls the page's setAppLocation only if it exists, e.g. setAppLocation('1.3','103.8').
        executeJavascriptFunction("javascript:if(window.setAppLocation)setAppLocation('"+latitude+"','"+longitude+"');");
    }


    @Override
    public void returnResult(int actionType, String result) {
        // Only action 88 is handled, and it opens the share screen with the result string as JSON
        // data; every other action is ignored.
        switch (actionType) {
            case 88:
                showShareDialog(result); // 공유 Popup 표시
                break;
        }
    }

    @Override
    public void returnResultForBool(int actionType, boolean result) {}

    /**
     * For the site's own cookie domain, a saved login key triggers the key-value login before the
     * browser opens; with no key, a foreign host, an empty URL check failure or any exception, the
     * URL opens directly in an external browser. An empty targetUrl does nothing.
     */
    @Override
    public void startWebBrowserWithLogin(String targetUrl) {
        if (!TextUtils.isEmpty(targetUrl)) {
            try {
                boolean checkTargetUrl  = new UriChecker(targetUrl).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());

                if (checkTargetUrl) {

                    // targetUrl에서 HOST가 qoo10의 도메인
                    String keyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();

                    if (keyValue == null || keyValue.equals("")) {
                        // KeyValue가 없어서 MobileWebApp 실행
                        goMobileWebBrowserApp(targetUrl);
                    } else {
                        // keyValue가 있으면 keyValue로 로그인한 후 이동한다.
                        requestMobileAPIForKeyValueLogin(targetUrl);
                    }
                } else {
                    goMobileWebBrowserApp(targetUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
                goMobileWebBrowserApp(targetUrl);
            }
        }
    }

    /*
    * KeyValue로 자동로그인 후처리
    */
    protected void requestMobileAPIForKeyValueLogin(String targetUrl) {
        // Saved in a field so the response callback, which runs later, knows where to go.
        targetUrlForGoMobileWebBrowserAppWithLogin = targetUrl;

        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("LoginByKeyValue");
        String savedKeyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("key_value", savedKeyValue);

        // Posts the saved key to the LoginByKeyValue API and parses the reply as LoginKeyValue.
        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, LoginKeyValue.class, jObject,
                new GsonResponseListener<LoginKeyValue>(getActivity()) {
                    @Override
                    public void onPm() {
                    }

                    @Override
                    public void onResult(LoginKeyValue parsingJson) {
                        String keyValue = parsingJson.getKeyValue();
                        String successYN = parsingJson.getSuccessYN();

                        // The returned key always replaces the stored one, even when the login
                        // failed.
                        PreferenceLoginManager.getInstance(WebFragment.this.getActivity()).setLoginKeyValue(keyValue);

                        // A null or "N" success flag, or an empty returned key, removes the
                        // session cookies and the stored key and then reloads this page; otherwise
                        // the browser opens through the login pass URL.
                        if (successYN == null || successYN.equalsIgnoreCase("N") || keyValue.equals("")) {
                            removeCookieAll();
                            webviewReload();
                        } else {
                            // 성공했을 경우
                            goMobileWebBrowserAppWithLogin();
                        }
                    }
                }, null);

        // Tagged with this fragment so pending requests can be cancelled as a group by tag.
        request.setTag(this);

        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Rechecks the host. A foreign host opens as is; otherwise the app's open-scheme prefix is
     * turned into a root path and encoded as next_url, e.g. "<prefix>Item.aspx?x=1" becomes
     * "/Item.aspx?x=1" and then "%2FItem.aspx%3Fx%3D1".
     */
    private void goMobileWebBrowserAppWithLogin() {
        boolean checkTargetUrl  = new UriChecker(targetUrlForGoMobileWebBrowserAppWithLogin).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());

        if (!checkTargetUrl) {
            goMobileWebBrowserApp(targetUrlForGoMobileWebBrowserAppWithLogin);
        } else {
            String keyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
            String nextUrl = "";

            try {
                targetUrlForGoMobileWebBrowserAppWithLogin = targetUrlForGoMobileWebBrowserAppWithLogin.replace("sytador://open/", "/");
                nextUrl = URLEncoder.encode(targetUrlForGoMobileWebBrowserAppWithLogin, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // With an empty stored key nothing is opened.
            if (!keyValue.equals("")) {

                AppResourceInfoData data = CommApplication.sApplicationInfo;
                String testUrl = PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();

                Uri.Builder ub = new Uri.Builder();
                // With no test URL, the SSL site URL supplies scheme and host; with one set, plain
                // http and the host of the site URL are used. Only whether the test URL is empty
                // matters here, and the path is replaced either way.
                if (TextUtils.isEmpty(testUrl)) {
                    ub = Uri.parse(data.getSiteSSLUrl()).buildUpon();
                } else {
                    ub.scheme("http");
                    ub.authority((new UriHelper(data.getSiteUrl())).getHost());
                }

                ub.path("/gmkt.inc/Mobile/MobilePass.aspx");
                ub.appendQueryParameter("key_value", keyValue);
                ub.appendQueryParameter("next_url", nextUrl);

                goMobileWebBrowserApp(ub.build().toString());
            }
        }
    }

    /**
     * Removes session cookies, pauses 500 ms on the calling thread, then clears the stored login
     * key together with its flag.
     */
    private void removeCookieAll() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PreferenceLoginManager.getInstance(getActivity()).setLoginKeyValue("", false);
    }

    /**
     * Opens the URL in whatever app resolves it, and reports when none does. If an exception is
     * thrown and the URL uses the scheme checked below, the store page of the matching package
     * opens.
     */
    @Override
    public void startWebBrowser(String targetUrl) {

        try {
            Uri uri = Uri.parse(targetUrl);
            Intent target = new Intent(Intent.ACTION_VIEW, uri);

            // 기본 Target 브라우저를 실행한다.
            if (target.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(target);
            } else {
                Logger.getInstance().report(false, "WebErrorReporter", 6, "startWebBrowser(url) : Not found intent,can handle it", targetUrl, false);
            }

        } catch (Exception e) {

            // 설치되어있지 않을 경우에 대한 처리
            if (!TextUtils.isEmpty(targetUrl) && targetUrl.contains("qtalk://")) {
                QstyleUtils.movePlayStoreForQShoppingAppDownload(getActivity(), "net.sytador.qpost");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void startMarketBrowser(String packageName) {
        // NEW_TASK lets the store open as its own task.
        String browserUrl = "market://details?id=" + packageName;
        Uri uri = Uri.parse(browserUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * qq.com 호스트는 현재 웹뷰에서 열고, 그 외에는 새로운 웹 화면을 띄운다.
     */
    @Override
    public void openPopupWebView(String path) {

        try {
            URL u = new URL(path);

            if (u.getHost().toLowerCase().contains("qq.com")) {
                webviewStopLoading();
                webviewLoadUrl(path);
            } else {
                startWebActivity(getAvailableUrl(path));

                webviewStopLoading();
            }
        } catch (MalformedURLException e) {

            if (path.startsWith("//")) {
                startWebActivity(getAvailableUrl(path));

                webviewStopLoading();
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void closePopupWebView() {

        // Acts only inside the search activity and only when a listener has been set.
        if (getActivity() instanceof NewSearchTotalActivity) {
            if (mSearchListener != null)
                mSearchListener.webCloseWebview();
        }
    }

    @Override
    public void openerControl(String openerFunctionScript, String statusScript) {}

    @Override
    public void openAllImageViews(String fileName) {}

    @Override
    public void goodsDetailWebUrl(String url, boolean isTargetSelf) {
        // True loads in this WebView; false opens a new StyleWebActivity.
        if(isTargetSelf) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodDetailWebView) {

    }

    @Override
    public void isLoginWebView(boolean isLoginWebView) {
        // On login pages, writes the push registration id into the mobile_device_token field
        // through the page's $ function; an empty id is skipped.
        if(isLoginWebView) {
            // 푸시키값을 로그인 페이지에 set 해준다
            String registration_id = PreferenceManager.getInstance(getActivity()).getPushMessageRegKey();
            if(!registration_id.equals("")) {
            	String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", registration_id);
                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {}

    @Override
    public void isStyleHomeDetailsWebView(boolean b) { }

    /**
     * Covers the failed page with a blank page and the error overlay, stops the spinner, and
     * reports the failure; any reporting exception is only logged.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        //WebView white page show
        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        try {
            Logger.getInstance().report(false, "WebErrorReporter", 6, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(getActivity(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 현재 페이지의 상태를 확인해서 이동가능한 url이 이동이 될 수 있는 url인지 체크하여 반환하는 기능.
     *
     * @param externalPath
     * @return
     */
    private String getAvailableUrl(String externalPath) {

        if (!TextUtils.isEmpty(externalPath)) {
            externalPath = externalPath.trim();
        }

        // 프로토콜이 있으면 그대로 사용한다.
        if (hasProtocol(externalPath)) {
            // Ok
        } else if (externalPath.startsWith("//")) {
            externalPath = addProtocol(externalPath);
        } else if (externalPath.startsWith("/")) {
            String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();

            externalPath = webServerUrl + externalPath;
        } else if (!hasHost(externalPath)) {

            if (externalPath.equals(mLoadUrl)) {
                String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/";

                externalPath = webServerUrl + externalPath;
            } else {

                if (TextUtils.isEmpty(mLoadUrl)) { // mLoadUrl값이 비어있을 경우 웹서버 url 을 붙인다
                    String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/";
                    externalPath = webServerUrl + externalPath;
                } else {
                    String mainUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1);

                    externalPath = mainUrl + externalPath;
                }
            }
        } else if (!externalPath.contains("//")) {
            externalPath = "http://" + externalPath;
        }

        return externalPath;
    }

    /**
     * True when Uri parsing finds a non-empty scheme before a colon.
     */
    private boolean hasProtocol(String externalPath) {
        Uri uri = Uri.parse(externalPath);
        return !TextUtils.isEmpty(uri.getScheme());
    }

    private String addProtocol(String externalPath) {
        String protocol = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            Uri currentUri = Uri.parse(mCurrentUrl);
            if (!TextUtils.isEmpty(currentUri.getScheme())) {
                protocol = currentUri.getScheme() + ":";
            }
        }

        return protocol + externalPath;
    }

    /**
     * Uses matches(), so the whole string must fit one alternative of the pattern; the pattern is
     * compiled again on each call.
     */
    private boolean hasHost(String externalPath) {
        String regex = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+";


        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(externalPath);

        return m.matches();
    }

    /**
     * --------------------------------------------------------------------------------
     * Life Cycle
     * --------------------------------------------------------------------------------
     **/

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A login change since the URL was built asks the page to refresh itself through its
        // refreshPage hook when that hook exists, then stores the new state.
        if (isLogin != PreferenceLoginManager.getInstance(getActivity()).isLogin()) {
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
            executeJavascriptFunction("javascript:if(window.sytador && window.sytador.refreshPage) window.sytador.refreshPage();");
        }

        // WebView.onResume and onPause exist from API 11, hence the version check.
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            System.out.println("test onResume " + TAG);
            webview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            System.out.println("test onPause " + TAG);
            webview.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Disconnects location updates, then resets each shared error counter only if a page
        // finished and this fragment saw no error of that kind.
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }

        // 페이지 로딩이 완료된 뒤 오류가 없었으면 오류 카운트를 초기화한다.
        if (isPageLoadFinished) {
            if (!callJavascriptError) CommApplication.javaScriptErrorCnt = 0;
            if (TextUtils.isEmpty(uncaughtScriptError)) CommApplication.sScriptUncaughtErrorCount = 0;
        }

    }

    public void setCompareUrl(String compareUrl) {
        if (compareUrl.contains("?")) {
            this.compareUrl = compareUrl.substring(0, compareUrl.indexOf("?"));
        } else {
            this.compareUrl = compareUrl;
        }
    }

    @Override
    public void scrollTop() {
        if (webview != null) {
            // Jumps straight to the top without animation; it is ignored before the view exists.
            webview.scrollTo(0, 0);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * --------------------------------------------------------------------------------
     * QLocationManager Call Back
     * --------------------------------------------------------------------------------
     **/

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchAddressInfo) {

    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {

    }

    /**
     * Delegates to the utility, using this fragment's activity as the context.
     */
    private boolean isInstalledApp(String packageName) {
        return QstyleUtils.isInstalledApplication(getActivity(), packageName);
    }

    private void showShareDialog(String jsonVal) {

        // Opens ShareActivity in normal mode with the JSON string as its "data" extra.
        Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jsonVal);

        startActivity(shareIntent);
    }


    /**
     * Opens the URL with ACTION_VIEW in a new task, leaving it to the system to pick the app.
     */
    private void goMobileWebBrowserApp(String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = Uri.parse(targetUrl);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }


    private void startWebActivity(String url) {
        // New pages carry the URL and theme color as "url" and "color" extras.
        Intent intent = new Intent(getActivity(), StyleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("color", themeColor);
        startActivity(intent);
    }

    public boolean isMenuClick() {
        return isMenuClick;
    }

    public void setMenuClick(boolean isMenuClick) {
        this.isMenuClick = isMenuClick;
    }

    /**
     * Sets the flag first so a later onCreate keeps this URL, then resolves it, adds tracking
     * parameters, inserts the init flag before the anchor, and updates compareUrl. It loads right
     * away only when the WebView exists; otherwise initWebSettings loads it on view creation.
     */
    public void changeLoadUrl(String url) {
        changeLoadUrl = true;
        mLoadUrl = url;
        mLoadUrl = getAvailableUrl(mLoadUrl);
        addTrackingParamsUrl();

        String anchor = cutAnchor(mLoadUrl);

        if (mLoadUrl.contains("#")) {
            String[] arr = mLoadUrl.split("#");
            mLoadUrl = arr[0] + "&__initpage=Y" + anchor;
        } else {
            mLoadUrl = mLoadUrl + "&__initpage=Y";
        }
        isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
        setCompareUrl(mLoadUrl);
        if (webview != null) {
            webviewLoadUrl(mLoadUrl);
        }
    }

    /**
     * Returns mLoadUrl from its first "#" to the end, or null when there is no anchor.
     */
    public String cutAnchor(String mUrl) {
        String anchor = null;
        if (mLoadUrl.contains("#")) {
            anchor = mLoadUrl.substring(mLoadUrl.indexOf("#"));
        }
        return anchor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void stop() {
        // Pauses and resumes the WebView for menu switching without touching the fragment
        // lifecycle, on API 11 and later.
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onPause();
        }
    }

    @Override
    public void start() {
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onResume();
        }
    }

    @Override
    public void setTag(String tag) {
        TAG = tag;
    }

    /**
     * The button shows only when developer mode and the show-URL setting are both on; a tap shows
     * mCurrentUrl, which is null before any page finishes.
     */
    private void showUrlButton() {
        if (PreferenceManager.getInstance(getActivity()).isDeveloperMode()
                && PreferenceManager.getInstance(getActivity()).isShowWebViewUrl()) {
            mWebViewUrlButton.setVisibility(View.VISIBLE);
        } else {
            mWebViewUrlButton.setVisibility(View.GONE);
        }
        mWebViewUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUrlDialog(mCurrentUrl);
            }
        });
    }

    /**
     * The positive button copies the URL and shows the "copied" toast; the negative button just
     * cancels the dialog.
     */
    private void showUrlDialog(final String Url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("URL 복사").setMessage(Url)
                .setPositiveButton("복사", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        QstyleUtils.copyClipboard(getActivity(), Url);
                        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void changeCurrencyRefresh() {
        // Reloads the current page so prices appear in the new currency.
        webviewReload();
    }

    @Override
    public void isGoodsUrl(boolean value) {

    }

    public void setSearchListener(SearchFragment.SearchTabMoveInterface listener){
        mSearchListener = listener;
    }

    /**
     * The first call loads mLoadUrl with history cleared; every call updates the URL button's
     * visibility.
     */
    public void startPage() {

        if (!isStartedPage) {
            webviewLoadUrlWithClearHistory(mLoadUrl);

            isStartedPage = true;
        }

        showUrlButton();
    }

    public void setTabId(int position) {
        this.tabId = position;
    }

    @Override
    public void resetLogin() {

    }

    /**
     * Only errors on the site's cookie domain count. Each one raises the shared counter and is
     * reported; on the third, for example after two earlier errors on other pages, the cache is
     * cleared, the current page reloads, and the counter returns to 0. It relies on mCurrentUrl
     * being set by a finished page.
     */
    @Override
    public void onJavascriptError(String message) {

        // Javascript 오류가 3회 이상 발생하면 캐시를 지우고 페이지를 다시 로딩한다.
        boolean isSameDomain  = new UriChecker(mCurrentUrl).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain()); // Same Domain

        if (isSameDomain) { // Javascript오류 재시도는 동일한 도메인을 가진 경우에 기능을 제한한다.

            callJavascriptError = true;

            CommApplication.javaScriptErrorCnt++;

            try {
                Logger.getInstance().report(false, "onJavascriptError() Call", 4, "onJavascriptError() Call " + CommApplication.javaScriptErrorCnt, WebErrorReporter.getDetailMsg(getActivity(), 0, message, mCurrentUrl), false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (CommApplication.javaScriptErrorCnt >= 3) {
                CommApplicationUtils.clearWebViewCache(webview); // Web Cache를 삭제하고
                webviewLoadUrl(mCurrentUrl); // Javascritp 가 발생된 페이지를 리로딩한다.
                CommApplication.javaScriptErrorCnt = 0; // 다시 오류카운트를 초기화 후, 최대 3회까지 재시도 할 수 있게 한다.
            }
        }
    }

    @Override
    public void setSelectedInventoryOption(String json) {}

    @Override
    public void getHtml(String Html) {
        // Called by the page in answer to the request made in onConsoleMessage. It reports the
        // HTML along with the last matched message, clears the cache, reloads the current page and
        // resets the counter. Empty HTML does nothing, so the counter stays and the next matching
        // message asks again.
        if (!TextUtils.isEmpty(Html)) {
            try {
                Logger.getInstance().reportFile(6, "JavascriptError", WebErrorReporter.getDetailMsg(getActivity(), 0, uncaughtScriptError, mCurrentUrl), Html); // 소스를 포함한 오류를 보고한다.
                CommApplicationUtils.clearWebViewCache(webview); // Web Cache를 삭제하고
                webviewLoadUrl(mCurrentUrl); // Javascritp 가 발생된 페이지를 리로딩한다.
                CommApplication.sScriptUncaughtErrorCount = 0; // 미검출 오류는 무조건 3회 체크하고 리로딩 후 무조건 카운트를 초기화 한다.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
