/*
 * Hosts the main shopping screen: a home fragment or per-category fragments in one container, a
 * top header, a bottom tab bar, a left side menu and a right "today's" drawer inside one double
 * drawer layout. Startup runs init in a fixed order, building views, choosing currency, adding the
 * home fragment, then loading cached main and top-menu contents and badge counts. Tab changes from
 * the header, side menu, back key, new intents and scheme data all go through mMenuClickListener,
 * which updates currentCategory and swaps fragments. The home fragment's timer is started and
 * stopped around tab switches, resume and pause.
 */
package net.sytador.common.qstyle.activitys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import com.android.volley.Response;
import com.google.gson.JsonObject;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.jsonentity.qstyle.TopMenuDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.qstyle.main.data.QstyleMainIntegrationContens;
import net.sytador.common.qstyle.main.floatingevent.FloatingEventView;
import net.sytador.common.qstyle.main.fragments.HomeFragment;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.main.fragments.WebFragment;
import net.sytador.common.qstyle.main.views.CategoryHeaderView;
import net.sytador.common.qstyle.side.SideView;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.CategoryBar.TabIndex;
import net.sytador.common.qstyle.views.HomeBottomNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.MainBottomBadgeImageButton;
import net.sytador.common.qstyle.views.MainHeaderView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.qstyle.views.VerticalFlowMenuView;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.StyleSchemeController;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.dialog.QstyleAlertDialogHelper;
import net.sytador.common.utils.dialog.QstyleDialogConfiguration;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.eventbus.EventBus;
import net.sytador.qlibrary.utils.CookieUtils;

import org.json.JSONObject;

public class StyleMainActivity extends CommMainBaseActivity {
    public static final String MAIN_ACTIVITY_CLASS_FULL_NAME = "net.sytador.common.qstyle.activitys.StyleMainActivity";
    public static final String TAG = "MainActivity";
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only if it
     * still points at this activity, so a newer instance is not wiped by an older one's teardown.
     */
    public static Context con;

    private DoubleDrawerLayout mDrawerLayout;
    private SideView mSideMenuView;
    private MainHeaderView navigationView;
    private FragmentManager mFragmentManager;
    private KeywordSearchView mKeywordSearchView;
    private HomeFragment mHomeFragmet;
    /**
     * Starts empty so the first onResume with a non-empty currency code counts as a change and
     * refreshes prices once.
     */
    private String mCurrentCurrency = "";
    private HomeBottomNavigationView mBottomNavigationView;
    /**
     * Not read anywhere in this class.
     */
    private boolean mIsShowLogCat = true;
    private FloatingEventView mFloatingEventView;
    private CategoryHeaderView mCategoryHeaderView;
    private TodaysListView mRightSideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps FragmentActivity from restoring
        // fragments from a previous instance; init then builds the home fragment fresh.
        super.onCreate(null);
        setContentView(R.layout.qstyle_activity_main);
        con = this;

        // Must run before init so the app-info contents are requested before any view asks for
        // resources.
        initContentsAppResource();

        // On a cold start, when the application has not yet flagged itself as running, it preloads
        // the "today" web URL and drops session cookies left from an earlier process.
        if (!CommApplication.sIsAppRunning) {
            CommWebviewHoler.loadAppViewTodayUrl(getApplicationContext());
            CommApplicationUtils.removeSessionCookie();
        }

        init();
    }

    @Override
    protected void onResume() {
        // Records a tracking event under a fixed code on every return to this screen.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("595", "");

        // Closes a keyword search left open when another screen was launched from it.
        if (mKeywordSearchView != null && mKeywordSearchView.getVisibility() == View.VISIBLE) {
            mKeywordSearchView.disappearSearchLayout(null);
        }

        if (navigationView != null) {
            navigationView.setLogCount();
        }

        if (mSideMenuView != null) {
            mSideMenuView.refreshOnResume();
        }

        if (mHomeFragmet != null) {
            mHomeFragmet.footerLoginChanged();
        }

        // Compares the app-wide currency with the one last applied here. On a change, for example
        // from one code to another picked in settings, it reloads the current web category and the
        // home prices, and only then stores the new code so the next resume sees no change.
        String currency = CommApplication.sApplicationInfo.getCurrencyCode();
        if (!mCurrentCurrency.equals(currency)) {
            changeCurrentWebCurrency();
            notifyChangePriceDisplay();
            mCurrentCurrency = currency;
        }

        if (mBottomNavigationView != null) {
            mBottomNavigationView.setCurrentCount();
        }

        // The home timer is restarted only on the HOME tab and only while the app-wide auction
        // stop flag is false. resetHome sets that flag, so after a home reset resume does not
        // restart it.
        if (currentCategory == TabIndex.HOME && mHomeFragmet != null && !CommApplication.auctioStopTimer) {
            // When onResume is triggered by the side drawer closing after a side-menu item
            // launched another screen, the restart is skipped once and the flag is cleared. The
            // timer then restarts on the real resume when the user comes back.
            if (!isSideClickGoActivity) {
                if (mHomeFragmet.timerCheck())
                    mHomeFragmet.stopTimer();
                mHomeFragmet.startTimer();
            } else {
                isSideClickGoActivity = false;
            }
        }

        // Refreshes multi-language strings from cache before the base class resumes.
        ContentsManager.getInstance().updateMultiLangWithCache();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Matches the restart in onResume, so the home timer runs only while this screen is
        // visible on HOME.
        if (currentCategory == TabIndex.HOME && mHomeFragmet != null) {
            mHomeFragmet.stopTimer();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels every Volley request tagged with this activity, which includes the badge-count
        // request from getMyItemCount, so no callback reaches a destroyed screen.
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);
        if (con == this) {
            con = null;
        }
        bottomView.onDestroyView();

        mKeywordSearchView.onDestory();

        // Flushes cookies to storage before teardown; finish does the same so cookies persist
        // whichever path ends the screen.
        CookieUtils.syncCookie();

        super.onDestroy();
    }

    @Override
    public void finish() {
        CookieUtils.syncCookie();
        super.finish();
    }

    /**
     * Order matters here. initTopBottomView must run first because the header and side-menu setup
     * use navigationView. initHeaderView must precede initSideMenu, which hands the side menu to
     * mCategoryHeaderView. mFragmentManager must be set before showHomeFragment.
     */
    private void init() {
        initTopBottomView();
        initHeaderView();
        initExtraView();
        initSideMenu();
        CurrencyDataHelper.getInstance();
        // The currency default and currency dialog apply only when the package name matches this
        // one build variant.
        if (getPackageName().equals("net.sytador.qstyle.hub")) {
            setDefaultCurrencyByLanguage();
            showCurrencyDialog();
        }

        mFragmentManager = getSupportFragmentManager();

        // Adds the home fragment before contents load, so the loadMainContents callback finds
        // mHomeFragmet and can pass the parsed data to it.
        showHomeFragment();

        loadMainContents(false);
        // true means the top-menu contents are applied to the header; false would load them
        // without updating the header.
        loadTopMenuContents(true);
        getMyItemCount();

        // A push notification can carry a "pushUrl" extra; a non-empty one opens straight in the
        // web activity on top of the main screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("pushUrl")) {
            String url = bundle.getString("pushUrl");
            if (!TextUtils.isEmpty(url)) {
                startWebActivity(url);
            }
        }

        doSchemeAction(getIntent());
    }

    private void initHeaderView() {
        mCategoryHeaderView = (CategoryHeaderView) findViewById(R.id.header_view);
        mCategoryHeaderView.setMenuClickListener(mMenuClickListener);
    }

    private void initTopBottomView() {
        navigationView = (MainHeaderView) findViewById(R.id.topNavigation);

        navigationView.setOnMenuClickListener(mTopMenuClickListener);
        navigationView.setBarType(CategoryBar.TabIndex.HOME);

        mBottomNavigationView = (HomeBottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomNavigationView.setTabClickListener(mBottomTabListener);
    }

    private void initExtraView() {
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        mFloatingEventView = (FloatingEventView) findViewById(R.id.floating_event_banner_view);
        // The floating banner loads its own event info, then is registered with
        // AppInformationManager so the app-info request, forced by true, can update it.
        mFloatingEventView.loadEventInfo();

        AppInformationManager.getInstance(this).setEventView(mFloatingEventView);
        AppInformationManager.getInstance(this).requestAppInfoData(true);

    }

    /**
     * Bottom popup helper created in initSideMenu. The right drawer's history button and onDestroy
     * use it.
     */
    private BottomNavigationView bottomView;

    private void initSideMenu() {

        bottomView = new BottomNavigationView(this);
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        // The main drawer listener reacts only to the left side menu. Events for any other drawer
        // view are ignored.
        mDrawerLayout.setMainDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == mSideMenuView) {
                    if (mSideMenuView != null) {
                        // Clears the "clicked a menu item" mark each time the side menu opens, so
                        // the value read on close reflects only this opening.
                        mSideMenuView.setClickSideMenu(false);
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (drawerView == mSideMenuView) {

                    if (mSideMenuView != null) {
                        // Records whether a side-menu item was clicked before closing, then calls
                        // onResume by hand. This refreshes badges, currency and timer after the
                        // drawer closes, and isSideClickGoActivity makes that call skip the timer
                        // restart.
                        isSideClickGoActivity = mSideMenuView.isClickSideMenu();
                    }
                    mSideMenuView.scrollTop();
                    onResume();
                }
            }
        });

        mSideMenuView = (SideView) findViewById(R.id.sideMenu);
        mCategoryHeaderView.setSideMenuView(mSideMenuView);
        mSideMenuView.getMenuContents();

        // 오른쪽 사이드
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);

        mSideMenuView.setDrawerLayout(mDrawerLayout);

        mSideMenuView.setOnCategoryListener(new SideView.OnCategoryClickListener() {
            @Override
            public void onClickCategory(final int index) {
                // Closes the left drawer, then switches tabs 200 ms later on the main thread.
                // Indexes 0 to 3 map to HOME, MARKET, CURATION and STORE, and any other index does
                // nothing.
                if (mMenuClickListener != null) {

                    mDrawerLayout.closeDrawer(Gravity.START);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            switch (index) {
                                case 0:// Home
                                    mMenuClickListener.onClick(TabIndex.HOME, 0);
                                    break;
                                case 1:// Market
                                    mMenuClickListener.onClick(TabIndex.MARKET, 0);
                                    break;
                                case 2:// Curation
                                    mMenuClickListener.onClick(TabIndex.CURATION, 0);
                                    break;
                                case 3:// Store
                                    mMenuClickListener.onClick(TabIndex.STORE, 0);
                                    break;
                            }
                        }
                    }, 200);
                }
            }
        });

        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setFirstCurrentTab();

        // The floating "today's" button opens the right drawer. Its share button stays hidden
        // while todaysViewVisible is false, and the drawer's tab is re-synced to the tab stored
        // statically in TodaysListView.
        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!todaysViewVisible)
                    mRightSideMenu.getmMenu().getBtnShare().setVisibility(View.GONE);
                else
                    mRightSideMenu.getmMenu().getBtnShare().setVisibility(View.VISIBLE);
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {

            @Override
            public void share() {

                // Share and history both close the right drawer first and act 200 ms later.
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Takes the share URL from the current category header. For an affiliate
                        // user without a "jaehuid" parameter, it appends their open affiliate
                        // code, e.g. "…/a" becomes "…/a?jaehuid=CODE" and "…/a?b=1" becomes
                        // "…/a?b=1&jaehuid=CODE".
                        currentCategoryUrl = mCategoryHeaderView.getShareUrl();
                        String url = currentCategoryUrl;
                        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
                        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
                            if (!url.contains("jaehuid")) {
                                url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
                            }
                        }

                        // ShareActivity gets the payload as a JSON string extra with url, title
                        // and image, under the normal share type.
                        JsonObject jobj = new JsonObject();
                        jobj.addProperty("url", url);
                        jobj.addProperty("title", getString(R.string.app_name));
                        jobj.addProperty("image", "http://static.example/share/share_logo.png");

                        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
                        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
                        shareIntent.putExtra("data", jobj.toString());

                        startActivity(shareIntent);
                    }
                }, 200);

            }

            @Override
            public void history() {

                mRightSideMenu.closeDrawerSetting();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomView.showLogPopup();
                    }
                }, 200);

            }

        });
        mRightSideMenu.setControlView(findViewById(R.id.floatingTodaysView));

    }

    /**
     * Asks ContentsManager to prepare the "ContentsAppInfo" contents. The callback is empty, so
     * nothing here consumes the result, and any exception is only printed.
     */
    private void initContentsAppResource() {
        try {
            String contentsName = "ContentsAppInfo";
            ContentsManager.getInstance().getContentsDirPath(this, contentsName, "Contents.json", new OnContentsManagerListener() {
                @Override public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only on the first install. It sets the default currency from the stored language, marks
     * the install as done so later launches skip this, and pushes the resulting currency code to
     * the web views.
     */
    private void setDefaultCurrencyByLanguage() {
        if (PreferenceManager.getInstance(getApplicationContext()).isFirstInstall()) {
            String language = PreferenceManager.getInstance(this).getLanguageType();
            CommApplicationUtils.setDefaultCurrency(this, language);
            PreferenceManager.getInstance(getApplicationContext()).appFirstInstalled();
            CommWebviewHoler.executeChangeCurrency(CommApplication.sApplicationInfo.getCurrencyCode());
        }
    }

    /**
     * Shows the currency picker when the stored version is "0" or differs from the installed
     * versionName. The new version is saved before showing, so the dialog appears once per app
     * version. On dismiss the home timer is stopped and prices are refreshed. A package lookup
     * failure is only printed.
     */
    private void showCurrencyDialog() {
        String currentVersion = PreferenceManager.getInstance(getApplicationContext()).getCurrencyCurrentVersion();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String clientVersion = info.versionName;
            if (currentVersion.equals("0") || !currentVersion.equals(clientVersion)) {
                PreferenceManager.getInstance(getApplicationContext()).setCurrencyCurrentVersion(clientVersion);
                SettingCurrencyDialog dialog = new SettingCurrencyDialog(this);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mHomeFragmet != null)
                            mHomeFragmet.stopTimer();
                        notifyChangePriceDisplay();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyChangePriceDisplay() {
        // 환율 데이터를 다시 읽은 뒤 홈을 갱신
        CurrencyDataHelper.getInstance().loadCurrencyContents();
        // resetHome also force-reloads main contents and sets the auction stop flag, so price
        // changes redraw the home screen.
        resetHome();
    }

    private Fragment getFragment(String id) {
        return mFragmentManager.findFragmentByTag(String.valueOf(id));
    }

    /**
     * On the first call it adds a new home fragment tagged with TabIndex.HOME's name and wires it
     * to the tab listener and header. Later calls detach and hide every other fragment and show
     * the existing home fragment. commitAllowingStateLoss lets this commit even after the activity
     * state is saved.
     */
    private void showHomeFragment() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mHomeFragmet == null) {
            mHomeFragmet = new HomeFragment();
            mHomeFragmet.setCategoryListener(mMenuClickListener);
            mHomeFragmet.setHomeNaviView(navigationView);
            ft.add(R.id.fragment_container, mHomeFragmet, TabIndex.HOME.name());
        } else {
            List<Fragment> fList = mFragmentManager.getFragments();
            if (fList != null) {
                for (Fragment f : fList) {
                    if (f != mHomeFragmet) {
                        ft.detach(f);
                        ft.hide(f);
                    }
                }
                ft.show(mHomeFragmet);
            }
        }

        ft.commitAllowingStateLoss();
    }

    private void showSubFragment(MenuFragment targetFragment, String index) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        // The tag joins the MenuFragment's hashCode with the tab-plus-index string, e.g. hashCode
        // 12345 and "MARKET2" give "12345_MARKET2". Each header fragment object per sub-tab is
        // therefore added once and later re-attached, hidden with the others, and shown.
        String id = "" + targetFragment.hashCode() + "_" + index;
        if (getFragment(id) == null) {
            ft.add(R.id.fragment_container, targetFragment.getFragment(), id);
        } else {
            ft.attach(targetFragment.getFragment());
            for (Fragment f : mFragmentManager.getFragments()) {
                ft.hide(f);
            }
            ft.show(targetFragment.getFragment());

        }

        ft.commitAllowingStateLoss();
    }

    public void changeCurrentWebCurrency() {
        // Only non-home categories hold a web fragment to reload for the new currency. HOME is
        // handled through notifyChangePriceDisplay.
        if (currentCategory != TabIndex.HOME && mCategoryHeaderView != null) {
            MenuFragment fragment = mCategoryHeaderView.getFragment(currentCategory, currentCategoryIndex);
            if (fragment != null)
                fragment.changeCurrencyRefresh();
        }
    }

    private void setNavigationType(TabIndex tab) {
        // The bar type must be set first, because the theme color read next from navigationView
        // follows the newly selected tab and is then pushed to both side drawers.
        navigationView.setBarType(tab);

        mRightSideMenu.setThemeColor(navigationView.getCurrentThemeColor());
        mSideMenuView.setThemeColor(tab, navigationView.getCurrentThemeColor());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Used as a hardware menu key toggle for the left drawer. Returning false means no options
        // menu is shown.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
        return false;
    }

    private void doSchemeAction(Intent intent) {
        // Scheme data arrives as the "scheme_info_param" extra. When it is absent, nothing
        // happens. Otherwise StyleSchemeController.init is given the string, and this activity
        // supplies the callbacks below.
        String schemeData = intent.getStringExtra("scheme_info_param");
        if(schemeData != null){
            StyleSchemeController controller = new StyleSchemeController() {
                @Override public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign) {}
                @Override public void appLoginResult(String key, String nextUrlPath) {}

                @Override
                public void _execute(String moveType, String moveUrl) {

                    if (!TextUtils.isEmpty(moveType)) {
                        // "Home" or "0" switches at once. "1" to "3" are posted to run after the
                        // current message, and "Category" and "Qbox" open their screens. A
                        // non-empty moveUrl is opened as well, so one scheme can both switch tab
                        // and open a page.
                        if (moveType.equalsIgnoreCase("Home") || moveType.equalsIgnoreCase("0")) {
                            mMenuClickListener.onClick(TabIndex.HOME);
                        } else if (moveType.equalsIgnoreCase("1")) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mMenuClickListener.onClick(TabIndex.MARKET);
                                }
                            });
                        } else if (moveType.equalsIgnoreCase("2")) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mMenuClickListener.onClick(TabIndex.CURATION);
                                }
                            });
                        } else if (moveType.equalsIgnoreCase("3")) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mMenuClickListener.onClick(TabIndex.STORE);
                                }
                            });
                        } else if (moveType.equalsIgnoreCase("Category")) {
                            startMenuActivity(CategoryActivity.class);
                        } else if (moveType.equalsIgnoreCase("Qbox")) {
                            startMenuActivity(QboxActivity.class);
                        }
                    }

                    if (!TextUtils.isEmpty(moveUrl)) {
                        startWebActivity(moveUrl);
                    }
                }

                @Override
                public void kcpCardPay(Uri uri) {
                    // Stores the card-payment result URI in the shared KcpConstants instance with
                    // its flag set, for other code to read.
                    KcpConstants kcpConstants = KcpConstants.getInstance();
                    kcpConstants.b_type = true;
                    kcpConstants.m_uriResult = uri;
                }
            };

            controller.init(schemeData);
        }
    }

    /**
     * Each menu activity gets the current theme color under "color"; onNewIntent reads that extra
     * back to pick a tab.
     */
    public <T> void startMenuActivity(Class<T> type) {
        Intent intent = new Intent(this, type);
        intent.putExtra("color", navigationView.getCurrentThemeColor());
        startActivity(intent);
    }

    private void startSearchView(int color) {
        // Search opens with the header's current tab and sub-tab so results are scoped to what the
        // user was viewing.
        TabIndex index = mCategoryHeaderView.getCurrentIndex();
        int subIndex = mCategoryHeaderView.getCurrentSubIndex();
        mKeywordSearchView.startSearchView(color, index, subIndex);
        mKeywordSearchView.startTraceString();

    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(this, StyleWebActivity.class);
        webIntent.putExtra("color", navigationView.getCurrentThemeColor());
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    private MainHeaderView.OnMenuClickListener mTopMenuClickListener = new MainHeaderView.OnMenuClickListener() {
        @Override
        public void onSearchClicked(int themeColor) {
            startSearchView(themeColor);
        }

        @Override
        public void onHomeClicked() {
            mMenuClickListener.onClick(TabIndex.HOME);
        }

        @Override
        public void onSideMenuClicked() {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }

        @Override
        public void onTitleClicked() {
        }

    };

    private int getColor_2(int color) {
        return getResources().getColor(color);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }

        // Maps the "color" extra back to a tab: market, curation or store theme colors pick that
        // tab at index 0. Any other value, including the default 0 when the extra is missing,
        // resets home.
        int color = intent.getIntExtra("color", 0);
        if (color == getColor_2(R.color.theme_market)) {
            mMenuClickListener.onClick(TabIndex.MARKET, 0);
        } else if (color == getColor_2(R.color.theme_curation)) {
            mMenuClickListener.onClick(TabIndex.CURATION, 0);
        } else if (color == getColor_2(R.color.theme_store)) {
            mMenuClickListener.onClick(TabIndex.STORE, 0);
        } else {
            resetHome();
        }

        // Runs after the tab choice, so a scheme move in the new intent can override it.
        doSchemeAction(intent);
    }

    /**
     * Set when the left drawer closes after a side-menu click and cleared by the next onResume
     * that sees it.
     */
    private boolean isSideClickGoActivity = false;

    /**
     * Force-reloads main contents through refresh() and disables the home button for 500 ms. It
     * then re-enables the button and reloads the floating event. The auction stop flag is set even
     * when the header is not yet built.
     */
    private void resetHome() {
        if (mCategoryHeaderView != null) {
            if (mMenuClickListener != null) {
                mMenuClickListener.refresh();
            }
            navigationView.setHomeEnable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigationView.setHomeEnable(true);
                    if (mFloatingEventView != null)
                        mFloatingEventView.loadEventInfo();

                }
            }, 500);

        }
        CommApplication.setAuctionStopTimer(true);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: open drawers are closed first, then search, then the bottom
        // popup. A non-home tab then returns to HOME, and only on HOME does back ask to quit.
        if (!mDrawerLayout.isDrawerOpen(Gravity.START) && !(mDrawerLayout.isDrawerOpen(Gravity.END))) {
            if (mKeywordSearchView.isShown()) {
                mKeywordSearchView.disappearSearchLayout(null);
            } else if (mBottomNavigationView.isPopupShowing()) {
                mBottomNavigationView.closePopup();
            } else {
                if (currentCategory != TabIndex.HOME) {
                    mMenuClickListener.onClick(TabIndex.HOME);
                } else {
                    showExitDialog();
                }
            }
        } else {
            mDrawerLayout.closeDrawer(Gravity.START);
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    private void showExitDialog() {
        QstyleDialogConfiguration config = new QstyleDialogConfiguration();

        config.con = this;
        // A title of 0 means no title resource. The left button quits, the right has no listener,
        // and the dialog cannot be cancelled with back or an outside tap.
        config.title = 0;
        config.message = R.string.style_quit_message;
        config.leftButtonTitle = R.string.main_quit_ok;
        config.rightButtonTitle = R.string.main_quit_cancel;
        config.leftButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                requestKillProcess(getApplicationContext());
            }
        };
        config.rightButtonListener = null;
        config.cancelable = false;

        QstyleAlertDialogHelper.showQstyleDialog(config);
    }

    private void requestKillProcess(Context context) {
        // Below API 8 it only asks to kill background processes. Otherwise it moves the task to
        // the back, finishes, kills background processes for this package and then kills its own
        // process.
        if (Build.VERSION.SDK_INT < 8) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
        } else {
            moveTaskToBack(true);
            finish();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Version of the last main contents actually applied. It starts empty, so the first load is
     * always applied.
     */
    private String contentsVersion = "";
    private String currentCategoryUrl = "";
    private TabIndex currentCategory = TabIndex.HOME;
    private int currentCategoryIndex = 0;

    /**
     * force skips the version check. Without it, a callback with an already-applied version is
     * ignored. The version is stored only after parsing succeeds, so a failed parse is retried on
     * the next callback with the same version. Any exception from the request is only printed.
     */
    private void loadMainContents(final boolean force) {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "QStyleMainIntegrationContents2", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    String loadedVersion = loadedData.getContentsVersion();
                    if (force || !loadedVersion.equals(contentsVersion)) {
                        String filePath = loadedData.getContentsPath();
                        QstyleMainIntegrationContens mMainContents = QstyleUtils.getParsingContents(getApplication(),
                                QstyleMainIntegrationContens.class, filePath, "QStyleMainIntegrationContents2", loadedVersion);
                        if (mMainContents != null) {
                            contentsVersion = loadedVersion;
                            if (mHomeFragmet != null) {
                                mHomeFragmet.setMainContentsWithNotify(mMainContents);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean todaysViewVisible = false;

    /**
     * Version of the last top menu pushed into the header, so an unchanged menu is not reapplied.
     */
    private String mTopMenuContentsVersion = "";
    private CategoryBar.ItemClickListener mMenuClickListener = new CategoryBar.ItemClickListener() {
        @Override
        public void onClick(TabIndex tab, int index) {
            // The shorter overloads default to index 0 and an empty nextUrl, so no URL is forced
            // on the fragment.
            onClick(tab, index, "");
        }

        @Override
        public void onClick(TabIndex tab) {
            onClick(tab, 0, "");
        }

        @Override
        public void onClick(TabIndex tab, int index, String nextUrl) {
            // A new tab updates the header's category and share URL. Re-selecting HOME resets and
            // reloads it and stops there. Re-selecting another tab goes on, so a different
            // sub-index of the same tab can be shown.
            if (mCategoryHeaderView.getCurrentIndex() != tab) {
                mCategoryHeaderView.setCategory(tab);
                mCategoryHeaderView.setShareUrl(tab, index);
            } else {
                if (tab == TabIndex.HOME) {
                    resetHome();
                    return;
                }
            }

            currentCategory = tab;
            currentCategoryIndex = index;
            mCategoryHeaderView.setSubButtonState(tab, index);
            // Sub-tab key such as "MARKET2", used in showSubFragment's fragment tag.
            String subIndex = tab.toString() + index;

            MenuFragment fragment = null;

            // HOME shows the home fragment and starts its timer. Any other tab fetches the
            // header's fragment for that tab and index and stops the home timer.
            if (tab == TabIndex.HOME) {
                showHomeFragment();
                if (mHomeFragmet != null) {
                    mHomeFragmet.startTimer();
                }
            } else {
                fragment = mCategoryHeaderView.getFragment(tab, index);
                if (mHomeFragmet != null) {
                    mHomeFragmet.stopTimer();
                }
            }
            setNavigationType(tab);
            // Top-menu contents are reapplied to the header only when switching to HOME.
            loadTopMenuContents(tab == TabIndex.HOME);

            // A WebFragment is pointed at nextUrl before it is shown, so the page loads in place.
            if (fragment instanceof WebFragment && !TextUtils.isEmpty(nextUrl)) {
                WebFragment f = (WebFragment) fragment;
                f.changeLoadUrl(nextUrl);
            }
            if (fragment != null) {
                showSubFragment(fragment, subIndex);
            }
        }

        @Override
        public void refresh() {
            // Sends the same tracking code as onResume, then force-reloads main contents
            // regardless of version.
            WriteAccessLogger.requestTrackingAPI(StyleMainActivity.this, "595", "", "");
            loadMainContents(true);
        }
    };

    private MainBottomBadgeImageButton.OnTabClickListener mBottomTabListener = new MainBottomBadgeImageButton.OnTabClickListener() {
        @Override
        public void onClick(String tag) {
            String path = "";
            // Tags "1" to "5" are fixed actions: ranking page, seller affiliate page, the plus
            // button, cart and Qbox. Any other tag is treated as a URL and opened directly.
            if (tag.equals("1")) {
                path = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/ShoppingTalk/Sub/Ranking.aspx";
                startWebActivity(path);
            } else if (tag.equals("2")) {
                path = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/mobile/selleraffiliate/default.aspx";
                startWebActivity(path);
            } else if (tag.equals("3")) {

                // The plus tab shows the bottom popup only when login info is stored; otherwise it
                // opens the login page on the site's SSL URL.
                LoginInfoData login = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
                if (login != null) {
                    if (mBottomNavigationView != null) {
                        mBottomNavigationView.showBottomPopup();
                        mBottomNavigationView.setPlusImageX();
                    }
                } else {
                    path = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx";
                    startWebActivity(path);
                }
            } else if (tag.equals("4")) {
                path = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
                startWebActivity(path);
            } else if (tag.equals("5")) {
                startMenuActivity(QboxActivity.class);
            } else {
                startWebActivity(tag);
            }
        }
    };

    /**
     * With isReset false the callback changes nothing. With true, a newer menu version that parsed
     * to a non-null object is recorded and applied to the header. The header update is posted to
     * the main looper so it runs on the UI thread whatever thread delivers the callback.
     */
    public void loadTopMenuContents(final boolean isReset) {
        try {
            String contentsName = "QSquareTopMenu3";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", TopMenuDataList.class, new OnContentsManagerListener() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, final ContentsLoadData loadedData, T parsingObject) {
                    try {
                        if (isReset && !loadedData.getContentsVersion().equals(mTopMenuContentsVersion)) {
                            final TopMenuDataList topMenuContents = (TopMenuDataList) parsingObject;
                            if (topMenuContents != null) {
                                mTopMenuContentsVersion = loadedData.getContentsVersion();
                                new Handler(getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isReset && mCategoryHeaderView != null)
                                            mCategoryHeaderView.setContents(topMenuContents);
                                    }
                                });
                            }
                        }
                    } catch (IllegalStateException e2) {
                        e2.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the header and bottom-bar badges from the counts stored in preferences.
     */
    private void displayBagdeCount() {
        if (navigationView != null) {
            navigationView.setLogCount();
        }

        if (mBottomNavigationView != null) {
            mBottomNavigationView.setCurrentCount();
        }
    }

    /**
     * Needs both an auth key and stored login info. The last-read date is kept per user under
     * "qpostLastReadDate_" plus the user's email and sent with the key so the server can count
     * unread messages.
     */
    private void getMyItemCount() {
        String authKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetMyItemCount3");
        String lastReadKey = "qpostLastReadDate";
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        if (!TextUtils.isEmpty(authKey) && loginInfo != null) {

            if (loginInfo != null) {
                lastReadKey += "_" + loginInfo.getUserEmail();
            }

            String lastReadDate = PreferenceManager.getInstance(this).getString(lastReadKey);

            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("auth_key", authKey);
            jObject.insert("call_from", "MAIN");
            jObject.insert("last_read_date", lastReadDate);

            // The double cast through the raw Response.Listener lets the typed
            // GsonResponseListener be passed where a JSONObject listener is declared. No error
            // listener is given.
            GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, MyItemCountData.class, jObject, (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<MyItemCountData>(getApplicationContext()) {
                @Override
                public void onResult(MyItemCountData parsingJson) {
                    int messageCount = 0;
                    int cartCount = 0;
                    int logCount = 0;
                    // A null parse result clears all three counts to 0, the same as the logged-out
                    // branch, so badges never show stale numbers.
                    if (parsingJson != null) {
                        messageCount = parsingJson.getMessageCount();
                        cartCount = parsingJson.getCartCount();
                        logCount = parsingJson.getLogCount();
                        PreferenceManager.getInstance(StyleMainActivity.this).setQpostMessageCount(messageCount);
                        PreferenceManager.getInstance(StyleMainActivity.this).setCurrentCartCount(cartCount);
                        PreferenceManager.getInstance(StyleMainActivity.this).setTalkPostCount(logCount);

                    } else {
                        PreferenceManager.getInstance(StyleMainActivity.this).setQpostMessageCount(0);
                        PreferenceManager.getInstance(StyleMainActivity.this).setCurrentCartCount(0);
                        PreferenceManager.getInstance(StyleMainActivity.this).setTalkPostCount(0);
                    }

                    displayBagdeCount();

                }

                @Override
                public void onPm() {
                }

            }, null);

            // Tagging with this activity lets onDestroy cancel the request.
            request.setTag(this);
            VolleyRequestManager.getVolleyRequestQueue().add(request);
        } else {
            // Logged out: no request is sent. The counts are zeroed locally and the badges
            // redrawn.
            PreferenceManager.getInstance(this).setQpostMessageCount(0);
            PreferenceManager.getInstance(this).setCurrentCartCount(0);
            PreferenceManager.getInstance(this).setTalkPostCount(0);
            displayBagdeCount();
        }
    }
}
