/*
 * Runs a screen that shows a three-column grid of account shortcuts, with a header, a bottom
 * navigation bar, a sign-in/sign-out button and pull-to-refresh. onCreate builds the views and the
 * adapter, loads the banner contents and applies the stored login state. Each onResume re-reads
 * that state: logged-in users get item and delivery counts from the open API, and logged-out users
 * get the recently viewed goods count. All results go through the one QBoxAdapter set on the list,
 * and each update first checks that the adapter is still attached.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.common.ContentsLanguage;
import net.sytador.common.jsonentity.common.TodaysViewData;
import net.sytador.common.jsonentity.qstyle.MyItemCountData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.qstyle.main.RecyclerPauseOnScrollListener;
import net.sytador.common.qstyle.qbox.QBoxAdapter;
import net.sytador.common.qstyle.qbox.views.QboxItemDecoration;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.utils.ActivityStartListener;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.CommLoadingDaialog;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Hosts the QBox grid and also acts as the ActivityStartListener handed to QBoxAdapter, so the
 * adapter can open web pages through startWebActivity.
 */
public class QboxActivity extends QBaseActivity implements ActivityStartListener {
    private RecyclerView mRecyclerView;

    private BottomNavigationView mBottomView;
    private HeaderNavigationView mHeaderNavigationView;
    private Button signButton;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Last login state applied to the UI. Only changeLoginState writes it, and onResume compares
     * it with the stored state to notice a sign-in or sign-out made on another screen.
     */
    private boolean mIsLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_qbox);

        initHeaderView();
        initBottomView();
        // init must run before the first onResume, because onResume reads mRecyclerView and
        // changeLoginState writes to signButton.
        init();
        //QBOX 추적 하기
        requestTrakingAPI("2270", "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored login flag is the source of truth. mIsLogin only records what the screen
        // currently shows.
        boolean isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
        // The adapter and button are updated only when the state differs from the shown one, so a
        // plain return to this screen keeps the adapter's data.
        if (isLogin != mIsLogin) {
            if(mRecyclerView.getAdapter() != null)  {
                ((QBoxAdapter) mRecyclerView.getAdapter()).setQboxViewInfoData(isLogin);
            }
            changeLoginState(isLogin);
        }

        // Counts are refreshed on every resume, not only when the login state changes.
        if (isLogin) {
            requestAPIForMyItemCount();
        } else {
            // The data string is only checked for being non-empty. The count itself is read from
            // TodaysViewDataManager, which holds the item list.
            CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        TodaysViewData viewItem = TodaysViewDataManager.getInstance(getApplication())
                                .getItemList();
                        if (mRecyclerView.getAdapter() != null) {
                            // item_count arrives as a string and is converted with
                            // QMathUtils.parseInt before it reaches the adapter.
                            int cnt = QMathUtils.parseInt(viewItem.getItem_count());
                            boolean isBadgeChange = ((QBoxAdapter) mRecyclerView.getAdapter()).changeTodaysViewCount(cnt);
                            // The adapter returns true when the badge count changed. The list then
                            // jumps to the top, where that badge is shown.
                            if(isBadgeChange) {
                                mRecyclerView.scrollToPosition(0);
                            }
                        }
                    }
                }
            });
        }
    }

    protected void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setThemeColor(getThemeColor());
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.tab_qbox));
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goCart() {
                // The cart page is built from the site URL of the running application, followed by
                // a fixed cart path.
                String rootUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

                Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                cartIntent.putExtra("color", getThemeColor());
                // REORDER_TO_FRONT brings an existing cart activity in this task forward instead
                // of stacking a second one.
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                cartIntent.putExtra("url", rootUrl);
                startActivity(cartIntent);
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void goFoward() {
            }

            @Override
            public void share() {
            }

            @Override
            public void moveScroll() {
                // Scrolling is attempted only after a layout manager is set, which init does.
                if (mRecyclerView.getLayoutManager() != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void goQbox() {

            }
        });
    }

    @Override
    public void onEvent(QstyleEventObj event) {
        String eventType = event.getmEventMethodName();
        // Only the cart badge change event is handled. Every other event type is ignored here.
        if(eventType.equals("event_action_cart_badge_change")) {
            mBottomView.setBadgeState();
        }
    }

    private void init() {
        signButton = (Button) findViewById(R.id.login_button);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button signs out when logged in and opens the login page when not,
                // based on mIsLogin.
                if (mIsLogin) {
                    // A logout is started only when the network state is something other than
                    // "None". With no network the click has no effect.
                    if (!QstyleUtils.getNetworkState(getApplicationContext()).equals("None")) {
                        WebLogoutHelper helper = new WebLogoutHelper(QboxActivity.this, new CommLoadingDaialog(QboxActivity.this)) {
                            @Override
                            public void logOutFinished() {
                                // Running onResume again after logout re-reads the login flag, so
                                // the button text flips and the badges are cleared through
                                // changeLoginState.
                                QboxActivity.this.onResume();
                            }
                        };
                        helper.logout();
                    }
                } else {
                    onClickIsNotLogin();
                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.qBoxRecyclerView);
        // Image loading is paused while the list scrolls. The two true flags are passed to
        // RecyclerPauseOnScrollListener as they stand.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));
        // Three columns, laid out vertically and not reversed. QBoxAdapter receives this manager,
        // presumably to control how many columns each item spans.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new QboxItemDecoration(10));

        // The adapter must be attached before loadQboxBanner and changeLoginState, because both
        // only update it when getAdapter() is non-null.
        QBoxAdapter adapter = new QBoxAdapter(this, layoutManager);
        adapter.setThemeColor(getThemeColor());
        mRecyclerView.setAdapter(adapter);
        loadQboxBanner();

        // Sets the first login state. A later difference found in onResume is treated as a change.
        changeLoginState(PreferenceLoginManager.getInstance(getApplicationContext()).isLogin());

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipRefreshView);
        mRefreshLayout.setColorSchemeColors(getThemeColor());
        // Refresh repeats the onResume fetch for the current state. Unlike onResume, the
        // logged-out branch does not scroll to the top.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mIsLogin) {
                    requestAPIForMyItemCount();
                } else {
                    CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
                        @Override
                        public void onReceived(String data) {
                            if (!TextUtils.isEmpty(data)) {
                                TodaysViewData viewItem = TodaysViewDataManager.getInstance(getApplication())
                                        .getItemList();
                                if (mRecyclerView.getAdapter() != null) {
                                    int cnt = QMathUtils.parseInt(viewItem.getItem_count());
                                    ((QBoxAdapter) mRecyclerView.getAdapter()).changeTodaysViewCount(cnt);
                                }
                            }
                        }
                    });
                }
                // The spinner is hidden after a fixed 500 ms, whether or not the request has
                // finished.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Lets horizontal swipes on the product pager row pass to the child instead of the list
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Touch-down position, kept between calls so later MOVE events of the same gesture can
            // be measured against it.
            float downX;
            float downY;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (rv.getChildCount() > 0) {
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());
                    // Only rows whose tag is the integer 5 are examined. The cast assumes every
                    // non-null tag on a child row is an Integer.
                    if (childView != null && childView.getTag() != null && (int) childView.getTag() == 5) {
                        int action = e.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                downX = e.getX();
                                downY = e.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float moveX = e.getX();
                                float moveY = e.getY();

                                // Example: down at (100, 200), then a move to (130, 210), gives
                                // diffX 30 and diffY 10. The gesture counts as horizontal, so
                                // interception is disallowed and the child gets the drag.
                                float diffX = Math.abs(downX - moveX);
                                float diffY = Math.abs(downY - moveY);

                                // A mostly vertical move lets the list intercept again so it can
                                // scroll. Equal distances fall to the else branch and go to the
                                // child.
                                if (diffX < diffY) {
                                    rv.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    rv.requestDisallowInterceptTouchEvent(true);
                                }
                                break;
                        }
                    }
                }
                // Always false, so this listener never takes the gesture. It only switches whether
                // the RecyclerView may intercept it.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Writes mIsLogin and updates the button text. Going to logged-out also clears the adapter's
     * badge and delivery data by passing null.
     */
    private void changeLoginState(boolean is) {
        mIsLogin = is;
        if (mIsLogin) {
            signButton.setText(R.string.sign_out);
        } else {
            signButton.setText(R.string.sign_in);
            if (mRecyclerView.getAdapter() != null) {
                ((QBoxAdapter)mRecyclerView.getAdapter()).setBadageChanged(null);
                ((QBoxAdapter)mRecyclerView.getAdapter()).setDeliveryChanged(null);
            }
        }
    }

    /**
     * Asks the GetMyItemCount3 open API for the user's counts. The request body holds the stored
     * auth key, the caller name "QBOX" and the last read date saved under "qpostLastReadDate".
     */
    public void requestAPIForMyItemCount() {
        String authKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetMyItemCount3");
        String lastReadDate = PreferenceManager.getInstance(getApplicationContext()).getString("qpostLastReadDate");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        jObject.insert("call_from", "QBOX");
        jObject.insert("last_read_date", lastReadDate);

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, MyItemCountData.class, jObject,
                new GsonResponseListener<MyItemCountData>(getApplicationContext()) {
                    @Override
                    public void onResult(MyItemCountData parsingJson) {
                        // A null parse result is ignored, so the badges keep their previous
                        // values.
                        if(parsingJson != null) {
                            int messageCount = parsingJson.getMessageCount();
                            // The message count is saved to preferences as well, so other screens
                            // can read it without calling the API.
                            PreferenceManager.getInstance(getApplicationContext()).setQpostMessageCount(messageCount);

                            if (mRecyclerView.getAdapter() != null) {
                                ((QBoxAdapter) mRecyclerView.getAdapter()).setBadageChanged(parsingJson);
                                ((QBoxAdapter) mRecyclerView.getAdapter()).setDeliveryChanged(parsingJson);
                            }
                        }
                    }

                    @Override
                    public void onPm() {
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // A network failure shows a dialog and leaves the current badges as they are.
                showNetworkErrorDialog(QboxActivity.this);
            }
        });
        // Tags the request with this activity so it can be found in the Volley queue by tag, for
        // example to cancel it.
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Opens the login page over the SSL site URL in StyleWebActivity, passing the theme color. The
     * query string is fixed.
     */
    private void onClickIsNotLogin() {
        String webServerUrl = CommApplication.sApplicationInfo.getSiteSSLUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx" + "?ReturnUrl=close&noback=Y";

        Intent webIntent = new Intent(getApplicationContext(), StyleWebActivity.class);
        webIntent.putExtra("url", openUrl);
        webIntent.putExtra("color", getThemeColor());
        startActivity(webIntent);
    }

    @Override
    public void startWebActivity(String url) {
        Intent webIntent = new Intent(this, StyleWebActivity.class);
        webIntent.putExtra("url", url);
        webIntent.putExtra("color", getThemeColor());
        startActivity(webIntent);
    }

    /**
     * Loads the "ContentsQboxBanner.json" entry of "ContentsBanner3" as a ContentsLanguage. It
     * picks the element for the device language and the site language, then parses that element
     * with Gson into banner items.
     */
    private void loadQboxBanner() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(QboxActivity.this,
                    "ContentsBanner3", "ContentsQboxBanner.json", ContentsLanguage.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            if (parsingObject != null) {
                                String deviceLan = PreferenceManager.getInstance(getApplicationContext()).getLanguageType();
                                String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();
                                List<BannerDataList.BannerDataItem> banners = new Gson().fromJson(((ContentsLanguage) parsingObject).getContentsElement(deviceLan, siteLan),
                                        new TypeToken<List<BannerDataList.BannerDataItem>>() {
                                        }.getType());

                                BannerDataList bannerDataItems = new BannerDataList();
                                // A null or empty banner list leaves the adapter untouched, so no
                                // banner row is set.
                                if (banners != null && banners.size() > 0) {
                                    bannerDataItems.addAll(banners);
                                    if (mRecyclerView.getAdapter() != null) {
                                        // The directory the contents were loaded from goes with
                                        // the banner list, so the adapter receives where the
                                        // content files are.
                                        bannerDataItems.setContentsDirPath(loadedData.getContentsDir());
                                        ((QBoxAdapter) mRecyclerView.getAdapter()).setBannerView(bannerDataItems);
                                    }
                                }
                            }
                        }
                    });
        } catch(Exception e) {
            // Any exception while starting the load is printed and swallowed. The screen then
            // works without a banner.
            e.printStackTrace();
        }
    }
}
