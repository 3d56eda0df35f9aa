/*
 * Shows combined search results for one keyword. Results come as a scrolling list of sections,
 * with a side index bar, a keyword box for new searches, a side drawer and a bottom navigation
 * bar. onCreate sets the layout and calls init, which wires the views and asks for a location fix.
 * The first location callback sends requestAPIForSearchItems. Its response either builds a
 * SearchTotalAdapter or appends a page to the existing one, then refreshes the total count and the
 * index bar. Per-section "more" clicks advance their own page counters and call requestMoreInfo,
 * which appends into the adapter by content type. searchInput, mAdapter, mLocation and the
 * counters are shared by all of these paths.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.TalkTimesData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.pagelog.PageWritable;
import net.sytador.common.pagelog.ScreenShotManager;
import net.sytador.common.qstyle.adapter.total.SearchTotalAdapter;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.SearchTotalCountView;
import net.sytador.common.qstyle.views.SearchTotalIndexBar;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.qstyle.views.VerticalFlowMenuView;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.CommResponseListener;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 통합검색 결과 액티비티
 */
public class SearchTotalActivity extends QBaseActivity implements PageWritable {

    /**
     * 최초 진입시 필요한 키워드 매개변수명(검색어)
     */
    public static final String KEYWORD_PARAM_KEY = "keyword";

    /**
     * 인덱스 초기 위치
     */
    public static String INDEX_KEY = "indexKey";

    private RecyclerView mListView;
    private CommLoadingView loadingView;
    private KeywordSearchView mKeywordSearchView;
    private BottomNavigationView mBottomView;
    private SearchTotalCountView mTotalCountView;

    private LinearLayoutManager mLinearLayoutManager;
    private SearchTotalAdapter mAdapter;

    private DoubleDrawerLayout mDrawerLayout;
    private SearchTotalIndexBar mIndexBar;
    private SwifeLayoutView mRefreshLayout;

    private TodaysListView mRightSideMenu;
    private AppLocationManager mLocationManager;
    private Location mLocation;

    /**
     * Section to highlight once the first adapter is attached; it stays null when the intent
     * carries no index extra.
     */
    private SearchTotalIndexBar.IndexType mSelectedIndex;

    /**
     * API 페이지 번호
     */
    private int apiPageNumber = 1;
    /**
     * One counter per "more" section, so a click advances only the page of its own section.
     */
    private int apiPageSpecial = 1;
    /**
     * Each counter starts at 1 and is pre-incremented on click, so the first request for a section
     * asks for page 2.
     */
    private int apiPageTalkItem = 1;
    private int apiPageFlier = 1;
    private int apiPageShopMaster = 1;
    private int apiPageCurator = 1;
    private int apiPageTalk = 1;
    /**
     * Set by whichever location callback sends the first search, so later callbacks never send a
     * second initial search.
     */
    private boolean mLocationSearchRequested = false;

    /**
     * 검색어
     */
    private String searchInput = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_search);

        // Runs after setContentView because init looks up every view by id from that layout.
        init();
    }

    private void init() {
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setThemeColor(getThemeColor());
        loadingView.setVisibility(View.VISIBLE);

        // Either extra may be absent; a missing keyword leaves searchInput null, which safety
        // later turns into an empty string for the page uri.
        String keyword = getIntent().getStringExtra(KEYWORD_PARAM_KEY);
        String tabIndex = getIntent().getStringExtra(INDEX_KEY);
        if (!TextUtils.isEmpty(tabIndex)) {
            // valueOf needs the exact constant name and throws IllegalArgumentException for any
            // other text, so the extra must be written with IndexType names.
            mSelectedIndex = SearchTotalIndexBar.IndexType.valueOf(getIntent().getStringExtra(INDEX_KEY));
        }

        // mBottomView and the list must exist before the lines below use them, because responses
        // set the adapter on mListView.
        initHeaderView();
        initSideMenu();
        initBottomView();
        initListView();

        // The raw intent keyword goes to the inherited tracking call under code "596" before any
        // search is sent.
        requestTrakingAPI("596", keyword);
        // Set here so getPageUri on the next line already carries the keyword.
        searchInput = keyword;

        mBottomView.setPageUri(getPageUri());
        findViewById(R.id.header_background).setBackgroundColor(getThemeColor());

        mTotalCountView = (SearchTotalCountView) findViewById(R.id.totalCountView);
        mIndexBar = (SearchTotalIndexBar) findViewById(R.id.indexBar);
        mIndexBar.setThemeColor(getThemeColor());

        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getThemeColor());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes the next response build a fresh one instead of
                // appending. Resetting every counter to 1 makes section "more" clicks start again
                // from page 2.
                mAdapter = null;
                apiPageNumber = 1;
                apiPageSpecial = 1;
                apiPageTalkItem = 1;
                apiPageFlier = 1;
                apiPageShopMaster = 1;
                apiPageCurator = 1;
                apiPageTalk = 1;
                // Reruns the search with the keyword currently held, which may differ from the
                // intent keyword after a new search.
                requestAPIForSearchItems(searchInput);
                // The spinner is hidden after 500 ms whether or not the response has arrived.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mLocationManager = new AppLocationManager(this);
        mLocationManager.init();
        // The callback may fire with null, meaning no fix yet, or with a location.
        mLocationManager.requestLocation(new AppLocationManager.RequestCallback() {

            @Override
            public void onLocationChanged(Location loc) {
                // With no fix the search runs at once, and getLocation falls back to the stored
                // position. Only the first callback sends the search.
                if (loc == null) {
                    if (!mLocationSearchRequested) {
                        mLocationSearchRequested = true;
                        requestAPIForSearchItems(keyword);
                    }

                } else if (mLocation == null) {
                    // Only the first non-null fix is kept; later fixes are ignored because
                    // mLocation is then set. If a null callback already sent the search, this fix
                    // is still used by later refreshes, "more" requests and by getLocation.
                    mLocation = loc;
                    // Stops further location updates once a fix has been stored.
                    mLocationManager.canCelUpdate();
                    if (!mLocationSearchRequested) {
                        mLocationSearchRequested = true;
                        requestAPIForSearchItems(keyword);
                    }
                }
            }
        });
    }

    /**
     * bottom layout
     */
    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {

                // Jumps the list back to its first row; any fling in progress is stopped first so
                // it does not carry the list away again.
                if (mListView.getLayoutManager() != null)
                    mListView.stopScroll();

                mListView.getLayoutManager().scrollToPosition(0);

            }

            // Forward has no action on this screen.
            @Override
            public void goFoward() {
            }

            @Override
            public void share() {
                searchTotalShare();
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void goCart() {
                // Cart page address built from the site host held in application info and handed
                // to the cart screen together with the theme color.
                String rootUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

                Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                cartIntent.putExtra("color", getThemeColor());
                // REORDER_TO_FRONT brings an existing cart activity forward instead of stacking a
                // new one; the Qbox intent below does the same.
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                cartIntent.putExtra("url", rootUrl);
                startActivity(cartIntent);
            }

            @Override
            public void goQbox() {
                Intent qboxIntent = new Intent(getApplicationContext(), QboxActivity.class);
                qboxIntent.putExtra("color", getThemeColor());
                qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(qboxIntent);
            }
        });
    }

    /**
     * side menu
     */
    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setThemeColor(getThemeColor());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncs the drawer's tab with the last selected tab before opening it from the END
                // edge.
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // The 200 ms delay lets the drawer close before the share screen opens; history
                // uses the same delay before showing the log popup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchTotalShare();
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });
        // Hands the floating button to the side menu as its control view.
        mRightSideMenu.setControlView(findViewById(R.id.floatingTodaysView));
    }

    /**
     * 검색창 관련 초기화
     */
    private void initHeaderView() {
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        mKeywordSearchView.setThemeColor(getThemeColor());
        mKeywordSearchView.setVisibility(View.VISIBLE);

        mKeywordSearchView.getmSearchEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the cancel and close buttons and starts startTraceString;
                // losing focus hides both buttons.
                if (hasFocus) {
                    mKeywordSearchView.getCancelButton().setVisibility(View.VISIBLE);
                    mKeywordSearchView.getmCloseButton().setVisibility(View.VISIBLE);
                    mKeywordSearchView.startTraceString();
                } else {
                    mKeywordSearchView.getCancelButton().setVisibility(View.GONE);
                    mKeywordSearchView.getmCloseButton().setVisibility(View.GONE);
                }
            }
        });

        // Clearing focus here also hides the two buttons through the focus listener above.
        mKeywordSearchView.getmCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeywordSearchView.hideKeywordListView();
                mKeywordSearchView.getmSearchEdit().clearFocus();
            }
        });

        mKeywordSearchView.getmSearchEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, yet the method returns true for
                // every action, so the editor never handles any action itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = v.getText().toString().trim();
                    // Text is trimmed first, so a blank entry is ignored. The button and the
                    // suggestion list below follow the same steps: save to history, then goSearch.
                    if (!TextUtils.isEmpty(searchWord)) {
                        mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                        mKeywordSearchView.goSearch(searchWord);
                    }
                }
                return true;
            }
        });

        mKeywordSearchView.getmGoSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchWord = mKeywordSearchView.getmSearchEdit().getText().toString().trim();
                if (!TextUtils.isEmpty(searchWord)) {
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
            }
        });

        mKeywordSearchView.getmKeywordListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestion rows are expected to be TextViews; their text becomes the search
                // word.
                String searchWord = ((TextView) view).getText().toString().trim();
                if (!TextUtils.isEmpty(searchWord)) {
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
            }
        });
    }

    /**
     * listview 초기화
     */
    private void initListView() {
        mListView = (RecyclerView) findViewById(R.id.recyclerView);
        // mScrollListener is a field initializer, so it already exists when this runs during
        // onCreate.
        mListView.addOnScrollListener(mScrollListener);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearLayoutManager.scrollToPosition(0);
        mListView.setLayoutManager(mLinearLayoutManager);
        // False because section sizes change as "more" pages are appended.
        mListView.setHasFixedSize(false);

        mListView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the screen the keyword box is shown again with its suggestion list hidden,
        // and the adapter rebinds its rows.
        if (mKeywordSearchView != null) {
            if (!mKeywordSearchView.isShown()) {
                mKeywordSearchView.setVisibility(View.VISIBLE);
                mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * gps 좌표 얻기.
     */
    private String[] getLocation(Location loc) {
        // Returns {latitude, longitude} as strings; callers read index 1 as longitude and index 0
        // as latitude.
        String[] gio = {"0", "0"};
        if (loc != null) {
            gio[0] = String.valueOf(loc.getLatitude());
            gio[1] = String.valueOf(loc.getLongitude());
        }

        // String.valueOf of a real coordinate yields text such as "0.0", so this test matches only
        // the default {"0","0"}. Then the stored position, e.g. "37.5,127.0", is split into
        // {"37.5","127.0"}. An empty stored position keeps {"0","0"}.
        if ("0".equals(gio[0]) && "0".equals(gio[1])) {
            String position = CommApplication.sApplicationInfo.getPosition();
            if (!TextUtils.isEmpty(position)) {
                try {
                    gio = position.split(",");
                } catch (Exception e) {
                    e.printStackTrace();
                    gio = new String[]{"0", "0"};
                }
            }
        }
        return gio;
    }


    /**
     * Sends the main combined search for keyword at page apiPageNumber. The response builds the
     * adapter when none exists, otherwise it appends, and then it refreshes the count and the
     * index bar.
     */
    private void requestAPIForSearchItems(String keyword) {
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("596", searchInput);

        String langCode = QstyleUtils.getLangCode(getApplicationContext());
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetTotalSearchItems");
        // Updated before the body is built, so later "more" requests, sharing and the page uri all
        // use this keyword.
        searchInput = keyword;
        if (mKeywordSearchView != null) {
            // Echoes the searched word into the box, closes the suggestion list and drops focus.
            mKeywordSearchView.getmSearchEdit().setText(searchInput);
            mKeywordSearchView.hideKeywordListView();
            mKeywordSearchView.getmSearchEdit().clearFocus();
        }

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", "");
        jObject.insert("gdmc_cd", "");
        jObject.insert("gdsc_cd", "");
        jObject.insert("search_str", searchInput);
        jObject.insert("page_size", "");
        // Stays 1 except after onItemMoreClick raises it; a refresh resets it.
        jObject.insert("page_no", Integer.toString(apiPageNumber));

        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", "1");
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", "");
        jObject.insert("partialMatchOnOff", "");
        jObject.insert("search_location", "SEARCH");
        jObject.insert("brand_no", "");
        jObject.insert("brand_nm", "");
        jObject.insert("etc_info1", "");
        jObject.insert("etc_info5", "");
        jObject.insert("etc_info6", "");
        jObject.insert("etc_info7", "");
        jObject.insert("etc_info8", "");
        jObject.insert("etc_info9", PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue());
        jObject.insert("etc_info10", "");
        // etc_info2 carries longitude and etc_info3 latitude; etc_info4 sends the same "20000" the
        // flier "more" request sends as round.
        String[] gio = getLocation(mLocation);
        jObject.insert("etc_info2", gio[1]);
        jObject.insert("etc_info3", gio[0]);
        jObject.insert("etc_info4", "20000");

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject
                , new CommResponseListener(getApplicationContext()) {
                    @Override
                    public void onResult(JSONObject json) {
                        Gson gson = new Gson();
                        // The whole response object is mapped onto SearchResultDataList with Gson.
                        SearchResultDataList data = gson.fromJson(json.toString(), SearchResultDataList.class);

                        // Hidden on every successful response, including appended pages.
                        loadingView.setVisibility(View.GONE);

                        // Null on the first response and right after a swipe refresh; otherwise
                        // the response is treated as the next page.
                        if (mAdapter == null) {

                            mAdapter = new SearchTotalAdapter(SearchTotalActivity.this, data, searchInput) {
                                @Override
                                public void onItemMoreClick(View v) {
                                    // Moves the shared main page number and reruns the full
                                    // search; the response takes the append branch because the
                                    // adapter already exists.
                                    apiPageNumber += 1;
                                    requestAPIForSearchItems(SearchTotalActivity.this.searchInput);
                                }

                                @Override
                                public void onQspecialMoreClick(View v) {
                                    requestMoreInfo("GetSearchSpecialInfo", Integer.toString(++apiPageSpecial));
                                }

                                @Override
                                public void onTalkItemsMoreClick(View v) {
                                    requestMoreInfo("GetSearchTalkItemMore", Integer.toString(++apiPageTalkItem));
                                }

                                @Override
                                public void onQsquareQflierMoreClick(View v) {
                                    requestMoreInfo("GetSearchQSquareQFlierAllMore", Integer.toString(++apiPageFlier));
                                }

                                @Override
                                public void onShopMasterMoreClick(View v) {
                                    requestMoreInfo("GetSearchShopMasterInfo", Integer.toString(++apiPageShopMaster));
                                }

                                @Override
                                public void onCuratorMoreClick(View v) {
                                    requestMoreInfo("GetSearchCuratorInfo", Integer.toString(++apiPageCurator));
                                }

                                @Override
                                public void onPostMoreClick(View v, String url) {
                                    // With apiPageTalk at 1 the click loads page 2 in place and
                                    // moves the counter to 2. Any later click opens the given url
                                    // in the web screen instead.
                                    if (apiPageTalk >= 2) {
                                        startWebActivity(url);
                                    } else {
                                        requestMoreInfo("GetSearchShoppingTalkInfo", Integer.toString(++apiPageTalk));
                                    }
                                }

                                @Override
                                public void startWebActivity(String url) {
                                    Intent webIntent = new Intent(SearchTotalActivity.this.getApplicationContext(), StyleWebActivity.class);
                                    webIntent.putExtra("url", url);
                                    webIntent.putExtra("color", SearchTotalActivity.this.getThemeColor());
                                    SearchTotalActivity.this.startActivity(webIntent);
                                }
                            };
                            mListView.setAdapter(mAdapter);
                            // Posted, so it runs after this callback returns, and setIndexMenu
                            // below has already filled the bar. mSelectedIndex may be null when no
                            // index extra was given.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mIndexBar.setIndex(mSelectedIndex);
                                }
                            });
                        } else {
                            mAdapter.addMoreItems(data);
                        }

                        SearchResultDataList.SearchResultData resultData = data.getSearchResultData();
                        // Main item total plus the six section counts, e.g. 40 + 3 + 2 + 1 + 0 + 5
                        // + 4 = 55. Each response, including appended pages, overwrites the shown
                        // count.
                        int totalSize = resultData.getTotalSize();
                        totalSize += resultData.getExpandData().getCuratorCount()
                                + resultData.getExpandData().getQsquareFlierCount()
                                + resultData.getExpandData().getSearchQSpecialCount()
                                + resultData.getExpandData().getShopMasterCount()
                                + resultData.getExpandData().getSearchShoppingTalkCount()
                                + resultData.getExpandData().getTalkItemCount();
                        mTotalCountView.setTotalCount(totalSize);

                        // Section headers are read back from the adapter after every response, so
                        // the bar tracks sections that appeared or grew.
                        ArrayList<SearchTotalIndexBar.IndexType> indexDatas = mAdapter.getTitleHeaders();
                        mIndexBar.setOnIndexClickListener(onIndexClickListener);
                        mIndexBar.setIndexMenu(indexDatas);
                    }

                    @Override
                    public void onPm() {
                        // onPm also hides the loading view, guarded for a null view.
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        showNetworkErrorDialog(SearchTotalActivity.this);
                        // The error dialog is shown and the spinner is hidden if still visible;
                        // the adapter and counters stay as they were.
                        if (loadingView.isShown()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });

        // Tags the request with this activity so it can be matched by tag in the Volley queue.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * 추가 정보 요청.
     */
    private void requestMoreInfo(final String methodName, String curPage) {
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl(methodName);

        try {
            JSONObject obj = new JSONObject();

            obj.put("keyword", searchInput);
            // The talk item and flier endpoints take the page as page_no; every other endpoint
            // takes it as cur_page.
            if (!"GetSearchTalkItemMore".equals(methodName) && !"GetSearchQSquareQFlierAllMore".equals(methodName)) {
                obj.put("cur_page", curPage);
            } else {
                obj.put("page_no", curPage);
            }
            obj.put("page_size", "0");

            if ("GetSearchCuratorInfo".equals(methodName)
                    || "GetSearchShopMasterInfo".equals(methodName)) {
                String loginValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                // Curator requests send special_type "Q" and shop master requests send "S", both
                // with the login key and sort_type "P".
                String specialType = "GetSearchCuratorInfo".equals(methodName) ? "Q" : "S";

                obj.put("cust_auth_key", loginValue);
                obj.put("sort_type", "P");
                obj.put("special_type", specialType);
            }

            if ("GetSearchQSquareQFlierAllMore".equals(methodName)) {
                // Only the flier endpoint is location based; map_x is longitude, map_y latitude.
                String[] gio = getLocation(mLocation);
                obj.put("map_x", gio[1]);
                obj.put("map_y", gio[0]);
                obj.put("round", "20000");
            }

            CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, obj
                    , new CommResponseListener(getApplicationContext()) {
                        @Override
                        public void onResult(JSONObject json) {
                            BannerDataList data = null;
                            TalkTimesData talkItemData = null;
                            try {
                                // The "d" array is parsed as BannerDataList or as TalkTimesData,
                                // split the same way as the paging key above, so exactly one of
                                // data and talkItemData is set.
                                if (!"GetSearchTalkItemMore".equals(methodName) && !"GetSearchQSquareQFlierAllMore".equals(methodName)) {
                                    data = new Gson().fromJson(json.getJSONArray("d").toString(), BannerDataList.class);
                                } else {
                                    talkItemData = new Gson().fromJson(json.getJSONArray("d").toString(), TalkTimesData.class);
                                }

                                // If a refresh has cleared the adapter in the meantime, the page
                                // is dropped.
                                if (mAdapter != null) {
                                    if ("GetSearchSpecialInfo".equals(methodName)) {
                                        // Each method name maps to one ContentsViewType. Talk
                                        // items and fliers go through addMoreTalkItems; specials,
                                        // shop masters, curators and posts go through
                                        // addMoreItems.
                                        SearchTotalAdapter.ContentsViewType type = SearchTotalAdapter.ContentsViewType.QSpecials;
                                        mAdapter.addMoreItems(data, type);
                                    } else if ("GetSearchTalkItemMore".equals(methodName)) {
                                        SearchTotalAdapter.ContentsViewType type = SearchTotalAdapter.ContentsViewType.TalkItems;
                                        mAdapter.addMoreTalkItems(talkItemData, type);
                                    } else {
                                        SearchTotalAdapter.ContentsViewType type;

                                        if ("GetSearchQSquareQFlierAllMore".equals(methodName)) {
                                            type = SearchTotalAdapter.ContentsViewType.QsquareQflier;
                                            mAdapter.addMoreTalkItems(talkItemData, type);
                                        } else if ("GetSearchShopMasterInfo".equals(methodName)) {
                                            type = SearchTotalAdapter.ContentsViewType.ShopMaster;
                                            mAdapter.addMoreItems(data, type);
                                        } else if ("GetSearchCuratorInfo".equals(methodName)) {
                                            type = SearchTotalAdapter.ContentsViewType.Curator;
                                            mAdapter.addMoreItems(data, type);
                                        } else if ("GetSearchShoppingTalkInfo".equals(methodName)) {
                                            type = SearchTotalAdapter.ContentsViewType.Post;
                                            mAdapter.addMoreItems(data, type);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // A missing "d" array or a failed parse is only logged; nothing is
                                // appended, and the section's counter stays advanced.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPm() {

                        }
                    }, new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            // Unlike the main search, this error has no loading view to hide.
                            showNetworkErrorDialog(SearchTotalActivity.this);
                        }
                    });

            request.setTag(this);
            QstyleVolleyManager.getVolleyRequestQueue().add(request);
        } catch (JSONException e) {
            // If building the body throws, no request is queued for this click.
            e.printStackTrace();
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mAdapter != null) {
                // Maps the first visible row to its section index; -1 means the row belongs to no
                // section, so the bar keeps its current highlight.
                int index = mAdapter.getIndexByposition(mLinearLayoutManager.findFirstVisibleItemPosition());
                if (index != -1) {
                    mIndexBar.setIndex(index);
                }
            }
        }
    };

    /**
     * 인덱스 클릭 이동하기 위한 리스너
     */
    private SearchTotalIndexBar.OnIndexClickListener onIndexClickListener = new SearchTotalIndexBar.OnIndexClickListener() {
        @Override
        public void onIndexSelected(int index) {
            if (mAdapter != null) {
                mListView.stopScroll();
                // Section index to adapter row; the -10 dp offset, converted to pixels, places the
                // row slightly above the top edge.
                int itemPos = mAdapter.getPositionByIndex(index);
                mLinearLayoutManager.scrollToPositionWithOffset(itemPos, QstyleUtils.dipToPx(getApplicationContext(), -10.0F));
                // Called directly so the bar is recomputed from the first visible position right
                // after the jump.
                mScrollListener.onScrolled(mListView, 0, mListView.getScrollY());
            }
        }
    };

    /**
     * 검색 결과 공유하기 이동.
     */
    private void searchTotalShare() {
        // The keyword is URI-encoded so spaces and symbols survive, e.g. "red bag" becomes
        // "red%20bag".
        String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + Uri.encode(searchInput);
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Affiliate users get their code appended once. The url already holds "?", so the
        // separator is always "&".
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // Title is the app name, the keyword in single quotes, then the search label string.
        jobj.addProperty("title", getString(R.string.app_name) + " '" + searchInput + "'" + getResources().getString(R.string.qstyle_menu_search));
        jobj.addProperty("image", "http://images.example/share/share_logo.png");

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        shareIntent.putExtra("keyword", searchInput);
        shareIntent.putExtra("color", getThemeColor());
        startActivity(shareIntent);
    }

    @Override
    public String getPageUri() {
        String uri = "styleh://searchtotal";
        uri += "?keyword=" + Uri.encode(safety(searchInput), "UTF-8");
        uri += "&color=" + getThemeColor();
        return uri;
    }

    @Override
    public View getPageContainer() {
        // The drawer layout is the root view handed out as this page's container.
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return searchInput;
    }


    private String safety(String value) {
        // null, empty and the literal text "null" all map to an empty string.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return "";
        }
        return value;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saves a screenshot of the page each time it leaves the foreground.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are null-checked because onDestroy can run even when init did not get as far as
        // creating them.
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        if (mLocationManager != null) {
            mLocationManager.destroy();
        }

    }

}
