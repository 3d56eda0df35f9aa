/*
 * Shows the combined search results for a keyword taken from the launching intent: a tabbed
 * ViewPager with an index bar, a keyword search header, a right-side drawer and a bottom
 * navigation bar. init wires the views, sends the first tracking call and asks AppLocationManager
 * for a location, and the first location callback starts a single search request carrying
 * coordinates or the app defaults. The response sets the total count, rebuilds the tab header list
 * and creates the pager adapter once, while later refreshes reuse the adapter and push fresh data
 * into the search fragment. Page selection keeps currentPos, the adapter and the index bar in step
 * and logs page views. Back steps to the first tab before finishing, and every search request
 * carries this instance's tag so onDestroy can cancel them.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseSearchActivity;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.pagelog.PageWritable;
import net.sytador.common.pagelog.ScreenShotManager;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.search.SearchPagerAdapter;
import net.sytador.common.qstyle.search.fragment.SearchFragment;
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
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;

/**
 * Supplies the page log through PageWritable: the page URI built from the keyword and theme color,
 * the drawer layout as the page container, and the keyword as the title.
 */
public class NewSearchTotalActivity extends QBaseSearchActivity implements PageWritable
{
    /**
     * Intent extra name read in init for the starting keyword; getStringExtra yields null when the
     * extra is absent, and safety later turns such a value into an empty string for the page URI.
     */
    public final static String KEYWORD_PARAM_KEY = "keyword";
    /**
     * Current keyword. Each requestAPIForSearchItems call replaces it, and share, page URI, page
     * title, tracking and fragment refresh all read it from here.
     */
    private String searchInput = "";
    /**
     * Index of the last page reported by onPageSelected; stays 0 until a page change fires, and it
     * decides both what back does and which fragment moveScroll scrolls.
     */
    private int currentPos = 0;
    private ViewPager mViewPager;
    private SearchPagerAdapter mPagerAdapter;
    private CommLoadingView loadingView;
    private DoubleDrawerLayout mDrawerLayout;

    /**
     * Tag of the search requests of the instance created or resumed last. Each instance puts its
     * own tag here, so its search fragments tag their requests with it and onDestroy cancels only
     * this instance's searches.
     */
    public static Object SEARCH_VOLLEY_REQUEST_TAG = new Object();

    /**
     * Identity object for this instance: published to the static tag in onCreate and onResume, set
     * on each search request sent here, and passed to cancelAll in onDestroy.
     */
    private final Object mSearchRequestTag = new Object();
    /**
     * Set by the first location callback so later callbacks cannot start the initial search again.
     */
    private boolean mLocationSearchRequested = false;

    private KeywordSearchView mKeywordSearchView;
    private TodaysListView mRightSideMenu;

    private BottomNavigationView mBottomView;
    private SearchTotalCountView mTotalCountView;
    private SearchTotalIndexBar mIndexBar;
    /**
     * Tab types in page order. createTabIndexData clears and refills this one list in place
     * instead of replacing it, and the same instance is handed to the adapter and the index bar.
     */
    private ArrayList<SearchTotalIndexBar.IndexType> mTitleHeaders = new ArrayList<>();

    /**
     * Raised by the fragment's refresh callback before it re-requests; the response handler reads
     * it to decide whether to push new data into the search fragment, then lowers it.
     */
    private boolean searchRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Published before super.onCreate so that search fragments created from this point on tag
        // their requests with this instance's tag.
        SEARCH_VOLLEY_REQUEST_TAG = mSearchRequestTag;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_total);
        init();
    }

    private void init()
    {
        // The loading view stays visible until a search response, onPm or a network error hides
        // it.
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setThemeColor(getThemeColor());
        loadingView.setVisibility(View.VISIBLE);
        findViewById(R.id.header_background).setBackgroundColor(getThemeColor());

        mTotalCountView = (SearchTotalCountView) findViewById(R.id.totalCountView);
        mViewPager = (ViewPager) findViewById(R.id.search_viewpager);
        // May be null; it is passed on to tracking, searchInput and the search request as it is.
        String keyword = getIntent().getStringExtra(KEYWORD_PARAM_KEY);

        initHeaderView();
        initSideMenu();
        initBottomView();

        // Tracking uses the intent keyword directly, since searchInput is assigned only on the
        // next line.
        requestTrakingAPI("596", keyword);
        this.searchInput = keyword;
        // getPageUri reads searchInput, so this call has to follow the assignment above.
        mBottomView.setPageUri(getPageUri());

        mIndexBar = (SearchTotalIndexBar) findViewById(R.id.indexBar);
        mIndexBar.setThemeColor(getThemeColor());

        // Runs last so that every view the search response handler touches (total count, index
        // bar, pager) is already looked up when the location callback fires the request.
        initLocation(keyword);
    }

    /**
     * The keyboard search action, the search button and a keyword list item all follow one path:
     * trim the text, ignore it when empty, save it to history, then call goSearch. Focus changes
     * show or hide the cancel and close buttons.
     */
    private void initHeaderView()
    {
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        mKeywordSearchView.setThemeColor(getThemeColor());
        mKeywordSearchView.setVisibility(View.VISIBLE);

        //검색창 포커스
        mKeywordSearchView.getmSearchEdit().setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    mKeywordSearchView.getCancelButton().setVisibility(View.VISIBLE);
                    mKeywordSearchView.getmCloseButton().setVisibility(View.VISIBLE);
                    mKeywordSearchView.startTraceString();
                } else
                {
                    mKeywordSearchView.getCancelButton().setVisibility(View.GONE);
                    mKeywordSearchView.getmCloseButton().setVisibility(View.GONE);
                }
            }
        });
        //취소 버튼
        mKeywordSearchView.getmCloseButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mKeywordSearchView.hideKeywordListView();
                mKeywordSearchView.getmSearchEdit().clearFocus();
            }
        });
        //키보드 검색버튼
        mKeywordSearchView.getmSearchEdit().setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String searchWord = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchWord))
                    {
                        mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                        mKeywordSearchView.goSearch(searchWord);
                    }
                }
                // Returns true for every editor action, so actions other than search are consumed
                // without effect.
                return true;
            }
        });
        //검색 버튼
        mKeywordSearchView.getmGoSearchButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String searchWord = mKeywordSearchView.getmSearchEdit().getText().toString().trim();
                if (!TextUtils.isEmpty(searchWord))
                {
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
            }
        });
        //키워드 리스트 뷰 아이템 클릭
        mKeywordSearchView.getmKeywordListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Assumes each row of the keyword list is a TextView; the row's own text becomes
                // the search word.
                TextView txtView = (TextView) view;
                String searchWord = txtView.getText().toString().trim();
                if (!TextUtils.isEmpty(searchWord))
                {
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
            }
        });
    }

    /**
     * Connects the right drawer: the floating button syncs the current tab and opens the drawer at
     * the end edge, and the drawer menu's share and history buttons close the drawer before
     * acting.
     */
    private void initSideMenu()
    {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setThemeColor(getThemeColor());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        //오른쪽 메뉴
        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener()
        {
            @Override
            public void share()
            {
                mRightSideMenu.closeDrawerSetting();
                // The action is posted 200 ms later, so the drawer close is already under way when
                // the share screen or log popup starts.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        searchTotalShare();
                    }
                }, 200);
            }

            @Override
            public void history()
            {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });

        // The floating button is registered as the drawer's control view.
        mRightSideMenu.setControlView(findViewById(R.id.floatingTodaysView));
    }

    /**
     * The bottom bar sends scroll-to-top to the visible tab's fragment and opens share, back, cart
     * and Qbox; its share button is enabled here.
     */
    private void initBottomView()
    {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener()
        {
            @Override
            public void moveScroll()
            {
                // The adapter is null until the first search response, so scroll-to-top does
                // nothing before then.
                if (mPagerAdapter != null)
                {
                    // Casts the fragment at currentPos to MenuFragment, so every pager fragment is
                    // expected to be of that type.
                    MenuFragment fragment = (MenuFragment) mPagerAdapter.getCurrentFragment(currentPos);
                    if (fragment != null)
                    {
                        fragment.scrollTop();
                    }
                }
            }

            @Override
            public void goFoward()
            {
            }

            @Override
            public void share()
            {
                searchTotalShare();
            }

            @Override
            public void goBack()
            {
                searchActivityBack();
            }

            @Override
            public void goCart()
            {
                // The cart page URL is built from the configured site URL.
                String rootUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
                Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                cartIntent.putExtra("color", getThemeColor());
                // REORDER_TO_FRONT brings an existing cart activity in the task forward instead of
                // stacking a new one.
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                cartIntent.putExtra("url", rootUrl);
                startActivity(cartIntent);
            }

            @Override
            public void goQbox()
            {
                Intent qboxIntent = new Intent(getApplicationContext(), QboxActivity.class);
                qboxIntent.putExtra("color", getThemeColor());
                qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(qboxIntent);
            }
        });
    }

    private AppLocationManager mLocationManager;
    private Location mLocation;
    private void initLocation(final String keyword)
    {
        // The manager is kept in a field so onDestroy can release it.
        mLocationManager = new AppLocationManager(this);
        mLocationManager.init();
        mLocationManager.requestLocation(new AppLocationManager.RequestCallback()
        {
            @Override
            public void onLocationChanged(Location loc)
            {
                // A null location still starts the search, and getLocation then falls back to the
                // defaults. Only the first callback sends the request.
                if(loc == null) {
                    if(!mLocationSearchRequested) {
                        mLocationSearchRequested = true;
                        requestAPIForSearchItems(keyword);
                    }
                } else if(mLocation == null) {
                    mLocation = loc;
                    // Stops location updates after the first real fix.
                    mLocationManager.canCelUpdate();
                    if(!mLocationSearchRequested) {
                        mLocationSearchRequested = true;
                        requestAPIForSearchItems(keyword);
                    }
                }
            }
        });
    }

    /**
     * Returns {latitude, longitude} as strings, "0","0" when loc is null. Both are swapped for the
     * app's default coordinates only when both are still exactly "0" and both defaults are
     * non-empty. A real fix at 0.0 gives "0.0", so it is not replaced.
     */
    private String[] getLocation(Location loc) {
        String gio[] = new String[]{"0", "0"};
        if(loc != null) {
            gio[0] = String.valueOf(loc.getLatitude());
            gio[1] = String.valueOf(loc.getLongitude());
        }
        if (("0".equals(gio[0]) && "0".equals(gio[1])) &&
                !TextUtils.isEmpty(CommApplication.sApplicationInfo.getDefaultGeoLatitude()) &&
                !TextUtils.isEmpty(CommApplication.sApplicationInfo.getDefaultGeoLongitude())) {
            gio[0] = CommApplication.sApplicationInfo.getDefaultGeoLatitude();
            gio[1] = CommApplication.sApplicationInfo.getDefaultGeoLongitude();
        }
        return gio;
    }

    /**
     * Starts a total search for keyword: it stores the keyword, shows it in the header, builds the
     * parameter object and queues a GsonRequest tagged with this instance's tag on the shared
     * Volley queue. It runs both for the initial location-driven search and for fragment
     * refreshes.
     */
    private void requestAPIForSearchItems(String keyword)
    {
        String langCode = QstyleUtils.getLangCode(getApplicationContext());
        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetTotalSearchItems");
        this.searchInput = keyword;

        // Puts the keyword into the search field, hides the suggestion list and drops focus, which
        // hides the cancel and close buttons through the focus listener.
        if (mKeywordSearchView != null)
        {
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
        jObject.insert("page_no", 1);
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
        // Coordinates are taken from mLocation at request time. The array is final so the response
        // handler hands the same values to the adapter.
        final String gio[] = getLocation(mLocation);
        // The longitude (index 1) goes to etc_info2 and the latitude (index 0) goes to etc_info3.
        jObject.insert("etc_info2", gio[1]);
        jObject.insert("etc_info3", gio[0]);
        jObject.insert("etc_info4", "20000");

        final GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(
            openApiURL,
            SearchResultDataList.class,
            jObject,
            new GsonResponseListener<SearchResultDataList>(getApplicationContext())
            {
                @Override
                public void onResult(SearchResultDataList parsingJson)
                {
                    loadingView.setVisibility(View.GONE);

                    SearchResultDataList data = parsingJson;
                    // The total count is the sum of the six section counts; a null result or null
                    // expand data gives 0.
                    int tCount = setTotalSize(data);
                    mTotalCountView.setTotalCount(tCount);
                    // With a total of 0 the header list ends up empty, so the pager and index bar
                    // get no tabs.
                    createTabIndexData(tCount);

                    // The adapter is created only by the first response. Refresh responses reuse
                    // it and reach the search fragment through refreshSearchFragment instead.
                    if (mPagerAdapter == null)
                    {
                        mPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), data, searchInput, gio, mTitleHeaders);
                        mPagerAdapter.setThemeColor(getThemeColor());
                        mPagerAdapter.setTabMoveListener(onSearchFragmentListener);
                        // The offscreen limit equals the tab count, so the pager keeps every tab's
                        // fragment instead of recreating it on swipes.
                        mViewPager.setOffscreenPageLimit(mTitleHeaders.size());
                        mViewPager.addOnPageChangeListener(pageChangeListener);
                        mViewPager.setAdapter(mPagerAdapter);
                    }

                    // Posted to the main thread queue so the ALL index is selected after the
                    // adapter and pager set up in this callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mIndexBar.setIndex(SearchTotalIndexBar.IndexType.ALL);
                        }
                    });

                    // A property result of type URL with a non-empty mobile URL opens that page in
                    // a web activity on top of the results.
                    if (data != null && data.getPropertyResult() != null)
                    {
                        if ("URL".equals(data.getPropertyResult().getType()))
                        {
                            String url = data.getPropertyResult().getUrlMobile();
                            if (!TextUtils.isEmpty(url))
                            {
                                startWebActivity(url);
                            }
                        }
                    }

                    // Listener and menu are set again on every response, so the index bar follows
                    // the header list as last rebuilt.
                    mIndexBar.setOnIndexClickListener(onIndexClickListener);
                    mIndexBar.setIndexMenu(mTitleHeaders);
                    // Only a response requested through the fragment's refresh callback reaches
                    // this branch.
                    if(searchRefresh) {
                        refreshSearchFragment(data, searchInput);
                        searchRefresh = false;
                    }
                }

                // onPm only hides the loading view if it is still shown.
                @Override
                public void onPm()
                {
                    if (loadingView.isShown())
                    {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            },
            new CommNetWorkErrorListener()
            {
                // A network error shows the error dialog and hides the loading view; the pager is
                // left as it was.
                @Override
                public void onNetworkError(VolleyError error)
                {
                    showNetworkErrorDialog(NewSearchTotalActivity.this);
                    if (loadingView.isShown())
                    {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });

        // The tag lets onDestroy cancel this request without touching other instances' searches.
        request.setTag(mSearchRequestTag);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Returns the search tab URL from the expand data, or null when the data or its expand data is
     * missing.
     */
    private SearchResultDataList.SearchTabUrl getTablUrl(SearchResultDataList data)
    {
        SearchResultDataList.SearchTabUrl tabUrl = null;
        if(data != null && data.getExpandData() != null)
        {
            tabUrl = data.getExpandData().getSearchTabUrl();
        }
        return tabUrl;
    }

    /**
     * With totalSize 0 the list is left empty; with any positive total it holds six types in the
     * order ALL, SQUARE, THEME, POST, CURATOR, CURATION_ITEMS. This order gives the page positions
     * that writePv and checkInitPosition also index by.
     */
    private void createTabIndexData(int totalSize)
    {
        if(mTitleHeaders != null)
        {
            mTitleHeaders.clear();
            if(totalSize > 0)
            {
                mTitleHeaders.add(SearchTotalIndexBar.IndexType.ALL);
                mTitleHeaders.add(SearchTotalIndexBar.IndexType.SQUARE);
                mTitleHeaders.add(SearchTotalIndexBar.IndexType.THEME);
                mTitleHeaders.add(SearchTotalIndexBar.IndexType.POST);
                mTitleHeaders.add(SearchTotalIndexBar.IndexType.CURATOR);
                mTitleHeaders.add(SearchTotalIndexBar.IndexType.CURATION_ITEMS);
            }
        }
    }

    /**
     * Example: curator count 2, talk item count 3 and all other counts 0 give 5, so the tabs are
     * built and the count view shows 5.
     */
    private int setTotalSize(SearchResultDataList data)
    {
        int totalSize = 0;

        if (data != null)
        {
            SearchResultDataList resultData = data;
            if (resultData.getExpandData() != null)
            {
                totalSize += resultData.getExpandData().getCuratorCount();
                totalSize += resultData.getExpandData().getQsquareFlierCount();
                totalSize += resultData.getExpandData().getSearchQSpecialCount();
                totalSize += resultData.getExpandData().getShopMasterCount();
                totalSize += resultData.getExpandData().getSearchShoppingTalkCount();
                totalSize += resultData.getExpandData().getTalkItemCount();
            }
        }

        return totalSize;
    }

    /**
     * Shares the site's search page for the current keyword through ShareActivity, passing the
     * URL, title and image as a JSON string.
     */
    private void searchTotalShare()
    {
        // The keyword is URL-encoded, so "a b" becomes "a%20b" in the shared link.
        String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + Uri.encode(searchInput);
        final LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        if(loginInfoData != null) {
            // Affiliate users get their affiliate code appended as jaehuid unless the URL already
            // holds it; the URL here already has "?", so "&" is used.
            if(loginInfoData.isAffiliateUser() && !url.contains("jaehuid")){
                url += url.contains("?") ? "&" : "?";
                url += "jaehuid="+loginInfoData.getOpenAffiliateCode();
            }
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", getString(R.string.app_name) + " '" + searchInput + "'" + getResources().getString(R.string.qstyle_menu_search));
        jobj.addProperty("image", "http://dp.image-gmkt.com/GMKT.IMG/share/share_qsqaure_logo.png");
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", jobj.toString());
        intent.putExtra("keyword", searchInput);
        intent.putExtra("color", getThemeColor());
        startActivity(intent);
    }

    @Override
    public String getPageUri()
    {
        String pageUri = "styleh://searchtotal?keyword=" + Uri.encode(safety(searchInput), "UTF-8");
        pageUri = pageUri + "&color=" + getThemeColor();
        return pageUri;
    }

    @Override
    public View getPageContainer()
    {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle()
    {
        return searchInput;
    }

    /**
     * Returns "" for null, empty or the text "null", and otherwise returns s unchanged.
     */
    private String safety(String s)
    {
        return TextUtils.isEmpty(s) || "null".equals(s) ? "" : s;
    }

    /**
     * One first-visit flag per tab, six in all, matching the six header types; writePv reads and
     * sets them.
     */
    private boolean[] checkInitPosition = new boolean[6];
    /**
     * Callbacks from the search fragments: moreClick selects a tab type in the index bar, refresh
     * re-runs the search for the current keyword with searchRefresh raised, and webCloseWebview
     * acts like back.
     */
    private SearchFragment.SearchTabMoveInterface onSearchFragmentListener = new SearchFragment.SearchTabMoveInterface()
    {
        @Override
        public void moreClick(SearchTotalIndexBar.IndexType type)
        {
            if(mIndexBar != null)
            {
               mIndexBar.setIndex(type);
            }
        }

        @Override
        public void refresh() {
            searchRefresh = true;
            NewSearchTotalActivity.this.requestAPIForSearchItems(searchInput);
        }

        @Override
        public void webCloseWebview() {
            searchActivityBack();
        }
    };

    /**
     * Index bar taps only move the pager; the index bar itself is then updated from
     * onPageSelected.
     */
    private SearchTotalIndexBar.OnIndexClickListener onIndexClickListener = new SearchTotalIndexBar.OnIndexClickListener()
    {
        @Override
        public void onIndexSelected(int pagePosition)
        {
            if(mViewPager != null)
            {
                //page 이동시 페이지 리스너에서 자동으로 탭 아이템 index 선택하게 되어있음
                mViewPager.setCurrentItem(pagePosition);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        // Keeps currentPos, the adapter's current fragment and the index bar on the selected page,
        // and logs the page view.
        @Override
        public void onPageSelected(int position)
        {
            writePv(position);
            currentPos = position;
            if (mPagerAdapter != null)
            {
                mPagerAdapter.setCurrentPosFragment(position);
            }
            if(mIndexBar != null)
            {
                mIndexBar.setIndex(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };

    // tracks the page view; the tracking API is called only on the first visit of each tab
    private void writePv(int position)
    {
        // The flag is read before the switch sets it, so the tracking API goes out only on the
        // first visit, while setTrackingData runs on every visit. Example: tab 2 first time stores
        // and sends "2584"; returning to tab 2 only stores it.
        boolean isInit = checkInitPosition[position];
        String pv = "";
        switch (position)
        {
            case 0:
                pv = "596";
                checkInitPosition[0] = true;
                break;
            case 1:
                pv = "2583";
                checkInitPosition[1] = true;
                break;
            case 2:
                pv = "2584";
                checkInitPosition[2] = true;
                break;
            case 3:
                pv = "2585";
                checkInitPosition[3] = true;
                break;
            case 4:
                pv = "2586";
                checkInitPosition[4] = true;
                break;
            case 5:
                pv = "2587";
                checkInitPosition[5] = true;
                break;
        }
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(pv, searchInput);

        if (!isInit)
        {
            requestTrakingAPI(pv, searchInput);
        }
    }

    @Override
    protected void onResume()
    {
        // Reclaims the static tag when this instance comes to the front, so fragments created
        // afterwards tag their requests with this instance's tag.
        SEARCH_VOLLEY_REQUEST_TAG = mSearchRequestTag;
        super.onResume();
        // Brings the search header back when it is not shown, with the suggestion list hidden.
        if(mKeywordSearchView != null && !mKeywordSearchView.isShown())
        {
            mKeywordSearchView.setVisibility(View.VISIBLE);
            mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Saves a screenshot of this page each time it pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the bottom bar and the location manager, whose updates could otherwise still
        // call back into this instance.
        super.onDestroy();
        if (mBottomView != null)
        {
            mBottomView.onDestroyView();
        }
        if(mLocationManager != null) {
            mLocationManager.destroy();
        }
        // Cancels only the pending searches of this instance and its fragments.
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(mSearchRequestTag);
    }

    @Override
    public void onBackPressed()
    {
        // Back goes through searchActivityBack instead of always finishing.
        searchActivityBack();
    }

    /**
     * Opens url in StyleWebActivity with the current theme color.
     */
    private void startWebActivity(String url)
    {
        Intent intent = new Intent(this, StyleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("color", getThemeColor());
        startActivity(intent);
    }

    /**
     * Pushes the new result and keyword into the adapter's search fragment and refreshes it; does
     * nothing if the adapter or that fragment is null.
     */
    private void refreshSearchFragment(SearchResultDataList data, String searchInput) {
        if (mPagerAdapter != null) {
            SearchFragment fragment = (SearchFragment) mPagerAdapter.getSearchFragment();
            if (fragment != null) {
                fragment.setDataList(data, searchInput);
                fragment.refresh();
            }
        }
    }

    /**
     * Example: on tab 3, back jumps to tab 0; a second back, now at position 0, finishes the
     * activity.
     */
    private void searchActivityBack() {
        if (currentPos == 0) {
            finish();
        } else {
            if(mViewPager != null) {
                mViewPager.setCurrentItem(0);
            }
        }
    }
}
