/*
 * Shows a product list for a group or category and lets the user drill down through categories,
 * search within the results, sort, filter by shipping and switch the list layout. The intent sets
 * the starting point: type 0 opens a group (or large-category) screen whose best sellers, banner
 * and large-category chips come from cached contents files, and type 1 starts a search from the
 * passed category codes and search word. Every drill-down, in-result search and back step goes
 * through mHistoryStack, and setLastSearch turns its top SearchHistory entry into the SearchItems7
 * and plus-item requests. Responses fill the shared wholeItemList, which all three list adapters
 * read, and rebuild the title trail and category chips. Paging lives in apiPageNumber and
 * mSearchGeneration, kept by resetVariable, so responses of an earlier search are dropped.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.adapter.GroupBannerPagerAdapter;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.pagelog.PageWritable;
import net.sytador.common.pagelog.ScreenShotManager;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.qstyle.views.VerticalFlowMenuView;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.CategoryPopup;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.SearchPlusItemHeader;
import net.sytador.common.views.ShippingFilterView;
import net.sytador.common.views.UnInterceptableListView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

/**
 * Implements OnItemClickListener for the rows of mListView, and PageWritable, whose getters report
 * the page URI, container view and title for page logging.
 */
public class SearchCategoryActivity extends QBaseActivity implements AdapterView.OnItemClickListener, PageWritable {
    /**
     * 0:바텀한개 1:바텀 2개 2:Q플레이 (default gallery형)
     */
    private enum ListType {
        /**
         * ONE_LIST binds SearchArrayAdapter, TWO_LIST binds SearchTwoArrayAdapter and QPLAY_LIST
         * binds SearchSlidePagerAdapter; each layout button in the sort header carries one of
         * these values as its tag.
         */
        ONE_LIST, TWO_LIST, QPLAY_LIST
    }

    /**
     * Intent extra key for the group number; init, getPageUri and searchCategoryShare all read it
     * as an int with 0 as the default.
     */
    private static final String GROUP_POSITION = "groupPosition";

    /**
     * Starts as TWO_LIST, so the first bind in initByListMode selects the gallery button; only
     * mViewTypeChangeClickListener changes it.
     */
    private ListType mCurrentListMode = ListType.TWO_LIST;

    private HorizontalScrollView mCategoryHScroll;
    RelativeLayout mCategoryHeaderRelative;
    LinearLayout mCategoryLinear;
    private View mCategoryHeaderView; // 카테고리 헤더
    private View mCategoryNonClickView; // 카테고리 헤더 클릭 방지 배경View
    private ImageView mPopupCategoryBtn;
    private View mGroupQSpecialBanner; // top special banner
    private RelativeLayout mGroupBannerView;

    private View mSortTypeView; // 정렬 타입 변경하는 전체 뷰
    private View mSortTypeHeaderView; // 정렬 타입 변경하는 헤더 뷰
    private SearchPlusItemHeader mPlusItemHeaderView;
    private View mFilterView;
    private KeywordSearchView mKeywordSearchView;
    private BottomNavigationView mBottomView;

    ImageButton mListButton, mGalleryButton, mPagerButton;
    private ImageButton categoryUpBtn;
    /**
     * 정렬 타입 change controll view
     */
    RelativeLayout mSortRelative;
    Button mSortTitleButton; // Sort Title Text
    Button mSortBestButton, mSortNewButton, mSortHighButton, mSortLowButton; // Sort 정렬항목

    TextView mTitleTextView;
    private View mFooterLoadingLayout;
    private View mLoadingView;
    CommLoadingView loadingView;

    private DoubleDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu; // 오른쪽 사이드 오늘의 화면
    private SwifeLayoutView mRefreshLayout;
    private UnInterceptableListView mListView;
    private ListView mNoResultView; // 검색결과 없을때 보여주는 뷰
    private ShippingFilterView mShippingFilterView; // 배송필터 위젯
    private TextView mFilterNoResultText; //필터검색결과 없을시 필터 위에 텍스트 뷰

    private CategoryPopup mPopupCategory; // 더보기 버튼 누르면 나오는 popupWindow
    LayoutInflater inflater;

    SearchArrayAdapter oneItemAdapter; // 1* 어댑터 (상품이미지, 브랜드명, 상품명)
    SearchTwoArrayAdapter twoItemAdapter; // 2* 어댑터 (상품이미지, 브랜드명, 상품명)
    SearchSlidePagerAdapter qPlayAdapter; // Gallery 어댑터 (상품이미지, 브랜드명, 상품명)
    /**
     * One list shared by all three adapters and by the group best-seller loader. It is cleared on
     * a first page or a new best-seller load and appended to for later pages, so the adapters only
     * need notifyDataSetChanged.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<SytadorSearchAPIResult>();

    private int cameFromType = 0; // 0은 쇼핑홈-카테고리,1은 검색
    /**
     * Page number of the last SearchItems7 request. It is set to 0 before a fresh search, and
     * resetVariable adds one before each request, so the first request goes out as page 1, the
     * next more tap as page 2, and so on.
     */
    private int apiPageNumber = 0; // 받아올 페이징
    /**
     * Counts fresh searches and is bumped whenever a request goes out as page 1. Each request
     * captures the value, and a response whose captured value no longer matches is dropped.
     */
    private int mSearchGeneration = 0;
    /**
     * Group list parsed from the ContentsMainCategory3 contents; it is cleared and refilled on
     * each load, and setBestSellerList and moveBackHistory search it.
     */
    private ContentsMainCategoryDataList categoryList = new ContentsMainCategoryDataList(); // 그룹 카테고리
    /**
     * Chips shown in the horizontal category bar, rebuilt either from a group's large categories
     * or from the first group of category results in a page-1 response.
     */
    private ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>(); 	// 하위 카테고리

    // 검색 이력 스택
    protected Stack<SearchHistory> mHistoryStack = new Stack<SearchHistory>();

    /**
     * Current trail: index 0 holds the group, 1 the large, 2 the middle and 3 the small category,
     * for both codes and names. These arrays are shared by reference with the SearchHistory
     * entries they came from.
     */
    String[] categoryCodeHistory = new String[4];
    String[] categoryNameHistory = new String[4];
    /**
     * Up to three in-result keywords, filled from slot 0 by innerSearch; slot 2 is passed to the
     * category popup.
     */
    String[] searchHistory = new String[3];

    // 현재 히스토리 카테고리
    protected String searchInput = "";
    /**
     * Sort code sent as sort_type; the best, new, high and low buttons carry 1, 2, 4 and 3, and
     * the default 1 matches the best-selling label set on the title button.
     */
    String sortType = "1"; /* 정렬기준 */
    String gdlcCode = ""; // 대분류
    String gdmcCode = ""; // 중분류
    String gdscCode = ""; // 소분류
    String filterDelivery = ""; // 배송필터

    /**
     * Sent as partialMatchOnOff by the paging, sort and filter requests; innerSearch switches it
     * to off.
     */
    String partialMatchOnOff = "on"; // 부분검색 여부

    /**
     * Guards initListView so the five headers and the footer are added to mListView once, even
     * when the goods list is built again.
     */
    boolean isItemHeader = false;
    /**
     * Result of the latest resetVariable call, true when that request changed the shipping filter.
     * The response handler reads it to choose between the no-result screen and the
     * filter-no-result message.
     */
    boolean isChkFilter;

    protected boolean mIsPopupWebview;
    protected boolean mIsRootUrlReload;

    /**
     * The tapped button's tag is a ListType; the adapter is rebound for it and the sort drop-down
     * is closed.
     */
    View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCurrentListMode = (ListType) v.getTag();
            initByListMode();
            setViewTypeButtonClose();
        }
    };

    /**
     * The tags carry sort codes. changeGroup sends a request only when the code differs from
     * sortType, but the title button takes the tapped label either way.
     */
    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
        public void onClick(View sender) {
            changeGroup((String) sender.getTag());
            setViewTypeButtonClose();
            mSortTitleButton.setText(((Button) sender).getText());
        }
    };

    /**
     * PageLog 관련
     */
    @Override
    public String getPageUri() {
        String uri = "styleh://searchcategory?";
        uri += "type=" + cameFromType;

        if (cameFromType == 0) {
            int groupCode = getIntent().getIntExtra(GROUP_POSITION, 0);
            uri += "&groupCode=" + groupCode;

            String gdlcCode = getIntent().getStringExtra("gdlcCode");
            uri += "&gdlcCode=" + safety(gdlcCode);
        } else if (cameFromType == 1) {
            int groupCode = getIntent().getIntExtra(GROUP_POSITION, 0);
            uri += "&groupCode=" + groupCode;

            // Type 1 reads four names and four codes, so both extras must hold at least four
            // entries.
            String[] names = getIntent().getStringArrayExtra("names");
            String[] codes = getIntent().getStringArrayExtra("codes");
            // The second argument of Uri.encode lists characters to leave unescaped, here the
            // characters of the text UTF-8. An empty, null or literal null value becomes an empty
            // parameter through safety.
            uri += "&name1=" + Uri.encode(safety(names[0]), "UTF-8");
            uri += "&name2=" + Uri.encode(safety(names[1]), "UTF-8");
            uri += "&name3=" + Uri.encode(safety(names[2]), "UTF-8");
            uri += "&name4=" + Uri.encode(safety(names[3]), "UTF-8");

            uri += "&code1=" + Uri.encode(safety(codes[0]), "UTF-8");
            uri += "&code2=" + Uri.encode(safety(codes[1]), "UTF-8");
            uri += "&code3=" + Uri.encode(safety(codes[2]), "UTF-8");
            uri += "&code4=" + Uri.encode(safety(codes[3]), "UTF-8");
        }
        uri += "&color=" + getThemeColor();

        return uri;
    }

    /**
     * Maps null, empty and the literal text null to an empty string, so none of them reaches the
     * URI.
     */
    private String safety(String str) {
        return (TextUtils.isEmpty(str) || "null".equals(str)) ? "" : str;
    }

    @Override
    public View getPageContainer() {
        // The drawer layout is the root view handed to page logging; it stays null until
        // initSideMenu runs.
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Returns the trail text built by setHistory, or an empty string before the header is
        // inflated.
        return mTitleTextView != null ? mTitleTextView.getText().toString() : "";
    }

    /*
     * 라이프 사이클
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must follow setContentView because it finds views by id. initSideMenu runs second,
        // so mDrawerLayout is still null while init runs.
        setContentView(R.layout.qstyle_activity_search_category);
        init();
        initSideMenu();
    }

    /**
     * Wires the right-hand drawer: the floating button opens it at the current tab, and its share
     * and history actions close the drawer before acting.
     */
    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);

        mRightSideMenu.setThemeColor(getThemeColor());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(GravityCompat.END);
            }
        });

        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // The action runs 200 ms after closeDrawerSetting instead of at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchCategoryShare();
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

        mRightSideMenu.setControlView(findViewById(R.id.floatingTodaysView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends tracking data again on every resume. Later checks overwrite earlier ones, so the
        // first non-empty code wins: codes {"", "100", "200", ""} give code 592 with value 100.
        // Without a four-entry array or any usable code, the default 594 and an empty value are
        // stored.
        String[] codes = getIntent().getStringArrayExtra("codes");
        String code = "594";
        String value = "";
        if (codes != null && codes.length == 4) {
            if (!TextUtils.isEmpty(codes[3])) {
                code = "594";
                value = codes[3];
            }
            if (!TextUtils.isEmpty(codes[2])) {
                code = "593";
                value = codes[2];
            }
            if (!TextUtils.isEmpty(codes[1])) {
                code = "592";
                value = codes[1];
            }
            if (!TextUtils.isEmpty(codes[0])) {
                code = "591";
                value = codes[0];
            }
        }

        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(code, value);

        // When the search view has been hidden, coming back shows it again with an empty query,
        // the theme color and its keyword list closed.
        if (mKeywordSearchView != null && !mKeywordSearchView.isShown()) {
            mKeywordSearchView.setVisibility(View.VISIBLE);
            mKeywordSearchView.setThemeColor(getThemeColor());
            mKeywordSearchView.getmSearchEdit().setText("");
            mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the loading overlay, pull-to-refresh, header and bottom bar at once, and schedules
     * the list and the first search after the medium animation time. Every value the delayed task
     * uses is read from the intent here.
     */
    protected void init() {
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setVisibility(View.GONE);
        loadingView.setThemeColor(getThemeColor());

        // inflater must be set before the delayed initGoodsListView, whose header builders inflate
        // with it.
        inflater = getLayoutInflater();

        mRefreshLayout = (SwifeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getThemeColor());
        findViewById(R.id.header_background).setBackgroundColor(getThemeColor());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped after 500 ms whatever state the request is in, and on a
                // group screen loadData requests nothing. The list is reloaded from page 1.
                apiPageNumber = 0;
                // On a group screen loadData sends nothing, so there the refresh only shows and
                // stops the spinner.
                loadData();
                // 새로고침 완료
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // Any value other than 0 takes the search path in the delayed task below.
        cameFromType = getIntent().getIntExtra("type", 0);

        String gdlcCode = getIntent().getStringExtra("gdlcCode");
        String[] codes = getIntent().getStringArrayExtra("codes");
        // Same first-non-empty-code rule as onResume, but here the default is 591. The pair is
        // sent by requestTrakingAPI at the end of init.
        String code = "591";
        String value = "";
        if (codes != null && codes.length == 4) {
            if (!TextUtils.isEmpty(codes[3])) {
                code = "594";
                value = codes[3];
            }
            if (!TextUtils.isEmpty(codes[2])) {
                code = "593";
                value = codes[2];
            }
            if (!TextUtils.isEmpty(codes[1])) {
                code = "592";
                value = codes[1];
            }
            if (!TextUtils.isEmpty(codes[0])) {
                code = "591";
                value = codes[0];
            }
        }
        String[] names = getIntent().getStringArrayExtra("names");
        String searchStr = getIntent().getStringExtra("searchStr");
        int groupCategoryPosition = getIntent().getIntExtra(GROUP_POSITION, 0);
        // The title is looked up in the multilingual category cache by gdlcCode, or by the group
        // position as text when there is no gdlcCode, with the intent title passed as the third
        // argument.
        final String title = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", !TextUtils.isEmpty(gdlcCode) ? gdlcCode : Integer.toString(groupCategoryPosition), getIntent().getStringExtra("title"));

        // Because of the config_mediumAnimTime delay, mListView, the list headers and mLoadingView
        // stay null until this runs, while initHeaderView and initBottomView below run first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameFromType == 0)
                    initGoodsListView(title, gdlcCode, groupCategoryPosition);
                else {
                    initGoodsListView(title, codes, names, searchStr, groupCategoryPosition);
                }
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // initBottomView must run before initGoodsListView, because the header builder calls
        // setHistory, which hands the page URI to mBottomView.
        initHeaderView();
        initBottomView();

        requestTrakingAPI(code, value);
    }

    /**
     * Connects the bottom bar: scroll to top, share, back through backAction, cart and Qbox; the
     * forward action does nothing here.
     */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Position 0 is the first header row, the category header, so this scrolls to the
                // very top.
                mListView.setSelection(0); // 리스트 맨 위로 이동

            }

            @Override
            public void goFoward() {
            }

            @Override
            public void share() {
                searchCategoryShare(); // 공유하기 버튼클릭
            }

            @Override
            public void goBack() {
                backAction();
            }

            @Override
            public void goCart() {
                String rootUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
                Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                cartIntent.putExtra("color", getThemeColor());
                // REORDER_TO_FRONT brings an existing cart activity forward instead of stacking a
                // new one.
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                cartIntent.putExtra("url", rootUrl);
                startActivity(cartIntent); // 쇼핑카트으로 이동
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

    public void backAction() {
        // Cancels every Volley request tagged with this activity, which covers both the item and
        // the plus-item requests, before stepping back.
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
        }
        // With more than one history entry the list scrolls up and the previous entry is searched
        // again; with one or none the screen finishes. A single large-category entry therefore
        // closes the screen here, while moveBackHistory itself first returns to the group.
        if (mHistoryStack.size() > 1) {
            mListView.smoothScrollToPosition(0);
            moveBackHistory(); // 히스토리 관한 이전 주소 되돌리는 함수
        } else {
            mHistoryStack.clear();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed entry goes in before the superclass saves state, so the saved bundle always
        // holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the headers before initListView, which attaches whatever views these calls created;
     * initSearch then starts the first search.
     */
    protected void initGoodsListView(String title, String gdlcCode, int groupNo) {
        initCategoryMenuHeaderView();
        initGroupQSpecial();
        initPlusItemHeaderView();
        initSortTypeHeaderView();
        initShippingFilterView();
        initListFooterView();
        initListView();
        initSearch(title, gdlcCode, groupNo);
    }

    /**
     * Search-path counterpart of the method above, with the same header order.
     */
    protected void initGoodsListView(String title, String[] codes, String[] names, String searchStr, int groupNo) {
        initCategoryMenuHeaderView();
        initGroupQSpecial();
        initPlusItemHeaderView();
        initSortTypeHeaderView();
        initShippingFilterView();
        initListFooterView();
        initListView();
        initSearch(title, codes, names, searchStr, groupNo);
    }

    /**
     * Starts from the category codes and search word in the intent: codes[1] to codes[3] are sent
     * as the large, middle and small category, and the history entry keeps the arrays themselves.
     * codes needs at least four entries.
     */
    private void initSearch(String title, String[] codes, String[] names, String searchStr, int groupNo) {
        apiPageNumber = 0;
        String searchType = "";
        String[] categoryCodeHistory = codes;
        String[] categoryNameHistory = names;
        String[] searchHistory = new String[3];

        initByListMode();
        // Sent before the entry is pushed and the fields below are set, so resetVariable compares
        // against the values left from earlier; with apiPageNumber at 0 the request still goes out
        // as page 1.
        requestApiForSearchCategoryForWeb(codes[1], codes[2], codes[3], searchStr);

        SearchHistory newSearch = new SearchHistory(searchType, "", "", categoryCodeHistory, categoryNameHistory, searchHistory);
        // The pushed entry has an empty type, so loadData and setViewTypeButtonClose treat it as a
        // searchable screen, not a group.
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
        filterDelivery = ""; // reset filter

        // Group contents also load on this path for the intent's group position, 0 by default, and
        // their best-seller loader writes to the same wholeItemList as the search response.
        getHomeMenuCategory(groupNo); // 그룹 카테고리, 베스트셀러 리스트 가져옴
        setHistory();

    }

    /**
     * 웹에서 넘어온 카테고리 코드와 검색어로 검색
     */
    private void requestApiForSearchCategoryForWeb(String gdlcCode, String gdmcCode, String gdscCode, String searchInput) {
        // partialMatchOnOff is sent as on for this first request, whatever the field holds.
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, "on"); // 아이템 리스트
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode); // plusItem 리스트
    }

    /**
     * 히스토리 스택 최상단 정보로 다시 검색
     */
    private void initSearch() {
        // Clearing the codes makes resetVariable see a change whenever the history entry holds a
        // category code, and apiPageNumber at 0 makes the next request page 1.
        gdlcCode = "";
        gdmcCode = "";
        gdscCode = "";
        apiPageNumber = 0;

        setLastSearch(); // 이 함수안에서 RequestAPI를 두개호출함
        setHistory();
        // mLoadingView is the footer's more button; the response hides it again once no pages
        // remain.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 첫화면 검색 setHistory, 역사스택 관리(저장)
     * 그룹 또는 대분류에서 들어왔을때
     */
    protected void initSearch(String title, String gdlcCode, int groupNo) {
        // A group number of 0 or more makes a group entry (GC) with the group in slot 0; a
        // negative number makes a large-category entry (LC) with gdlcCode in slot 1.
        apiPageNumber = 0;
        String searchType;
        String categoryCodeHistory[] = new String[4];
        String categoryNameHistory[] = new String[4];
        String[] searchHistory = new String[3];

        if (groupNo >= 0) {
            // 그룹 카테고리 검색
            categoryCodeHistory[0] = Integer.toString(groupNo);
            categoryNameHistory[0] = title;
            searchType = "GC";
        } else {
            // 대분류 검색
            categoryCodeHistory[1] = gdlcCode;
            categoryNameHistory[1] = title;
            searchType = "LC";
        }
        initByListMode();

        if (!searchType.equals("GC")) { // 그룹 검색 시에는 호출하지 않음 -> 호출하면 첫화면의 베스트셀러 리스트가 지워짐
            // 대분류일경우 Search items API 호출하기
            this.requestApiForSearchCategoryForSearchLargeCategory(gdlcCode);
        }

        // The stack starts with this entry. moveBackHistory also calls this method after emptying
        // the stack, to rebuild the group screen.
        SearchHistory newSearch = new SearchHistory(searchType, "", "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);

        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
        filterDelivery = ""; // reset filter

        // For an LC entry groupNo is negative, and getHomeMenuCategory skips the best sellers,
        // banner and chips only when it is exactly -1.
        getHomeMenuCategory(groupNo); // 그룹 카테고리, 베스트셀러 리스트 가져옴
        setHistory();

        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 역사스택 관리(갱신)
     */
    void setLastSearch() {
        // Rebuilds state from the top history entry and sends requests for it. When the QPLAY
        // layout is active, the slide adapter is told to redraw first.
        if (mCurrentListMode == ListType.QPLAY_LIST && qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }

        categoryCodeHistory = new String[4];
        categoryNameHistory = new String[4];
        searchHistory = new String[3];
        // peek throws EmptyStackException on an empty stack; every caller pushes an entry first or
        // keeps at least one after popping.
        SearchHistory currentSearch = mHistoryStack.peek();

        searchInput = currentSearch.searchInput;
        categoryCodeHistory = currentSearch.categoryCode;
        categoryNameHistory = currentSearch.categoryName;
        searchHistory = currentSearch.keyword;

        if (mShippingFilterView != null)
            mShippingFilterView.setTextCheckedState(filterDelivery);

        if (!currentSearch.searchType.equals("GC")) {
            // off when the entry has a search word, on otherwise. The three category slots of the
            // entry become the large, middle and small category of both requests.
            String s = !TextUtils.isEmpty(searchInput) ? "off" : "on";

            requestAPIForSearchItems(searchInput, sortType, categoryCodeHistory[1], categoryCodeHistory[2],
                    categoryCodeHistory[3], filterDelivery, s);
            setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3]); // plusItem 리스트
        } else {
            // A group entry holds its group number as text in slot 0; it is parsed back and that
            // group's contents reload instead of a search.
            getHomeMenuCategory(Integer.parseInt(categoryCodeHistory[0])); // 그룹카테고리 정보 전환
        }
    }

    /**
     * 키워드 포함 검색창 초기화
     */
    protected void initHeaderView() {
        // The close button is visible only while the search field has focus; tapping it hides the
        // keyword list and drops focus.
        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);

        mKeywordSearchView.getmSearchEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mKeywordSearchView.getmCloseButton().setVisibility(View.VISIBLE);
                } else {
                    mKeywordSearchView.getmCloseButton().setVisibility(View.GONE);
                }
            }
        });

        mKeywordSearchView.setVisibility(View.VISIBLE);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);

        mKeywordSearchView.getmCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeywordSearchView.hideKeywordListView();
                mKeywordSearchView.getmSearchEdit().clearFocus();
            }
        });

        mIsPopupWebview = false;
        mIsRootUrlReload = false;
    }

    protected void initPlusItemHeaderView() {
        // Created once and reused; initListView adds it as the third header.
        if (mPlusItemHeaderView == null) {
            mPlusItemHeaderView = new SearchPlusItemHeader(getApplicationContext());
        }
    }

    /**
     * 그룹 Q스페셜 배너 inflate
     */
    protected void initGroupQSpecial() {
        // The banner sits in a RelativeLayout wrapper that stays in the list as a header while the
        // banner starts hidden. getGroupQSpecialBanner shows it when banners load, and a search
        // response hides it.
        if (mGroupQSpecialBanner == null) {
            mGroupBannerView = new RelativeLayout(getApplicationContext());
            mGroupQSpecialBanner = inflater.inflate(R.layout.comm_view_search_group_banner_header, null, false);
            mGroupBannerView.addView(mGroupQSpecialBanner);
            mGroupQSpecialBanner.setVisibility(View.GONE);
        }
    }

    protected void initSortTypeHeaderView() {
        if (mSortTypeHeaderView == null) {
            // The sort header is inflated once, but its buttons are found and wired again on every
            // call.
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }

        mSortTypeView = mSortTypeHeaderView.findViewById(R.id.view_sort_type_layout);

        /*
         * 리스트 모양 변경
         */
        mListButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        // Each layout button gets a selector built from three drawables; initByListMode sets the
        // selected state of all three.
        mListButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        mListButton.setTag(ListType.ONE_LIST);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_gallery_button);

        mGalleryButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ListType.TWO_LIST);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ListType.QPLAY_LIST);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        /*
         * 정렬 기준 변경
         */
        mSortRelative = (RelativeLayout) mSortTypeHeaderView.findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_title_button);
        mSortTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSortRelative.getVisibility() != View.VISIBLE) {

                    mSortRelative.setVisibility(View.VISIBLE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_layer);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_c, 0);
                } else {

                    mSortRelative.setVisibility(View.GONE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
                }
            }
        });
        mSortBestButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_best_selling_button);
        // Sort codes travel as button tags: best 1, new 2, high 4, low 3. mSortOnClickListener
        // passes the tag to changeGroup.
        mSortBestButton.setTag("1");
        mSortBestButton.setOnClickListener(mSortOnClickListener);

        mSortNewButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2");
        mSortNewButton.setOnClickListener(mSortOnClickListener);

        mSortHighButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_high_button);
        mSortHighButton.setTag("4");
        mSortHighButton.setOnClickListener(mSortOnClickListener);

        mSortLowButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3");
        mSortLowButton.setOnClickListener(mSortOnClickListener);

        // The title starts with the best-selling label, matching the default sortType of 1.
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    /**
     * 1* 2* Q플레이 크게보기 닫기
     */
    void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        // The sort title is clickable only on a non-group entry with items in the list; on a group
        // screen, before any entry or with an empty list, its arrow is removed.
        if (mHistoryStack == null || mHistoryStack.isEmpty() || mHistoryStack.peek().searchType.equals("GC") || wholeItemList.size() <= 0) { // Lc선택하기전
            mSortTitleButton.setClickable(false);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else { // LC선택
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        }
    }

    /**
     * 카테고리 헤더 inflate
     */
    protected void initCategoryMenuHeaderView() {
        // Inflated once. setHistory runs right after mTitleTextView is found, so the trail shows
        // before any chips exist.
        if (mCategoryHeaderView == null) {
            mCategoryHeaderView = inflater.inflate(R.layout.qstyle_view_search_category_header, null,
                    false);
            mCategoryHeaderRelative = (RelativeLayout) mCategoryHeaderView.findViewById(R.id.category_header_relative);
            mTitleTextView = (TextView) mCategoryHeaderView.findViewById(R.id.title_textview);

            setHistory();
            mCategoryLinear = (LinearLayout) mCategoryHeaderView.findViewById(R.id.category_under_linear);
            mCategoryNonClickView = mCategoryHeaderView.findViewById(R.id.category_under_loading_view);
            mPopupCategoryBtn = (ImageView) mCategoryHeaderView.findViewById(R.id.category_under_popup_image);

            mCategoryHScroll = (HorizontalScrollView) mCategoryHeaderView.findViewById(R.id.category_under_hlist);
        }
    }

    protected void initShippingFilterView() {
        // The filter sits in a RelativeLayout wrapper that stays as a list header; the filter
        // itself stays hidden until a search returns goods.
        if (mFilterView == null) {
            mFilterView = new RelativeLayout(getApplicationContext());
            mShippingFilterView = new ShippingFilterView(getApplicationContext());
            mShippingFilterView.setOnCheckedChangeListener(new ShippingFilterView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(String filter) {
                    // A filter change sends the current search fields with the new filter, so
                    // resetVariable sees the changed filter, restarts at page 1 and sets
                    // isChkFilter.
                    requestApiForSearchCategoryByFilter(filter);
                }
            });

            mFilterNoResultText = (TextView) mShippingFilterView.findViewById(R.id.filter_no_result);

            ((RelativeLayout) mFilterView).addView(mShippingFilterView);
            mShippingFilterView.setVisibility(View.GONE);
        }
    }

    protected void initListFooterView() {
        // The more button calls loadData, which asks again with unchanged fields, so resetVariable
        // only increments apiPageNumber to the next page.
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.view_category_more, null, false);
            mLoadingView = mFooterLoadingLayout.findViewById(R.id.more_btn);
            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    // 리스트 뷰 초기화
    private void initListView() {
        // The list is looked up each time the goods list is built, while its headers go on once,
        // guarded by isItemHeader.
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setFastScrollEnabled(true);
        mListView.setCacheColorHint(0);

        mListView.setOnItemClickListener(this);

        if (Integer.parseInt(Build.VERSION.SDK) > 8) {
        }


        if (isItemHeader == false) {
            isItemHeader = true;
            // 헤더 붙여주기
            mListView.addHeaderView(mCategoryHeaderView); // 카테고리
            // The order sets row positions: category header, group banner, plus items, sort bar
            // and shipping filter, then items, then the more footer. Headers added this way carry
            // no data, so onItemClick receives null for them.
            mListView.addHeaderView(mGroupBannerView); // Q스페셜 배너
            mListView.addHeaderView(mPlusItemHeaderView); // 플러스 아이템
            mListView.addHeaderView(mSortTypeHeaderView); // 정렬하기 (sort, view type)
            mListView.addHeaderView(mFilterView); // 배송필터

            mListView.addFooterView(mFooterLoadingLayout); // 더보기
        }
    }

    /**
     * 페이지 공유_카테고리
     */
    private void searchCategoryShare() {
        // Shares the group page when no category code is set, otherwise the category page with
        // each non-empty code. Example: group 3 with no codes gives the site URL plus
        // /gmkt.inc/Mobile/Category/Group.aspx?g=3.
        int g = getIntent().getIntExtra(GROUP_POSITION, 0);

        String title = mTitleTextView.getText().toString();
        String url;
        if (TextUtils.isEmpty(gdlcCode) && TextUtils.isEmpty(gdmcCode) && TextUtils.isEmpty(gdscCode)) {
            url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
            url += "g=" + g;
        } else {
            url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Category/Default.aspx?";
            if (!TextUtils.isEmpty(gdlcCode)) {
                url += "gdlc_cd=" + gdlcCode;
            }

            if (!TextUtils.isEmpty(gdmcCode)) {
                url += "&gdmc_cd=" + gdmcCode;

            }

            if (!TextUtils.isEmpty(gdscCode)) {
                url += "&gdsc_cd=" + gdscCode;

            }
        }

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Affiliate users get their code appended once, with & or ? chosen by whether the URL
        // already has a query.
        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if (!url.contains("jaehuid")) {
                url += ((url.contains("?") == true) ? "&" : "?")
                        + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        // The share data goes to ShareActivity as JSON text with url, title and image; the title
        // puts the trimmed trail text in quotes between the app name and the category label.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", getString(R.string.app_name) + " '" + title.trim() + "' "
                + getResources().getString(R.string.menu_category));
        jobj.addProperty("image", "http://images.example/share/share_logo.png");
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    /*
     * API
     */

    /**
     * 그룹 카테고리 받아오기
     */
    private void getHomeMenuCategory(final int groupNo) {
        // Loads the group list from cached contents. The listener refills categoryList and, unless
        // groupNo is -1, loads that group's best sellers, banner, chips and plus items. An
        // exception thrown while starting the load is printed and ignored.
        try {
            String contentsName = "ContentsMainCategory3";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;

                    categoryList.clear();
                    if (parsingDataList != null && !parsingDataList.isEmpty()) {
                        categoryList.addAll(parsingDataList);

                        // When the parsed list is null or empty, categoryList stays empty after
                        // the clear and no chips are built.
                        if (groupNo != -1) {
                            setBestSellerList(groupNo);
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 그룹이 변경 되었을 때
    void setBestSellerList(int groupNo) {
        // The group number is used as text both in the contents file names and as the category
        // code of the plus-item request.
        String grGdInfo = String.valueOf(groupNo);

        getBestSellersGoodsList(grGdInfo); // BestSeller 리스트 받기
        getGroupQSpecialBanner(grGdInfo); // 그룹 큐 스페셜 배너 받기

        int groupIndex = 0;
        // Matches a group by its grGdInfo value or its grNumber; with no match, the first group's
        // large categories are used.
        for (int i = 0; i < categoryList.size(); i++) {
            if (groupNo == QMathUtils.parseInt(categoryList.get(i).getGrGdInfo()) || groupNo == categoryList.get(i).getGrNumber()) {
                groupIndex = i;
                break;
            }
        }

        setDisplayLargeCategorySearchResult(categoryList.get(groupIndex).getGdlcList()); // 대분류 카테고리 클릭부분
        // With no keyword and the group number in the large-category slot, the plus-item request
        // is sent as type LC with the group number as its category code.
        setParamForRequestPlusItemList("", grGdInfo, "", ""); // plusItem 리스트
    }

    /**
     * 그룹베스트 상품 API
     */
    private void getBestSellersGoodsList(String groupNO) {


        try {
            // Reads Contents_<group>.json from the ContentsBestSellerGoodsList contents, for
            // example Contents_3.json for group 3.
            String groupNo = "Contents_" + groupNO + ".json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                    // A null parse leaves the previous list in place; a parsed list replaces it.
                    if (parsingDataList != null) {
                        wholeItemList.clear();
                        wholeItemList.addAll(parsingDataList);
                    }

                    // With no items, the more button and the sort bar are hidden. Otherwise the
                    // adapter is rebound, the sort title is locked without its arrow and labelled
                    // best selling.
                    if (wholeItemList == null || wholeItemList.size() <= 0) {
                        mLoadingView.setVisibility(View.GONE);
                        mSortTypeView.setVisibility(View.GONE);
                    } else {
                        initByListMode();

                        mSortTitleButton.setClickable(false); // 첫화면에서는 정렬기준 클릭 막음
                        mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); // 첫화면 정렬기준 없음 표시
                        mSortTitleButton.setText(R.string.sort_bestselling); // 첫화면은 베스트셀러임을 표시

                        // INVISIBLE hides the more button but keeps the footer's space; on a group
                        // screen loadData would send nothing anyway.
                        mLoadingView.setVisibility(View.INVISIBLE);
                    }

                    // The shipping filter stays hidden on the group screen until a search response
                    // returns goods.
                    mShippingFilterView.setVisibility(View.GONE);

                    refreshList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void getGroupQSpecialBanner(String groupNO) {
        try {
            String contentsName = "ShoppingTalkGroupTopSpecialBanner";
            // The banner file uses the same Contents_<group>.json naming as the best sellers.
            String contentsGroup = "Contents_" + groupNO + ".json";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, contentsGroup, BannerDataList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    BannerDataList parsingDataList = (BannerDataList) parsingObject;

                    // The banner appears only when at least one banner parsed; the directory of
                    // the loaded contents is passed on as localFilePath.
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        mGroupQSpecialBanner.setVisibility(View.VISIBLE);
                        setGroupQSpecialBanner(parsingDataList, loadedData.getContentsDir());
                    } else {
                        mGroupQSpecialBanner.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a new looping pager adapter on every call, whose clicks open the banner URL in
     * StyleWebActivity. The page navigator is shown only with more than two banners.
     */
    void setGroupQSpecialBanner(BannerDataList result, String localFilePath) {
        LoopViewPager groupBannerGallery = (LoopViewPager) mGroupQSpecialBanner.findViewById(R.id.group_banner_gallery);
        GalleryNavigator bannerGalleryNavi = (GalleryNavigator) mGroupQSpecialBanner.findViewById(R.id.group_banner_navi);

        ArrayList<BannerDataList.BannerDataItem> list = getDisplayList(result);

        GroupBannerPagerAdapter adapter = new GroupBannerPagerAdapter(getApplicationContext(), list, R.layout.qstyle_item_group_banner, localFilePath, 2) {
            @Override
            public void startActivity(String url) {
                startWebActivity(url);
            }
        };
        groupBannerGallery.setAdapter(adapter);
        groupBannerGallery.setPageNavigation(bannerGalleryNavi);

        if (list.size() <= 2) {
            bannerGalleryNavi.setVisibility(View.GONE);
        } else {
            bannerGalleryNavi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 그룹배너
     * 고정 배너 최대 2개 + 랜덤으로 섞은 배너 최대 2개 노출
     */
    private ArrayList<BannerDataList.BannerDataItem> getDisplayList(BannerDataList result){
        // Keeps at most two fixed banners in their given order, then adds at most two random ones
        // after a shuffle. Example: fixed A, B, C and random X, Y, Z give A, B and two of X, Y, Z
        // in random order, four in all; one fixed banner and no random ones give a list of one.
        ArrayList<BannerDataList.BannerDataItem> nonRandomList = new ArrayList<>();
        ArrayList<BannerDataList.BannerDataItem> randomList = new ArrayList<>();
        ArrayList<BannerDataList.BannerDataItem> displayList = new ArrayList<>();
        for(int i = 0 ; i < result.size(); i++){
            BannerDataList.BannerDataItem item = result.get(i);
            if(item.isRandom()){
                randomList.add(item);
            }else{
                nonRandomList.add(item);
            }
        }

        for(int i = 0 ; i < Math.min(2, nonRandomList.size()); i++){
            displayList.add(nonRandomList.get(i));
        }
        Collections.shuffle(randomList);

        for (int i = 0; i < Math.min(2, randomList.size()); i++) {
            displayList.add(randomList.get(i));
        }

        return displayList;
    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(SearchCategoryActivity.this, StyleWebActivity.class);
        webIntent.putExtra("color", getThemeColor());
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Turns a group's large categories into chips, with names from the multilingual cache keyed by
     * the large-category code.
     */
    private void setDisplayLargeCategorySearchResult(List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        underCategoryList.clear();
        for (ContentsMainCategoryDataList.GdlcData category : gdlcList) {
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();
            data.setCategoryCode(category.getGdlcCode());
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));
            underCategoryList.add(data);
        }

        // Shows the header block the first time chips exist.
        if (mCategoryHeaderRelative.getVisibility() != View.VISIBLE) {
            mCategoryHeaderRelative.setVisibility(View.VISIBLE);
        }

        initCategoryListView();
    }

    /*
     * ListView
     */

    /**
     * 모양 변경에 따라 모양 변경하기
     */
    protected void initByListMode() {
        // Marks the matching layout button and binds its adapter, creating the adapter on first
        // use over wholeItemList. setAdapter runs even when the mode has not changed, so the list
        // is rebound on every call.
        if (mCurrentListMode == ListType.ONE_LIST) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
            if (oneItemAdapter == null) {
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.qstyle_item_search_one, wholeItemList);
            }
            mListView.setAdapter(oneItemAdapter);

        } else if (mCurrentListMode == ListType.TWO_LIST) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two,
                        wholeItemList, R.drawable.qsquare_loading_bg) {
                    @Override
                    public void startActivity(String url) {
                        startWebActivity(url);
                    }
                };
            }
            mListView.setAdapter(twoItemAdapter);

        } else if (mCurrentListMode == ListType.QPLAY_LIST) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(true);
            if (qPlayAdapter == null) {
                qPlayAdapter = new SearchSlidePagerAdapter(getApplicationContext(), wholeItemList, R.layout.qstyle_item_search_slide, R.color.qstyle_basic_color) {
                    @Override
                    public void goGoodsInfo(String openUrl) {
                        startWebActivity(openUrl);
                    }
                };
            }
            // From API level 12 up, the slide adapter is wrapped in SwingBottomInAnimationAdapter,
            // which is given the list view; lower levels bind it directly.
            if (Build.VERSION.SDK_INT > 11) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mListView);
                mListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mListView.setAdapter(qPlayAdapter);
            }
        }
    }

    /**
     * Notifies every adapter that exists, not only the bound one, since all of them read
     * wholeItemList.
     */
    private void refreshList() {
        if (oneItemAdapter != null) {
            oneItemAdapter.notifyDataSetChanged();
        }
        if (twoItemAdapter != null) {
            twoItemAdapter.notifyDataSetChanged();
        }
        if (qPlayAdapter != null) {
            qPlayAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // Group screens and an empty history send nothing; any other entry asks for the next page
        // with the current fields.
        if (mHistoryStack == null || mHistoryStack.isEmpty() || mHistoryStack.peek().searchType.equals("GC")) {
            // 그룹 카테고리에서는 상품 리스트 API 호출하지 않음
        } else {
            requestApiForSearchCategory(); // 상품 리스트 API 호출
        }
    }

    private void requestApiForSearchCategory() {
        // Uses the current fields, so resetVariable finds no change and only increments
        // apiPageNumber, which gives the next page.
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff); // 아이템 리스트
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode); // plusItem 리스트
    }

    /**
     * 필터 검색 호출
     *
     * @param filterDelivery
     */
    private void requestApiForSearchCategoryByFilter(String filterDelivery) {
        // Only filterDelivery differs from the current fields, so paging restarts at 1 only when
        // the filter really changed.
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff); // 아이템 리스트
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode); // plusItem 리스트
    }

    /**
     * 정렬 기준 변경시 호출
     *
     * @param sortType
     */
    private void requestApiForSearchCategoryBySortType(String sortType) {
        // A new sort code makes resetVariable store it and restart at page 1.
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff); // 아이템 리스트
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode); // plusItem 리스트
    }

    /**
     * 대분류 선택시 호출
     *
     * @param gdlcCode
     */
    private void requestApiForSearchCategoryForSearchLargeCategory(String gdlcCode) {
        // Searches the large category with no keyword, while the plus-item request still receives
        // the current searchInput field.
        requestAPIForSearchItems("", sortType, gdlcCode, "", "", filterDelivery, partialMatchOnOff); // 아이템 리스트
        setParamForRequestPlusItemList(searchInput, gdlcCode, "", ""); // plusItem 리스트
    }

    /**
     * api 리퀘스트
     *
     * @param partialMatchOnOff off -> 전체검색, on -> 부분검색
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery, String partialMatchOnOff) {
        // resetVariable stores the new values and sets the page, so the category and search fields
        // read below are the ones it just updated. isChkFilter keeps only the latest request's
        // result.
        this.isChkFilter = resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery);
        // A page-1 request starts a new generation; later pages keep the current one, so their
        // responses are still accepted.
        if (apiPageNumber == 1) {
            mSearchGeneration++;
        }
        // Captured per request, so the callback compares against the generation and page it was
        // sent with, not later values of the fields.
        final int requestGeneration = mSearchGeneration;
        final int requestPageNumber = apiPageNumber;
        String openApiURL;
        String langCode = QstyleUtils.getLangCode(getApplicationContext());

        openApiURL = VolleyRequestManager.getOpenAPIFullUrl("SearchItems7");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        // Asks for 100 items per page; page_no is the value resetVariable has just set.
        jObject.insert("page_size", "100");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", sortType);
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to","");
        jObject.insert("filterDelivery", filterDelivery);

        jObject.insert("partialMatchOnOff", partialMatchOnOff);
        jObject.insert("search_location", "CATEGORY");


        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, SearchResultDataList.class, jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<SearchResultDataList>(getApplicationContext()) {
                    @Override
                    public void onResult(SearchResultDataList parsingJson) {
                        // A response of an earlier search is ignored; the page number is the one
                        // sent with this request.
                        if (requestGeneration != mSearchGeneration) {
                            return;
                        }
                        SearchResultDataList data = parsingJson;

                        // 첫 페이지면 모든 필드 clear
                        if (requestPageNumber == 1) {
                            // A first page clears the list and redraws the trail, then builds
                            // chips from the first group of category results; without category
                            // results, every chip after the up button is removed and the popup
                            // button is disabled.
                            wholeItemList.clear();
                            setHistory();

                            if (data.getArrayOfCategorySearchResult() != null && !data.getArrayOfCategorySearchResult().isEmpty()) {

                                List<SearchResultDataList.CategorySearchResult> categorySearchResult = data
                                        .getArrayOfCategorySearchResult().get(0);

                                setDisplayCategorySearchResult(categorySearchResult);
                            } else {
                                if (mCategoryLinear.getChildCount() > 1)
                                    mCategoryLinear.removeViews(1, mCategoryLinear.getChildCount() - 1);

                                mPopupCategoryBtn.setClickable(false);
                            }

                        }
                        // The overlay and the view that blocks taps on the chips are cleared for
                        // every accepted response.
                        setLoadingViewVisibility(false);
                        mCategoryNonClickView.setClickable(false);
                        mCategoryNonClickView.setVisibility(View.GONE);

                        // An empty page over an empty list shows the no-result screen, unless this
                        // search changed the filter: then the empty list stays, the
                        // filter-no-result texts show and the chips after the up button are
                        // removed. An empty later page over a filled list changes nothing here.
                        if (data.getGoodsList() == null || data.getGoodsList().size() == 0) {

                            if (wholeItemList.size() == 0) {
                                if (!isChkFilter) {
                                    setNoResultView();
                                } else {
                                    refreshList();

                                    // 필터 검색 결과 없음
                                    if (mFilterNoResultText != null)
                                        mFilterNoResultText.setVisibility(View.VISIBLE);
                                    mCategoryHeaderView.findViewById(R.id.category_no_result_text).setVisibility(
                                            View.VISIBLE);
                                    if (mCategoryLinear.getChildCount() > 1)
                                        mCategoryLinear.removeViews(1, mCategoryLinear.getChildCount() - 1);
                                }
                            }
                        } else {
                            // cn 패키지가 아닐 경우 필터를 보여준다.
                            if (mShippingFilterView != null && !getPackageName().equals("net.sytador.qstyle.cn")) {
                                mShippingFilterView.setVisibility(View.VISIBLE);
                                mFilterNoResultText.setVisibility(View.GONE);
                                mCategoryHeaderView.findViewById(R.id.category_no_result_text).setVisibility(
                                        View.GONE);
                            }

                            // Items are appended, so paging grows the list; on page 1 the list
                            // also jumps to the top, since it was cleared above.
                            mSortTypeView.setVisibility(View.VISIBLE);
                            wholeItemList.addAll(data.getGoodsList());
                            refreshList();
                            if (requestPageNumber == 1) {
                                mListView.setSelection(0);
                            }


                        }
                        // Runs after the list is filled, because the sort title's clickable state
                        // depends on the list size.
                        setViewTypeButtonClose(); // 1* 2* Q플레이 크게보기 닫기

                        // Any accepted search response hides the group banner.
                        if (mGroupQSpecialBanner.getVisibility() == View.VISIBLE) {
                            mGroupQSpecialBanner.setVisibility(View.GONE);
                        }

                        // The more button stays only while pages remain. Example: totalPage 3
                        // shows it after pages 1 and 2 and hides it after page 3; totalPage 0
                        // hides it at once.
                        int totalPage = data.getTotalPage();
                        if (totalPage <= requestPageNumber) {
                            mLoadingView.setVisibility(View.INVISIBLE);
                        } else {
                            mLoadingView.setVisibility(View.VISIBLE);
                        }


                        // Tracking pair from this request's own category arguments, the most
                        // specific one winning: a small category gives 594, a middle one 593 and a
                        // large one 592, and none sends an empty code and value. The names here
                        // are the method's parameters, not the fields.
                        String code = "";
                        String value = "";
                        if (!TextUtils.isEmpty(gdlcCode)) {
                            code = "592";
                            value = gdlcCode;
                        }

                        if (!TextUtils.isEmpty(gdmcCode)) {
                            code = "593";
                            value = gdmcCode;
                        }

                        if (!TextUtils.isEmpty(gdscCode)) {
                            code = "594";
                            value = gdscCode;
                        }
                        requestTrakingAPI(code, value);
                    }

                    @Override
                    public void onPm() {
                        // onPm hides the full-screen loading overlay when it exists.
                        if (loadingView != null)
                            loadingView.setVisibility(View.GONE);
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // A network error shows a dialog and hides the overlay if it is showing.
                showNetworkErrorDialog(SearchCategoryActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        // The activity is the tag so backAction and onDestroy can cancel this request with
        // cancelAll.
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
        // The overlay shows after queueing; an accepted response or an error hides it.
        setLoadingViewVisibility(true);
    }

    void setLoadingViewVisibility(boolean isVisible) {
        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 신규 값과 기존 값을 비교하여 변경이 있을때 변경하고 페이지 초기화
     *
     * @param searchInput
     * @param sortType
     * @param gdlcCode
     * @param gdmcCode
     * @param gdscCode
     * @param filterDelivery
     * @return 배송필터가 변경되었는지 여부
     */
    boolean resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode,
                          String filterDelivery) {
        // Compares after mapping null to empty, so a null argument equals a stored empty string.
        // Example: after page 2, choosing sort 2 with the same codes updates the fields, drops the
        // page to 0 and the final increment makes it 1; the same call with unchanged values moves
        // page 2 to 3.
        boolean chkFilter = false;

        if (!checkNull(searchInput).equals(this.searchInput) || !sortType.equals(this.sortType)
                || !checkNull(gdlcCode).equals(this.gdlcCode) || !checkNull(gdmcCode).equals(this.gdmcCode)
                || !checkNull(gdscCode).equals(this.gdscCode)) {
            apiPageNumber = 0;
            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);
        }

        // A filter change alone also restarts paging, and it is the only case that returns true.
        if (!checkNull(filterDelivery).equals(this.filterDelivery)) {
            apiPageNumber = 0;
            this.filterDelivery = checkNull(filterDelivery);
            chkFilter = true;
        }

        this.apiPageNumber++;
        return chkFilter;
    }

    /**
     * Maps null to an empty string; any other value, empty included, is returned as it is.
     */
    String checkNull(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * 검색결과 없음 리스트뷰
     */
    private void setNoResultView() {
        // The no-result list is inflated from its ViewStub once, with a header whose back button
        // steps back through history or leaves the screen, and its best sellers are loaded once.
        if (mNoResultView == null) {
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();

            View noResultHeaderView = inflater.inflate(R.layout.qstyle_view_search_no_result_header, null,
                    false);
            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHistoryStack.size() > 1) {
                        moveBackHistory();
                    } else {
                        mHistoryStack.clear();
                        onBackPressed();
                    }
                }
            });

            mNoResultView.addHeaderView(noResultHeaderView);

            setNoResultBestSellerList10();
        }
        // Shown over the results on every call; moveBackHistory hides it again.
        mNoResultView.setVisibility(View.VISIBLE);

        // mPopupCategory is created in initCategoryListView, so it is null until the category
        // chips are built.
        if (mPopupCategory != null && mPopupCategory.isShowing()) {
            mPopupCategory.dismiss();

            mPopupCategory.initSearchEditTextView();
        }
    }

    /**
     * 검색결과 없을 때 베스트셀러 상위 10개 표시
     */
    void setNoResultBestSellerList10() {


        try {
            // The no-result list always uses group 0's best sellers from Contents_0.json and keeps
            // at most the first ten.
            String groupNo = "Contents_0.json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    if (parsingDataList == null || parsingDataList.size() <= 0) {
                        return;
                    }

                    ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<SytadorSearchAPIResult>();

                    // 10위만 뽑아
                    for (int i = 0; i < Math.min(10, parsingDataList.size()); i++) {
                        bestSellerList10.add(parsingDataList.get(i));
                    }

                    // mNoResultView is set before this load starts, so the adapter binds once the
                    // contents arrive.
                    if (mNoResultView != null) {
                        try {
                            SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(
                                    getApplicationContext(), R.layout.qstyle_item_best_seller_two, bestSellerList10) {
                                @Override
                                public void startActivity(String url) {
                                    startWebActivity(url);
                                }
                            };

                            mNoResultView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 전체 검색_최상단 표시 (카테고리 히스토리)
     */
    private void setHistory() {
        // Rebuilds the trail: each non-empty category name, separated by a bullet image, then the
        // search word after a second bullet, in countColor and bold. Example: names Fashion,
        // empty, Tops, empty with the word red give Fashion, bullet, Tops, bullet, red.
        mTitleTextView.setText("");
        for (int i = 0; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {

                if (!TextUtils.isEmpty(mTitleTextView.getText())) {
                    // The ImageSpan draws the drawable in place of the > character, aligned to the
                    // baseline.
                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray,
                            ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    mTitleTextView.append(sp);
                    mTitleTextView.append("  ");
                }
                mTitleTextView.append(categoryNameHistory[i]);
                mTitleTextView.append("  ");
            }
        }

        if (!TextUtils.isEmpty(searchInput)) {

            if (!TextUtils.isEmpty(mTitleTextView.getText())) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange,
                                ImageSpan.ALIGN_BASELINE), 0, ">".length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                mTitleTextView.append(sp);
                mTitleTextView.append("  ");
            }

            // The color and bold spans cover the whole search word.
            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String countColor = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, searchInput.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTitleTextView.append(sp);

        }

        // The bottom bar receives the new page URI every time the trail is rebuilt.
        mBottomView.setPageUri(getPageUri());
    }

    /**
     * api호출후 다음 카테고리를 설정하기 위해 카테고리 List 형식으로 저장
     *
     * @param categorySearchResult
     */
    private void setDisplayCategorySearchResult(List<SearchResultDataList.CategorySearchResult> categorySearchResult) {
        // Builds the next level of chips from a page-1 response.
        underCategoryList.clear(); // 설정하기 전에 삭제
        for (SearchResultDataList.CategorySearchResult categoryResult : categorySearchResult) {
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();
            // Entries with an empty code or name are skipped.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName()))
                continue;

            // A code with exactly one comma splits into two parts and ends the loop, dropping it
            // and every later entry. Otherwise the first part becomes the chip code: 200123 stays
            // 200123, and a,b,c keeps a.
            String[] temp = categoryResult.getCategoryCode().split(",");

            if (temp.length == 2) {
                break;
            }

            data.setCategoryCode(temp[0]);

            // The name lookup uses the full code from the response, while the chip stores the
            // first part.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));

            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }

        mCategoryHeaderRelative.setVisibility(View.VISIBLE);
        initCategoryListView();
    }

    /**
     * 카테고리 삭제후 새로 UI그려줌
     */
    private void initCategoryListView() {
        // Clears the bar and rebuilds it as the up button, one text chip per entry of
        // underCategoryList and an empty spacer, then refreshes the popup.
        mCategoryLinear.removeAllViews();
        // The up button is created once and calls moveBackHistory when tapped.
        if (categoryUpBtn == null) {
            categoryUpBtn = new ImageButton(getApplicationContext());
            categoryUpBtn.setPadding(5, 0, 0, 0);
            categoryUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveBackHistory();
                }
            });
        }

        // Type 0 hides the button on the first group screen, with no gdlcCode and at most one
        // entry, and shows the active arrow otherwise. Type 1 shows the active arrow when there is
        // history to go back to, and a web-back image on the first screen.
        if (cameFromType == 0) {
            if (TextUtils.isEmpty(gdlcCode) && mHistoryStack.size() <= 1) { // 그룹 첫화면
                categoryUpBtn.setBackgroundResource(R.drawable.shopping_home_group_up_selector);
                categoryUpBtn.setVisibility(View.GONE);
            } else {
                // 이전
                categoryUpBtn.setBackgroundResource(R.drawable.qstyle_btn_category_up_activate);
                categoryUpBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // 검색에서 들어온 경우
            if (mHistoryStack.size() > 1) {
                categoryUpBtn.setBackgroundResource(R.drawable.qstyle_btn_category_up_activate);
                categoryUpBtn.setVisibility(View.VISIBLE);
            } else {
                categoryUpBtn.setBackgroundResource(R.drawable.comm_btn_category_web_back);
                categoryUpBtn.setVisibility(View.VISIBLE);
            }
        }

        mCategoryLinear.addView(categoryUpBtn);

        for (int i = 0; i < underCategoryList.size(); i++) {
            TextView categoryText = new TextView(getApplicationContext());
            categoryText.setTextColor(getResources().getColorStateList(R.color.text_search_category));
            categoryText.setGravity(Gravity.CENTER);

            int padding = QstyleUtils.dipToPx(getApplicationContext(), 7);
            categoryText.setPadding(padding, 0, padding, 0);

            String categoryName = underCategoryList.get(i).getCategoryName();
            // Count with locale grouping, for example 1234 as (1,234) in an English locale.
            String categoryCount = String.format("(%,d)", underCategoryList.get(i).getResultCount());
            SpannableStringBuilder sp = new SpannableStringBuilder(categoryName);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, categoryName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Large-category chips without a search word show only the name; every other chip
            // shows its count on a second line.
            if (TextUtils.isEmpty(searchInput) && underCategoryList.get(i).getCategoryCode().startsWith("1")) {
                categoryText.append(sp);
            } else {
                categoryText.append(sp);
                categoryText.append(" \n" + categoryCount);
            }

            // The index is captured per chip, and a tap drills into the entry at that position of
            // underCategoryList as it stands when tapped.
            final int index = i;
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveDownCategory(index);
                }
            });

            mCategoryLinear.addView(categoryText);
        }

        View endView = new View(getApplicationContext());
        endView.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.category_end_empty), ViewGroup.LayoutParams.MATCH_PARENT));
        mCategoryLinear.addView(endView);

        mCategoryLinear.requestChildFocus(null, categoryUpBtn);

        // The popup is refreshed each time the chips are rebuilt, so both show the same list.
        initPopupCategory();
    }

    /**
     * 팝업 카테고리
     */
    private void initPopupCategory() {
        // The popup is created once; tapping its items drills down like the chips, and its search
        // box runs innerSearch.
        if (mPopupCategory == null) {
            mPopupCategory = new CategoryPopup(getApplicationContext()) {
                @Override
                public void onItemClickAction(int position) {
                    moveDownCategory(position);
                }

                @Override
                public void onSearchAction(String str) {
                    innerSearch(str);
                }
            };
        }
        mPopupCategoryBtn.setVisibility(View.VISIBLE);
        mPopupCategory.setTitleText(getString(R.string.search_in_result_popup));
        // The third keyword slot and the current trail text are passed to the popup along with the
        // chips.
        mPopupCategory.initDatas(searchInput, underCategoryList, searchHistory[2], mTitleTextView.getText());

        mPopupCategoryBtn.setClickable(true);
        mPopupCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupCategory.isShowing()) {
                    mPopupCategory.dismiss();
                } else {
                    mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_close_btn);
                    // The popup drops below the header, right-aligned with a 10 dp margin.
                    // Example: header 1080 px, popup 600 px and 10 dp as 30 px at density 3 give
                    // an x offset of 450.
                    mPopupCategory.showAsDropDown(mCategoryHeaderRelative, mCategoryHeaderRelative.getWidth() - mPopupCategory.getWidth() - QstyleUtils.dipToPx(getApplicationContext(), 10), 0);
                }
            }
        });

        // When the popup closes, the button goes back to its more image.
        mPopupCategory.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupCategoryBtn.setImageResource(R.drawable.qstyle_shopping_home_category_popup_more_btn);
            }
        });
    }

    void innerSearch(String innerStr) {
        // Adds a keyword within the current results. Keywords are copied up to the first empty
        // slot, which takes the new one. Example: slots {bag, null, null} and input red give {bag,
        // red, null}; with all three slots filled, empty stays 0, so slot 0 is replaced.
        String[] newKeyword = new String[3];
        String filter = filterDelivery;
        int empty = 0;

        for (int i = 0; i < searchHistory.length; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                empty = i;
                break;
            } else {
                newKeyword[i] = searchHistory[i];
            }
        }

        // The new search text is the current text plus a space and the trimmed input, so bag and
        // red give bag red.
        String research = searchInput + " " + innerStr.trim();
        newKeyword[empty] = innerStr.trim();

        // The category arrays are shared with the previous entry, not copied.
        String[] newCode = categoryCodeHistory; // 현재카테고리 이력에 그대로 담아
        String[] newName = categoryNameHistory;

        SearchHistory newSearch = new SearchHistory("KW", research, filter, newCode, newName, newKeyword); // 역사스택에 쌓는다
        mHistoryStack.push(newSearch);
        // Partial matching stays off for this and every later paging, sort and filter request on
        // this screen.
        partialMatchOnOff = "off";
        // The search runs from the entry just pushed.
        initSearch();
    }

    /**
     * 선택한 하위 카테고리를 mHistoryStack에 쌓고 검색 호출
     *
     * @param index
     */
    private void moveDownCategory(int index) {
        // An index outside underCategoryList does nothing.
        if (underCategoryList != null && underCategoryList.size() > index) {
            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();

            /*
             * 카테고리 정보세팅
             */
            String searchType = "";
            // The first digit of the chip code sets the level: 1 starts a new large category, 2
            // adds a middle one under the current large one, 3 adds a small one under the current
            // large and middle ones. Example: trail codes {5, 100, null, null} and chip 200300
            // give {5, 100, 200300, null} with type MC. Any other first digit keeps only the
            // group, with an empty type.
            String[] newCode = new String[4];
            String[] newName = new String[4];

            newCode[0] = categoryCodeHistory[0]; // 그룹카테고리코드
            newName[0] = categoryNameHistory[0]; // 그룹카테고리네임
            // Keywords and search text carry over, and the keyword array is shared by reference.
            String[] newKeyword = searchHistory; // 현재 카테고리 이력의 검색키워드 그대로 저장
            String filter = filterDelivery;
            // 대분류
            if (categoryKey.startsWith("1")) {
                newName[1] = categoryName;
                newCode[1] = categoryKey;
                searchType = "LC";
            } else if (categoryKey.startsWith("2")) {
                newCode[1] = categoryCodeHistory[1]; // 대분류코드(상단에서담아놓은거)
                newName[1] = categoryNameHistory[1]; // 대분류네임(상단에서담아놓은거)
                newName[2] = categoryName;
                newCode[2] = categoryKey;
                searchType = "MC";
            } else if (categoryKey.startsWith("3")) {
                newCode[1] = categoryCodeHistory[1]; // 대분류코드(상단에서담아놓은거)
                newName[1] = categoryNameHistory[1]; // 대분류네임(상단에서담아놓은거)
                newName[2] = categoryNameHistory[2]; // 중분류네임(상단에서담아놓은거)
                newCode[2] = categoryCodeHistory[2]; // 중분류코드(상단에서담아놓은거)
                newName[3] = categoryName;
                newCode[3] = categoryKey;
                searchType = "SC";
            }

            String searchWord = searchInput; // 현재 카테고리 이력의 검색키워드 그대로 저장
            // The entry also stores the filter active before this step, which moveBackHistory
            // restores when the entry is popped.
            SearchHistory newSearch = new SearchHistory(searchType, searchWord, filter, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch); // 캡슐화된 검색정보를 넣어준다.
            initSearch();

        }
    }

    /**
     * 이전 버튼 누를시 이전 카테고리 검색 조회, 더 이상 이전이 없으면 finish
     */
    protected void moveBackHistory() {
        // Hides both no-result displays before going back.
        if (mNoResultView != null && mNoResultView.getVisibility() == View.VISIBLE) {
            mNoResultView.setVisibility(View.GONE);
        }

        if (mCategoryHeaderView.findViewById(R.id.category_no_result_text).getVisibility() == View.VISIBLE) {
            mCategoryHeaderView.findViewById(R.id.category_no_result_text).setVisibility(View.GONE);
        }

        if (mHistoryStack.size() > 1) { // 2개 이상이면 뒤로갈 페이지가 있음
            // Reading the filter before pop restores the filter that was active when the popped
            // entry was pushed.
            filterDelivery = mHistoryStack.peek().filterDelivery;
            mHistoryStack.pop();
            initSearch();
        } else {
            // 아직 이전 페이지 없을 경우
            if (cameFromType == 0) { // 마켓

                // At a single large-category entry of a type 0 screen, going back rebuilds the
                // group that holds gdlcCode instead of leaving.
                if (!TextUtils.isEmpty(gdlcCode)) { // 대분류 단계

                    //카테고리JSON에서 그룹번호와 그룹이름을 가져오자
                    int groupIndex = 0;
                    String groupName = "";

                    // The break ends only the inner loop, so when several groups list the same
                    // code the last one wins; with no match, group number 0 and an empty name are
                    // used.
                    for (int group = 0; group < categoryList.size(); group++) {
                        for (int lc = 0; lc < categoryList.get(group).getGdlcList().size(); lc++) {
                            if (gdlcCode.equals(categoryList.get(group).getGdlcList().get(lc).getGdlcCode())) {
                                groupIndex = categoryList.get(group).getGrNumber();
                                groupName = categoryList.get(group).getGrName();
                                break;
                            }
                        }
                    }
                    // gdlcCode is cleared before the group entry is built, so the up button logic
                    // sees a first group screen.
                    gdlcCode = "";
                    String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(groupIndex), groupName);
                    filterDelivery = mHistoryStack.peek().filterDelivery;
                    mHistoryStack.pop();
                    // The pop empties the stack, then initSearch pushes a new group entry, leaving
                    // exactly one.
                    initSearch(multiName, "", groupIndex); // 스택을 비우고 상위 그룹 화면으로 전환
                } else { // 그룹 단계
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * One navigation step: its type (GC, LC, MC, SC, KW or empty), search text, the shipping
     * filter stored when it was pushed, and the category and keyword arrays.
     */
    class SearchHistory {
        String searchType;
        String searchInput;
        String filterDelivery;

        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];

        public SearchHistory() {
        }

        public SearchHistory(String searchType, String searchInput, String filterDelivery, String[] categoryCode,
                             String[] categoryName, String[] keyword) {
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.filterDelivery = filterDelivery;

            // The arrays are kept as given, so a change to a shared array shows up in every entry
            // that holds it.
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
            this.keyword = keyword;
        }
    }

    /**
     * Picks the plus-item query from the most specific input: a small category beats a middle one,
     * which beats a large one, and a search word sets type KW while the category code stays.
     * Example: large 100 and middle 200 with no keyword send MC with 200.
     */
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode) {
        String plusType = "";
        String keyword = "";
        String categoryCode = "";
        String adultYn = "Y";

        if (!TextUtils.isEmpty(gdlcCode)) {
            plusType = "LC";
            categoryCode = gdlcCode;
        }

        if (!TextUtils.isEmpty(gdmcCode)) {
            plusType = "MC";
            categoryCode = gdmcCode;
        }

        if (!TextUtils.isEmpty(gdscCode)) {
            plusType = "SC";
            categoryCode = gdscCode;
        }

        if (!TextUtils.isEmpty(searchInput)) {
            plusType = "KW";
            keyword = searchInput;
        }

        // A search word combined with a middle or small category sends no request and hides the
        // plus-item header.
        if (plusType.equals("KW") && (!TextUtils.isEmpty(gdmcCode) || !TextUtils.isEmpty(gdscCode))) {
            mPlusItemHeaderView.hide();
        } else {
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    /**
     * 플러스아이템 리스트 받아오기
     */
    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {
        String openApiURL;
        QstyleUtils.getLangCode(getApplicationContext());

        openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetPlusItemList");

        CommJsonObject jObject = new CommJsonObject();
        // adult_yn is Y in every request, because the only caller passes Y.
        jObject.insert("plus_type", plusType);
        jObject.insert("keyword", keyword);
        jObject.insert("category_cd", categoryCode);
        jObject.insert("adult_yn", adultYn);

        GsonRequest plusListRequest = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, PlusItemDataList.class, jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<PlusItemDataList>(getApplicationContext()) {
                    @Override
                    public void onResult(PlusItemDataList parsingJson) {
                        PlusItemDataList data = parsingJson;

                        // A null or empty answer hides the plus-item header; otherwise it is
                        // filled under a title that depends on whether the top entry is a group
                        // screen.
                        if (data == null || data.size() <= 0) {

                            mPlusItemHeaderView.hide();
                        } else {
                            int titleId = R.string.plus_items;

                            if (mHistoryStack != null && !mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("GC")) {
                                titleId = R.string.menu_deal_plus;
                            }
                            mPlusItemHeaderView.initPlusItemHeader(titleId, data);
                        }
                    }

                    @Override
                    public void onPm() {
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchCategoryActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        // Tagged with the activity like the item request, so both are cancelled together.
        plusListRequest.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(plusListRequest);
    }

    @Override
    public void onBackPressed() {
        // An open right drawer closes first; otherwise back goes through backAction and its
        // history handling.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            backAction();
        }
    }

    // bottom list view click
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();

        // Header and footer rows return null data and are skipped, as are items with an empty
        // goods number; the rest open the goods page with gdNo as goodscode.
        if (parent.getAdapter().getItem(position) != null && !TextUtils.isEmpty(((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo())) {
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo());

            startWebActivity(openUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged with this activity are cancelled before teardown, so their
        // responses are not delivered.
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);
        if (mBottomView != null)
            mBottomView.onDestroyView();
        super.onDestroy();
    }

    /**
     * Called by the sort buttons; repeating the current code sends nothing.
     */
    public void changeGroup(String type) {
        // 정렬기준 누를시 호출되는 루틴
        if (!type.equals(sortType))
            requestApiForSearchCategoryBySortType(type);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The current screen is stored through ScreenShotManager on every pause.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

}
