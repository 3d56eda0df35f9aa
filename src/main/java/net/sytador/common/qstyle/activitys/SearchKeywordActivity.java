/*
 * Runs a product search screen. Result pages come from a search API into one shared item list, and
 * that list is shown through one of three interchangeable adapters. The user can narrow the search
 * by category, delivery filter, sort order or extra keywords. Each narrowing step pushes a
 * SearchHistory snapshot onto a stack, and setLastSearch replays the top snapshot, so going back
 * is a pop followed by a fresh request. resetVariable decides from the changed parameters whether
 * a request starts at page 1 or asks for the next page, and a generation counter drops responses
 * of a search that has since been replaced. A page-1 response also rebuilds the category header,
 * breadcrumb and keyword panels, while a second request fills an optional plus-item header above
 * the list.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.adapter.SearchArrayAdapter;
import net.sytador.common.adapter.SearchKeywordCategoryAdapter;
import net.sytador.common.adapter.SearchNoResultListAdapter;
import net.sytador.common.adapter.SearchSlidePagerAdapter;
import net.sytador.common.adapter.SearchTwoArrayAdapter;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.jsonentity.common.SearchResultDataList.CategorySearchResult;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.PlusItemDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.BottomNavigationView.ButtonClickListener;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.qstyle.views.VerticalFlowMenuView;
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
import net.sytador.common.views.SearchPlusItemHeader;
import net.sytador.common.views.ShippingFilterView;
import net.sytador.common.views.ShippingFilterView.OnCheckedChangeListener;
import net.sytador.common.views.UnInterceptableListView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

/**
 * Handles taps on result rows itself through onItemClick; initListView registers the activity as
 * the list's item click listener.
 */
public class SearchKeywordActivity extends QBaseActivity implements OnItemClickListener {

    /**
     * Blocks further page loads from the scroll listener. It is set true when a load starts,
     * cleared only when a response brings goods, and left true after an empty page so paging
     * stops.
     */
    private boolean mIsMoreLoading = false;
    /**
     * Initial value only; resetForInitGoodsListView switches to oneList before the first request
     * is sent.
     */
    private ListType mCurrentListMode = ListType.twoList;

    /**
     * Page number of the request being built. resetVariable sets it to 1 when any search input
     * changes and otherwise increments it; clearVariable sets it to 0 so the next request becomes
     * page 1.
     */
    private int apiPageNumber = 0;
    /**
     * Raised once for every page-1 request. Each response compares the value captured when it was
     * sent and is ignored if a newer search has started since.
     */
    private int mSearchGeneration = 0;
    /**
     * Last firstVisibleItem reported by onScroll; onScrollStateChanged reads it to decide whether
     * to hide or show the category header.
     */
    private int tempState = 0;
    private UnInterceptableListView mListView;
    private ListView mNoResultView;
    private DoubleDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    // keyboard
    KeywordSearchView mKeywordSearchView;

    // Top layout
    RelativeLayout mSortRelative;
    Button mSortBestButton;
    Button mSortNewButton;
    Button mSortHighButton;
    Button mSortLowButton;

    Button mSortTitleButton;
    ImageButton mListButton;
    ImageButton mGalleryButton;
    ImageButton mPagerButton;

    private SearchPlusItemHeader mPlusItemHeaderView;

    ProgressBar mHeaderProgress;
    EditText mGoodsInputEdit;

    RelativeLayout mKeywordInnerRelative;
    RelativeLayout mKeywordCategoryRelative;

    /**
     * Single backing list shared by all three result adapters, so switching view mode needs no new
     * request. Page 1 clears it and later pages append to it.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<SytadorSearchAPIResult>();
    /**
     * Category entries taken from the first category group of a page-1 response. They feed the
     * collapsed header rows, the expanded list and the total result count.
     */
    private ArrayList<CategorySearchResult> underCategoryList = new ArrayList<CategorySearchResult>();

    Button mKeywordMoreButton;

    private ShippingFilterView mShippingFilterView;

    // List
    private View mFooterLoadingLayout;
    private View mFilterView, mSortTypeHeaderView;
    private TextView mFilterNoResultText;
    private View mLoadingView;

    /**
     * Created lazily in initByListMode and kept for the life of the activity; refreshList notifies
     * whichever of these exist.
     */
    SearchArrayAdapter oneItemAdapter;
    SearchTwoArrayAdapter twoItemAdapter;
    SearchSlidePagerAdapter qPlayAdapter;

    private BottomNavigationView mBottomView;
    CommLoadingView loadingView;

    /**
     * Search snapshots with the active search on top. backAction pops while more than one entry
     * remains and finishes the activity otherwise.
     */
    Stack<SearchHistory> mHistoryStack = new Stack<SearchHistory>();
    /**
     * Working copies of the top snapshot's arrays. Slots 1 to 3 hold the codes and names set for
     * LC, MC and SC steps by moveDownCategory; slot 0 is copied along but never filled here.
     */
    String[] categoryCodeHistory = new String[4];
    String[] categoryNameHistory = new String[4];
    /**
     * Keyword slots: slot 0 holds the starting keyword, and innerSearch fills the following slots
     * in order.
     */
    String[] searchHistory = new String[3]; // depth 2까지만 제공

    String searchInput = "";
    /**
     * Code sent as sort_type. The sort buttons carry their codes as tags, and changeGroup requests
     * only when the code differs from this one.
     */
    String sortType = "1";
    /**
     * Category codes of the active request. resetVariable compares new values against these to
     * decide whether paging restarts.
     */
    String gdlcCode = "", gdmcCode = "", gdscCode = "";
    /**
     * Delivery filter of the active request. Changing it restarts paging and marks the response as
     * filtered.
     */
    String filterDelivery = "";
    protected boolean mIsPopupWebview;
    boolean mIsRootUrlReload;
    LayoutInflater inflater;

    View mTouchDisableView;
    ListView categoryListView;
    LinearLayout categorySmallLinear;

    RelativeLayout historyRelative;
    TextView historyText1;
    TextView historyText2;
    TextView historyText3;
    boolean isChkFilter;

    private enum ListType {
        oneList, twoList, qPlayList
    }

    /**
     * Snapshot of one search step. The arrays are stored by reference, so a snapshot built from
     * the working arrays shares them with the fields that hold them.
     */
    class SearchHistory {
        String searchType; // KW(keyword), LC(large category), MC(mid category), SC(small
                       // category)
        String searchInput;
        String filterDelivery;
        String[] categoryCode = new String[4];
        String[] categoryName = new String[4];
        String[] keyword = new String[3];

        public SearchHistory() {
        }

        public SearchHistory(String searchType, String searchInput, String filterDelivery, String[] categoryCode, String[] categoryName, String[] keyword) {
            this.searchType = searchType;
            this.searchInput = searchInput;
            this.filterDelivery = filterDelivery;
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
            this.keyword = keyword;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_search_keyword);

        init();
        initSideMenu();
    }

    /**
     * Wires the floating button to open the drawer at the end edge, and routes the drawer menu's
     * share and history actions back into this screen.
     */
    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setThemeColor(getThemeColor());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        View view = (View) findViewById(R.id.floatingTodaysView);
        view.setOnClickListener(new View.OnClickListener() {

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
                // Runs the share action 200 ms after asking the drawer to close.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        searchKeywordShare();
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                // The history popup belongs to the bottom bar and opens 200 ms after the drawer is
                // told to close.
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

    /**
     * Shows the full-screen loader at once and defers building the list. The keyword comes from
     * the launching intent's "keyword" extra.
     */
    void init() {
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);
        loadingView.setThemeColor(getThemeColor());

        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        findViewById(R.id.header_background).setBackgroundColor(getThemeColor());
        mKeywordSearchView.setThemeColor(getThemeColor());
        loadingView.setVisibility(View.VISIBLE);
        inflater = getLayoutInflater();

        final String keyword = getIntent().getStringExtra("keyword");

        // Delayed by the platform's medium animation time. List setup and the first search
        // therefore run only after this delay, not inside onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initGoodsListView(keyword);
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));

        initBottomView();
        updateMultiLang();
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    /**
     * Connects the bottom bar's buttons to this screen's actions; the share button is enabled
     * before any search result exists.
     */
    private void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new ButtonClickListener() {
            
            @Override
            public void moveScroll() {
                // Position 0 is the first header view, so this scrolls above the plus-item header
                // as well as the items.
                mListView.setSelectionFromTop(0, 0);
            }
            
            @Override
            public void goFoward() {
            }
            
            @Override
            public void share() {
                searchKeywordShare();
            }
            
            @Override
            public void goBack() {
                backAction();
            }
            
            @Override
            public void goCart() {
                // The cart page opens in its own activity with the theme color, and
                // FLAG_ACTIVITY_REORDER_TO_FRONT reuses an existing instance in the task.
                String rootUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
                Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                cartIntent.putExtra("color", getThemeColor());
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
     * Steps back through search snapshots while more than one exists. The bottom entry is the
     * starting search, so leaving it closes the screen.
     */
    private void backAction() {
        if (mHistoryStack.size() > 1) {
            moveBackHistory();
        } else {
            mHistoryStack.clear();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores a fixed string entry in the state bundle before the superclass saves its own
        // state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_KEY");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-shows the search header if something hid it, restoring the current search text and
        // collapsing the suggestion list.
        if (mKeywordSearchView != null && mKeywordSearchView.isShown() == false) {
            mKeywordSearchView.setVisibility(View.VISIBLE);
            mKeywordSearchView.getmSearchEdit().setText(searchInput);
            mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
        }
    }

    private void initGoodsListView(final String keyword) {
        // Order matters: the header views and the footer must exist before initListView adds them,
        // and initSortTypeHeaderView creates the view-type buttons that initByListMode selects
        // during initSearch.
        initHeaderView();

        // 배송 필터
        initShippingFilterView();
        // list
        initListView();
        initSearch(keyword);
    }

    /**
     * Used after the history stack changes. Clearing the category codes and the page number makes
     * the next request a fresh page 1 built from the new top snapshot.
     */
    private void initSearch() {
        gdlcCode = ""; gdmcCode = ""; gdscCode = "";
        clearVariable();
        setLastSearch();
    }
    
    private void initSearch(final String keyword) {
        // The page number is reset first, so the keyword request built next becomes page 1 and
        // raises the generation.
        clearVariable();
        resetForInitGoodsListView(keyword);
    }
    
    private void resetForInitGoodsListView(final String keyword) {
        // Fresh arrays, so the first snapshot shares no storage with any earlier working arrays.
        // Only keyword slot 0 is filled.
        String[] categoryCodeHistory  = new String[4];
        String[] categoryNameHistory  = new String[4];
        String[] searchHistory  = new String[3];
        
        mCurrentListMode = ListType.oneList;
        
        searchHistory[0] = keyword;
        String searchType = "KW"; // KW(keyword), LC(large category), MC(mid category), SC(small category), GC(gscode)

        // Attaches the one-column adapter before the request, so the response has an adapter to
        // notify.
        initByListMode();
        
        // Sent before the snapshot is pushed. Volley delivers responses on the main thread after
        // this method returns, so initKeywordHeaderView later finds the pushed entry.
        requestApiForSearchCategoryForSearchLargeCategory(keyword);

        // 검색 이력 세이브
        SearchHistory newSearch = new SearchHistory(searchType, keyword, "", categoryCodeHistory, categoryNameHistory, searchHistory);
        mHistoryStack.push(newSearch);
        
        this.categoryCodeHistory = categoryCodeHistory;
        this.categoryNameHistory = categoryNameHistory;
        this.searchHistory = searchHistory;
        this.filterDelivery = "";
        
        // Shows the starting keyword in the search box and keeps the suggestion list closed.
        mKeywordSearchView.getmSearchEdit().setText(keyword);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
    }
    
    void setLastSearch() {
        // Only the slide adapter is notified before replaying the snapshot.
        if (mCurrentListMode == ListType.qPlayList) {
            if (qPlayAdapter != null) {
                qPlayAdapter.notifyDataSetChanged();
            }
        }

        categoryCodeHistory  = new String[4];
        categoryNameHistory  = new String[4];
        searchHistory  = new String[3];

        // peek requires a non-empty stack; every caller reaches this after a push or after a pop
        // that left at least one entry.
        SearchHistory currentSearch = mHistoryStack.peek();

        searchInput = currentSearch.searchInput;

        categoryCodeHistory  = currentSearch.categoryCode;
        categoryNameHistory  = currentSearch.categoryName;
        searchHistory  = currentSearch.keyword;
        
        if (mShippingFilterView != null) {
            mShippingFilterView.setTextCheckedState(filterDelivery);
        }
        
        // Partial matching stays on only while no second keyword exists. For example, keywords
        // ["bag", null, null] give "on", while ["bag", "red", null] give "off".
        String s = (TextUtils.isEmpty(searchHistory[1])) ? "on" : "off";
        partialMatchOnOff = s;
        
        // Uses the filterDelivery field, not the snapshot's value; moveBackHistory sets the field
        // before the replay. Category codes come from slots 1 to 3.
        requestAPIForSearchItems(searchInput, sortType, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3], filterDelivery, s);
        setParamForRequestPlusItemList(searchInput, categoryCodeHistory[1], categoryCodeHistory[2], categoryCodeHistory[3]);

        // keyboard header
        mKeywordSearchView.getmSearchEdit().setText(searchInput);
        mKeywordSearchView.getmKeywordListView().setVisibility(View.GONE);
    }

    /**
     * Wires the search header's focus, close, keyboard and suggestion actions, then builds the
     * list header and footer views.
     */
    private void initHeaderView() {
        mKeywordSearchView.setVisibility(View.VISIBLE);
        mKeywordSearchView.getmSearchEdit().setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The close button is visible only while the search box has focus.
                if (hasFocus) {
                    mKeywordSearchView.getmCloseButton().setVisibility(View.VISIBLE);
                } else {
                    mKeywordSearchView.getmCloseButton().setVisibility(View.GONE);
                }
            }
        });
        
        mKeywordSearchView.getmCloseButton().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mKeywordSearchView.hideKeywordListView();
                mKeywordSearchView.getmSearchEdit().clearFocus();
            }
        });
        
        mKeywordSearchView.getmSearchEdit().setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = v.getText().toString().trim();
                    // The keyboard search action ignores empty text and the text already being
                    // searched. The go button below has no such equality check.
                    if (!TextUtils.isEmpty(searchWord) && !searchInput.equals(searchWord)) {
                        mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                        mKeywordSearchView.goSearch(searchWord);
                    }
                }
                // Returning true consumes every editor action, including ones that are not
                // IME_ACTION_SEARCH.
                return true;
            }
        });
        
        mKeywordSearchView.getmGoSearchButton().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String searchWord = mKeywordSearchView.getmSearchEdit().getText().toString().trim();
                if (!TextUtils.isEmpty(searchWord)) {
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
            }
        });
        
        mKeywordSearchView.getmKeywordListView().setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String searchWord = ((TextView) view).getText().toString().trim();
                if (!TextUtils.isEmpty(searchWord)) {
                    mKeywordSearchView.getmKeywordListView().saveSearchHistory(searchWord);
                    mKeywordSearchView.goSearch(searchWord);
                }
            }
        });

        mIsPopupWebview = false;
        mIsRootUrlReload = false;

        // header view
        if (mSortTypeHeaderView == null) {
            // Inflated here if absent; initSortTypeHeaderView reuses this same instance.
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }

        if (mKeywordCategoryRelative == null) {
            mKeywordCategoryRelative = (RelativeLayout) findViewById(R.id.keyword_search_header);
        }

        initPlusItemHeaderView();
        initSortTypeHeaderView();
        initListFooterView();

        // 빈 영역 터치시 키보드 숨김
        FrameLayout emptyFrame = (FrameLayout) findViewById(R.id.empty_frame);

        // Hides the keyboard on the first touch of the empty area.
        emptyFrame.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeywordSearchView.getmSearchEdit().getWindowToken(), 0);
                }
                // Returning false lets the touch continue to other handlers after the keyboard is
                // hidden.
                return false;
            }
        });
    }

    private void initPlusItemHeaderView() {
        // Created once; initListView adds this instance as the first list header.
        if (mPlusItemHeaderView == null) {
            mPlusItemHeaderView = new SearchPlusItemHeader(getApplicationContext());
        }
    }

    /**
     * Each view-type button carries its ListType as a tag and each sort button its sort code. One
     * shared listener per group reads the tag, so adding a button only needs a tag and the
     * listener.
     */
    private void initSortTypeHeaderView() {
        if (mSortTypeHeaderView == null) {
            mSortTypeHeaderView = inflater.inflate(R.layout.comm_view_sort_type_change, null, false);
        }

        mListButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_list_button);
        mListButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n), getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        mListButton.setTag(ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n), getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) mSortTypeHeaderView.findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n), getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) mSortTypeHeaderView.findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) mSortTypeHeaderView.findViewById(R.id.sorttype_title_button);
        mSortTitleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sort panel, and swaps the title's background and bullet to match the
                // open or closed state.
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

        // The title starts with the label of the button tagged "1", matching the initial sortType
        // value.
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Changing mode only swaps the adapter over the same wholeItemList; no request is
            // sent.
            mCurrentListMode = (ListType) v.getTag();
            initByListMode();

            // 타입 체인지 버튼 비활성화 체크
            setViewTypeButtonClose();
        }
    };

    /**
     * Always closes the sort panel. The title works as a toggle only when a search exists and at
     * least one item is loaded; otherwise it is not clickable and shows no bullet.
     */
    void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);

        // 리스트가 있을 때만 버튼 활성화
        if (mHistoryStack != null && !mHistoryStack.isEmpty() && wholeItemList.size() > 0) {
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        } else {
            mSortTitleButton.setClickable(false);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View sender) {
            // changeGroup requests only if the code differs from the current sortType. The panel
            // and title label are updated either way.
            changeGroup((String) sender.getTag());
            setViewTypeButtonClose(); // 타입 체인지 버튼 비활성화 처리를 위함
            mSortTitleButton.setText(((Button) sender).getText());
        }
    };

    /**
     * The filter view is built once inside a RelativeLayout wrapper, and the wrapper, not the
     * filter itself, is added as a list header in initListView.
     */
    protected void initShippingFilterView() {
        if (mFilterView == null) {
            mFilterView = new RelativeLayout(getApplicationContext());

            mShippingFilterView = new ShippingFilterView(getApplicationContext());
            mShippingFilterView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(String filter) {
                    // A filter change collapses the keyword panel and requests with the new
                    // filter. resetVariable then restarts at page 1 and flags the request as
                    // filtered.
                    closeKeywordMore();
                    requestApiForSearchCategoryByFilter(filter);
                }
            });

            mFilterNoResultText = (TextView) mShippingFilterView.findViewById(R.id.filter_no_result);

            ((RelativeLayout) mFilterView).addView(mShippingFilterView);
            // Shown later by a response that carries goods.
            mShippingFilterView.setVisibility(View.GONE); // 초기에는 보이지않게 한다. 검색 리스트가 보이면 화면에 나오게 한다.
        }
    }

    private void initListFooterView() {
        // Footer spinner built once; setLoadingViewVisibility shows it only for pages after the
        // first.
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = inflater.inflate(R.layout.comm_loading_layout, null, false);
            mLoadingView = (View) mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        mListView = (UnInterceptableListView) findViewById(R.id.list_listview);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mListView.setFastScrollEnabled(true);

        mListView.setOnItemClickListener(this);
        mListView.setCacheColorHint(0);

        // Threshold for the first-visible position that hides the category header during
        // scrolling.
        final int SCROLL_TO_TOP = 1;

        // Image loading pauses during flings but not during ordinary scrolling; the inner listener
        // handles the header and paging.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Above 1 means the list is past its second row, which collapses the keyword panel
                // and hides the category header. At 0 the header is shown again, and at exactly 1
                // it is left as it is.
                if (tempState > SCROLL_TO_TOP) {
                    if (mKeywordCategoryRelative != null) {
                        if (mKeywordCategoryRelative.getVisibility() == View.VISIBLE) {
                            closeKeywordMore();
                            mKeywordCategoryRelative.setVisibility(View.GONE);
                        }
                    }
                } else if (tempState == 0) {
                    if (mKeywordCategoryRelative != null) {
                        if (mKeywordCategoryRelative.getVisibility() != View.VISIBLE) {
                            mKeywordCategoryRelative.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                tempState = firstVisibleItem;
                // Near-end check. For example, with 104 rows in all (items plus headers and
                // footer), first visible 95 and 7 visible, 102 reaches 104 - 2 and the next page
                // is requested once.
                if (firstVisibleItem > 0) {
                    int count = firstVisibleItem + visibleItemCount;
                    if (count >= (totalItemCount - 2)) {
                        if (mIsMoreLoading == false) {
                            // The request completes asynchronously, so the flag set right after is
                            // in place before any response arrives.
                            loadData();
                            mIsMoreLoading = true;
                        }
                    }
                }
            }
        }));

        if (Integer.parseInt(Build.VERSION.SDK) > 8) {
        }

        // Three headers in this order, so adapter positions seen by onItemClick include them.
        mListView.addHeaderView(mPlusItemHeaderView);
        mListView.addHeaderView(mSortTypeHeaderView);
        mListView.addHeaderView(mFilterView);
        mListView.addFooterView(mFooterLoadingLayout);
    }
    
    /**
     * Opens a URL in the in-app web activity; the list and pager adapters call back into it.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(this, StyleWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Highlights the chosen view-type button and attaches the matching adapter, creating it on
     * first use. All three adapters wrap wholeItemList.
     */
    protected void initByListMode() {
        if (mCurrentListMode == ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
            if (oneItemAdapter == null) {
                oneItemAdapter = new SearchArrayAdapter(getApplicationContext(), R.layout.qstyle_item_search_one, wholeItemList);
            }

            mListView.setAdapter(oneItemAdapter);
        } else if (mCurrentListMode == ListType.twoList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
            if (twoItemAdapter == null) {
                twoItemAdapter = new SearchTwoArrayAdapter(getApplicationContext(), R.layout.comm_item_search_two, wholeItemList, R.drawable.qsquare_loading_bg) {
                    @Override
                    public void startActivity(String url) {
                        startWebActivity(url);  
                    }
                };
            }

            mListView.setAdapter(twoItemAdapter);
        } else if (mCurrentListMode == ListType.qPlayList) {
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
            // On API levels above 11 the slide adapter is wrapped in an animation adapter bound to
            // the list. refreshList still notifies the inner qPlayAdapter.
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
     * Notifies every adapter created so far, not only the attached one, so a later mode switch
     * shows current data.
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

        if (mKeywordCategoryRelative != null) {
            // The category header is revealed only on a first page.
            if (apiPageNumber == 1) {
                mKeywordCategoryRelative.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadData() {
        // Scroll-triggered paging. It is skipped when the top snapshot's type is "GC", and it
        // needs a non-empty stack for peek.
        if (mHistoryStack != null && !mHistoryStack.peek().searchType.equals("GC")) {
            requestApiForSearchCategory();
        }
    }

    /**
     * 상품리스트 호출
     */
    private void requestApiForSearchCategory() {
        // Repeats the active search with unchanged values, so resetVariable only increments the
        // page.
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    private void requestApiForSearchCategoryByFilter(String filterDelivery) {
        // Same request with a new filter value; a different filter restarts paging at page 1.
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    private void requestApiForSearchCategoryBySortType(String sortType) {
        // Same request with a new sort code; a different code restarts paging and stores the code
        // as sortType.
        requestAPIForSearchItems(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(searchInput, gdlcCode, gdmcCode, gdscCode);
    }

    private void requestApiForSearchCategoryForSearchLargeCategory(String keyword) {
        // First search for a keyword: no category codes, so the plus-item header is requested by
        // keyword alone.
        requestAPIForSearchItems(keyword, sortType, "", "", "", filterDelivery, partialMatchOnOff);
        setParamForRequestPlusItemList(keyword, "", "", "");
    }

    /**
     * Sent as partialMatchOnOff. setLastSearch recomputes it from the keyword slots before each
     * replay, and innerSearch sets it to "off".
     */
    String partialMatchOnOff = "on";

    /**
     * Updates the paging state, then posts one page of results. The body reads the instance fields
     * that resetVariable just updated, while the sort code and filter come from the arguments.
     */
    private void requestAPIForSearchItems(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery, String partialMatchOnoff) {
        isChkFilter = resetVariable(searchInput, sortType, gdlcCode, gdmcCode, gdscCode, filterDelivery);
        // Only page 1 starts a new generation. For example, search A is sent as generation 1 and
        // search B as generation 2; page 2 of B keeps 2.
        if (apiPageNumber == 1) {
            mSearchGeneration++;
        }
        // Captured so the callbacks compare against the state this request was sent with, not
        // later values.
        final int requestGeneration = mSearchGeneration;
        final int requestPageNumber = apiPageNumber;
        // Records the search text in the tracking store under a fixed code.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("596", searchInput);

        String langCode = QstyleUtils.getLangCode(getApplicationContext());
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItems7");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", this.gdlcCode);
        jObject.insert("gdmc_cd", this.gdmcCode);
        jObject.insert("gdsc_cd", this.gdscCode);
        jObject.insert("search_str", this.searchInput);
        // Asks for pages of 100 goods, using the page number left by resetVariable.
        jObject.insert("page_size", "100");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", sortType);
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", "");
        jObject.insert("max_price", "");
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", filterDelivery);
        jObject.insert("partialMatchOnOff", partialMatchOnoff);
        jObject.insert("search_location", "SEARCH");

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new CommResponseListener(getApplicationContext()) {
            @Override
            public void onResult(JSONObject json) {
                // A response of a replaced search is discarded untouched. For example, generation
                // 1 arriving after the counter reached 2 is dropped.
                if (requestGeneration != mSearchGeneration) {
                    return;
                }
                SearchResultDataList data = new Gson().fromJson(json.toString(), SearchResultDataList.class);

                // The page number is the one sent with this request; responses of an earlier search
                // are ignored. Page 1 replaces the list and rebuilds the category header from the first
                // category group. Later pages only append.
                if (requestPageNumber == 1) {
                    wholeItemList.clear();
                    if (data.getSearchResultData().getArrayOfCategorySearchResult() != null) {
                        if (data.getSearchResultData().getArrayOfCategorySearchResult() != null) {
                            List<CategorySearchResult> categorySearchResult = data.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                            setDisplayCategorySearchResult(categorySearchResult);
                        }
                    }
                }

                if (data.getSearchResultData().getGoodsList() != null && data.getSearchResultData().getGoodsList().size() != 0) {
                    // The delivery filter becomes visible once goods arrive, except when the
                    // package name matches the one excluded here.
                    if (mShippingFilterView != null && !getPackageName().equals("net.sytador.qstyle.cn")) {
                        mShippingFilterView.setVisibility(View.VISIBLE);
                        mFilterNoResultText.setVisibility(View.GONE);
                    }
                    wholeItemList.addAll(data.getSearchResultData().getGoodsList());

                    refreshList();
                    // Only a fresh first page scrolls back to the top; appended pages keep the
                    // position.
                    if (requestPageNumber == 1) {
                        mListView.setSelection(0);
                    }

                    mIsMoreLoading = false;
                    if (mKeywordMoreButton != null) {
                        mKeywordMoreButton.setVisibility(View.VISIBLE);
                        mKeywordMoreButton.setClickable(true);
                    }
                } else {
                    // No goods and an empty list: with an unchanged filter the search itself found
                    // nothing and the no-result screen appears. A changed filter keeps the list
                    // screen and shows the filter's no-result text instead.
                    if (wholeItemList.size() == 0) {
                        if (!isChkFilter) {
                            setNoResultView();
                        } else {
                            refreshList();
                            if (mFilterNoResultText != null) { mFilterNoResultText.setVisibility(View.VISIBLE); }
                            if (mKeywordMoreButton != null) { mKeywordMoreButton.setVisibility(View.GONE); }
                            setHistoryViewWhenNoResult();
                        }
                    }
                    mIsMoreLoading = true; // 재호출 방지
                }
                // Re-evaluates the sort toggle now that the item count is known, then hides the
                // loaders for this request's page.
                setViewTypeButtonClose();
                setLoadingViewVisibility(requestPageNumber, false);
            }
            @Override
            public void onPm() {
                // Hides the full-screen loader when the response listener reports the onPm case.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // On a network error the dialog is shown and the full-screen loader hidden.
                showNetworkErrorDialog(SearchKeywordActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        // Tagged with the activity so onDestroy can cancel every pending request in one call.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
        // The loader is shown after enqueueing, and the keyword more button stays unclickable
        // until a response with goods re-enables it.
        setLoadingViewVisibility(apiPageNumber, true);
        if (mKeywordMoreButton != null) {
            mKeywordMoreButton.setClickable(false);
        }
    }
    
    /**
     * The footer spinner changes only for pages above 1, while the full-screen loader follows
     * isVisible for every page.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber > 1) {
            if (isVisible) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }

        if (isVisible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);    
        }
    }

    boolean resetVariable(String searchInput, String sortType, String gdlcCode, String gdmcCode, String gdscCode, String filterDelivery) {
        boolean chkFilter = false;
        // Any change in text, sort or category restarts paging and stores the new values. Null and
        // empty codes compare equal through checkNull.
        if (!checkNull(searchInput).equals(this.searchInput) || !sortType.equals(this.sortType) || !checkNull(gdlcCode).equals(this.gdlcCode) || !checkNull(gdmcCode).equals(this.gdmcCode) || !checkNull(gdscCode).equals(this.gdscCode)) {
            apiPageNumber = 0; // 카테고리 변경 및 검색어 변경시 페이지 넘버 초기화
            this.searchInput = checkNull(searchInput);
            this.sortType = sortType;
            this.gdlcCode = checkNull(gdlcCode);
            this.gdmcCode = checkNull(gdmcCode);
            this.gdscCode = checkNull(gdscCode);
        }
        
        // A filter change also restarts paging and is the only change that makes this method
        // return true.
        if (!checkNull(filterDelivery).equals(this.filterDelivery)) {
            apiPageNumber = 0; // 배송 필터 변경시 페이지 넘버 초기화
            this.filterDelivery = checkNull(filterDelivery);
            chkFilter = true;
        }
        // Always incremented, so a reset yields page 1 and an unchanged search yields the next
        // page. For example, page 3 with the same inputs becomes 4, while a new sort code gives 0
        // and then 1.
        apiPageNumber++;

        // The response uses this flag to choose between the no-result screen and the filter's
        // no-result text.
        return chkFilter;
    }

    void clearVariable() {
        // The next resetVariable call then produces page 1, which also raises the search
        // generation.
        apiPageNumber = 0;
    }

    String checkNull(String text) {
        // Maps null and empty to "", so the stored fields never hold null and equals comparisons
        // on them are safe.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    private void setNoResultView() {
        // The stub is inflated once. Its header gets a back button, and the best-seller list is
        // loaded only on this first inflation.
        if (mNoResultView == null) {
            mNoResultView = (ListView) ((ViewStub) findViewById(R.id.no_result_stub)).inflate();

            final View noResultHeaderView = inflater.inflate(R.layout.qstyle_view_search_no_result_header, null, false);

            Button backButton = (Button) noResultHeaderView.findViewById(R.id.no_result_back_button);
            backButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mNoResultView.setVisibility(View.GONE);
                    // Mirrors backAction. With one entry the stack is cleared first, so
                    // onBackPressed reaches backAction with an empty stack and finishes.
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
        mNoResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Noresult 일때 보여주는 베스트 셀러 10개
     */
    void setNoResultBestSellerList10() {
        try {
            // Loads bestseller content by name and group file through the contents manager; each
            // callback with data builds a new adapter.
            String groupNo = "Contents_0.json";

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "", ContentsBestSellerGoodsList.class,
                    new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            // Missing or empty content leaves the no-result list without rows.
                            if (parsingDataList == null || parsingDataList.size() <= 0) {
                                return;
                            }

                            ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<SytadorSearchAPIResult>();
                            // Takes at most the first ten entries; for example, 7 entries give 7
                            // rows and 25 give 10.
                            for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                                bestSellerList10.add(parsingDataList.get(i));
                            }

                            if (mNoResultView != null) {
                                try {
                                    // Rows open their URL through startWebActivity.
                                    SearchNoResultListAdapter adapter = new SearchNoResultListAdapter(getApplicationContext(), R.layout.qstyle_item_best_seller_two, bestSellerList10) {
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
     * Builds the breadcrumb as category names separated by gray bullet images, then the search
     * text after an orange bullet in bold orange. For example, names [null, "Women", "Tops", null]
     * with text "red" read "Women > Tops > red", with each ">" drawn as an image.
     */
    private void setHistory(TextView historyTextView) {
        historyTextView.setText("");
        // Start index is 1 when search text exists and 0 otherwise.
        int c = (TextUtils.isEmpty(searchInput)) ? 0 : 1;
        for (int i = c; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                if (!TextUtils.isEmpty(historyTextView.getText())) {
                    SpannableStringBuilder sp = new SpannableStringBuilder(">");
                    sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    historyTextView.append(sp);
                    historyTextView.append("  ");
                }

                historyTextView.append(categoryNameHistory[i]);
                historyTextView.append("  ");
            }
        }

        if (!TextUtils.isEmpty(searchInput)) {
            if (!TextUtils.isEmpty(historyTextView.getText())) {
                SpannableStringBuilder sp = new SpannableStringBuilder(">");
                sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssorange, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                historyTextView.append(sp);
                historyTextView.append("  ");
            }

            SpannableStringBuilder sp = new SpannableStringBuilder(searchInput);
            String countColor = "#ff7e00";
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            historyTextView.append(sp);
        }
    }

    /**
     * Writes names from slots 1 and 2 joined by a gray bullet and ends with ":" plus the formatted
     * count. For example, "Women > Tops :" followed by the count text. With no names it falls back
     * to the plain result title before the count.
     */
    private void setHistoryTitle(TextView historyTitle, int totalCount) {
        historyTitle.setText("");
        if (!TextUtils.isEmpty(categoryNameHistory[1])) {
            historyTitle.append(categoryNameHistory[1]);
            historyTitle.append("  ");
        }

        if (!TextUtils.isEmpty(categoryNameHistory[2])) {
            SpannableStringBuilder sp = new SpannableStringBuilder(">");
            sp.setSpan(new ImageSpan(getApplicationContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            historyTitle.append(sp);
            historyTitle.append("  ");

            historyTitle.append(categoryNameHistory[2]);
            historyTitle.append("  ");
        }

        if (!TextUtils.isEmpty(historyTitle.getText())) {
            historyTitle.append(":  ");
        } else {
            historyTitle.setText(getResources().getString(R.string.search_result));
        }
        historyTitle.append(String.format(getResources().getString(R.string.search_result_count), totalCount));
    }

    /**
     * Copies the category group into underCategoryList with localized names, then rebuilds the
     * keyword header.
     */
    private void setDisplayCategorySearchResult(List<CategorySearchResult> categorySearchResult) {
        underCategoryList.clear();

        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();

            // Only the part before the first comma is kept as the code. A code with exactly one
            // comma ends the loop, so neither it nor any later entry is listed.
            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2) {
                break;
            }

            data.setCategoryCode(temp[0]);

            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) {
                return;
            }
            // The name is looked up in the multi-language cache by the full original code, with
            // the server's name passed as the fallback.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(),
                    categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());

            underCategoryList.add(data);
        }

        initKeywordHeaderView();
    }

    /**
     * Index of the small category matching the top SC snapshot. It is set only during that
     * matching pass and starts at -1.
     */
    int selectedPosition = -1;

    private void initKeywordHeaderView() {
        // For an SC search the matching entry gets state 100 and the others their index. The
        // descending sort then puts the match first; for example, states 0, 1, 100, 3 become 100,
        // 3, 1, 0.
        if (!mHistoryStack.isEmpty() && mHistoryStack.peek().searchType.equals("SC")) {
            for (int i = 0; i < underCategoryList.size(); i++) {
                if (mHistoryStack.peek().categoryCode[3].equals(underCategoryList.get(i).getCategoryCode())) {
                    underCategoryList.get(i).setSelectedState(100);
                    selectedPosition = i;
                } else {
                    underCategoryList.get(i).setSelectedState(i);
                }
            }

            Collections.sort(underCategoryList, new Comparator<CategorySearchResult>() {
                @Override
                public int compare(CategorySearchResult lhs, CategorySearchResult rhs) {
                    return lhs.getSelectedState() > rhs.getSelectedState() ? -1 : (lhs.getSelectedState() == rhs.getSelectedState()) ? 0 : 1;
                }
            });
        }

        // Looked up from the category header each time; the response later toggles its visibility
        // and clickability.
        mKeywordMoreButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_more_button);
        mKeywordMoreButton.setVisibility(View.VISIBLE);
        mKeywordMoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openKeywordMore();
            }
        });

        // 검색 버튼 클릭시
        View.OnClickListener searchBtnOnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search buttons reach their input field through the view tag set below. Empty
                // input only collapses the panel.
                if (!TextUtils.isEmpty(((EditText) v.getTag()).getText())) {
                    String innerStr = ((EditText) v.getTag()).getText().toString().trim();
                    innerSearch(innerStr);

                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((EditText) v.getTag()).getWindowToken(), 0);
                }
                closeKeywordMore();
            }
        };

        // 키워드변경 및 확대 메뉴에서 엔터 했을 때
        TextView.OnEditorActionListener searchEditListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    String innerStr = v.getText().toString().trim();
                    innerSearch(innerStr);
                    closeKeywordMore();
                }
                return true;
            }
        };

        // 키워드 변경
        EditText historySearchEdit = (EditText) mKeywordCategoryRelative.findViewById(R.id.keyword_history_input_edit);
        // Both search inputs are cleared on every rebuild and share one editor listener and one
        // click listener.
        historySearchEdit.setText("");
        historySearchEdit.setOnEditorActionListener(searchEditListener);

        Button historySearchBtn = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_history_search_btn);
        historySearchBtn.setTag(historySearchEdit);
        historySearchBtn.setOnClickListener(searchBtnOnClick);

        Button mKeywordCloseButton = (Button) mKeywordCategoryRelative.findViewById(R.id.keyword_close_button);
        mKeywordCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeKeywordMore();
            }
        });

        // 결과 내 재검색
        mKeywordInnerRelative = (RelativeLayout) mKeywordCategoryRelative.findViewById(R.id.keyword_inner_relative);
        EditText innerSearchEdit = (EditText) mKeywordInnerRelative.findViewById(R.id.keyword_search_input_edit);
        innerSearchEdit.setText("");
        innerSearchEdit.setOnEditorActionListener(searchEditListener);

        Button innerSearchBtn = (Button) mKeywordInnerRelative.findViewById(R.id.keyword_search_btn);
        innerSearchBtn.setTag(innerSearchEdit);
        innerSearchBtn.setOnClickListener(searchBtnOnClick);

        // 3차 키워드이 생성시, 예약어 검색을 비활성화 한다.
        if (!TextUtils.isEmpty(searchHistory[2])) {
            innerSearchEdit.setVisibility(View.GONE);
            innerSearchBtn.setVisibility(View.GONE);
        } else {
            innerSearchEdit.setVisibility(View.VISIBLE);
            innerSearchBtn.setVisibility(View.VISIBLE);
        }

        // 메뉴 표시
        categoryListView = (ListView) findViewById(R.id.keyword_result_category_list);
        categoryListView.setVisibility(View.GONE);

        categorySmallLinear = (LinearLayout) findViewById(R.id.keyword_result_linear);
        categorySmallLinear.setVisibility(View.VISIBLE);
        categorySmallLinear.removeAllViews();

        int s;
        // At most two category rows are shown collapsed; for example, five entries give two rows
        // and one entry gives one.
        if (underCategoryList.size() > 2) {
            s = 2;
        } else {
            s = underCategoryList.size();
        }
        for (int i = 0; i < s; i++) {
            categorySmallLinear.addView(getCategoryRow(i));
        }
        // The last visible row gets the full padding, including right padding, which
        // openKeywordMore removes when more rows are appended.
        if (categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1) != null) {
            categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding((int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
        }

        TextView categoryCountText = (TextView) findViewById(R.id.keyword_result_text);
        TextView categoryHistoryText = (TextView) findViewById(R.id.keyword_history_text);

        // The total is the sum of the listed entries' counts, so entries dropped while parsing do
        // not count.
        int totalCount = 0;
        for (CategorySearchResult result : underCategoryList) {
            totalCount += result.getResultCount();
        }
        setHistoryTitle(categoryCountText, totalCount);
        ImageButton moveUpButton = (ImageButton) mKeywordCategoryRelative.findViewById(R.id.keyword_up_button);

        // The up button looks active only when an earlier snapshot exists; moveBackHistory does
        // nothing while one entry remains.
        if (mHistoryStack.size() == 1) {
            moveUpButton.setImageResource(R.drawable.qstyle_btn_category_up);
        } else {
            moveUpButton.setImageResource(R.drawable.qstyle_btn_category_up_activate);
        }

        moveUpButton.setVisibility(View.VISIBLE);
        moveUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBackHistory();
            }
        });

        setHistory(categoryHistoryText);

        categoryListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps are ignored while either loader is visible, so no second category request
                // starts during a load.
                if (loadingView.getVisibility() != View.VISIBLE && mLoadingView.getVisibility() != View.VISIBLE) {
                    closeKeywordMore();
                    moveDownCategory(position);
                }
            }
        });

        setHistoryView();
    }

    /**
     * Shows the keyword trail from the deepest filled slot. Three keywords hide the inner-search
     * row, while one or two keep it; a single keyword gives the first text weight 2 instead of 1.
     */
    void setHistoryView() {
        // The views are looked up once and cached in fields.
        if (historyRelative == null) {
            historyRelative = (RelativeLayout) findViewById(R.id.keyword_history_search_relative);
            historyText1 = (TextView) findViewById(R.id.keyword_history_text1);
            historyText2 = (TextView) findViewById(R.id.keyword_history_text2);
            historyText3 = (TextView) findViewById(R.id.keyword_history_text3);
        }

        // Bullets are restored on each call because setHistoryViewWhenNoResult may have removed
        // one.
        historyText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_keyword_more_bullet_sorange, 0);
        historyText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_keyword_more_bullet_sorange, 0);
        
        if (!TextUtils.isEmpty(searchHistory[2])) {
            historyText3.setVisibility(View.VISIBLE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.GONE);

            android.widget.LinearLayout.LayoutParams textLp1 = (android.widget.LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);

            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
            historyText3.setText(searchHistory[2]);
        } else if (!TextUtils.isEmpty(searchHistory[1])) {
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.VISIBLE);
            historyRelative.setVisibility(View.VISIBLE);

            android.widget.LinearLayout.LayoutParams textLp1 = (android.widget.LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 1;
            historyText1.setLayoutParams(textLp1);

            historyText1.setText(searchHistory[0]);
            historyText2.setText(searchHistory[1]);
        } else if (!TextUtils.isEmpty(searchHistory[0])) {
            historyText3.setVisibility(View.GONE);
            historyText2.setVisibility(View.GONE);
            historyRelative.setVisibility(View.VISIBLE);

            android.widget.LinearLayout.LayoutParams textLp1 = (android.widget.LinearLayout.LayoutParams) historyText1.getLayoutParams();
            textLp1.weight = 2;
            historyText1.setLayoutParams(textLp1);

            historyText1.setText(searchHistory[0]);
        }
    }

    private void setHistoryViewWhenNoResult() {
        if (historyRelative != null) {
            // INVISIBLE keeps the row's space. The trailing bullet is removed from the last
            // keyword shown.
            historyRelative.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(searchHistory[1])) {
                historyText2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);                    
            } else {
                historyText1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Each call inflates a new row bound to the entry at index, whose tap descends into that
     * category.
     */
    View getCategoryRow(final int index) {
        View convertView = inflater.inflate(R.layout.qstyle_item_search_keyword_header, null, false);
        TextView categoryText = (TextView) convertView.findViewById(R.id.search_category_text);

        String categoryName = underCategoryList.get(index).getCategoryName();
        // %,d adds digit grouping; for example, 12345 becomes (12,345) in a locale that groups
        // with commas.
        String categoryCount = String.format("(%,d)", underCategoryList.get(index).getResultCount());

        categoryText.setText(categoryName + " " + categoryCount);
        categoryText.setGravity(Gravity.CENTER_VERTICAL);

        // Row 0 is colored only when an SC match was found, since the sort placed that match
        // first.
        if (selectedPosition > -1 && index == 0 && mHistoryStack.peek().searchType.equals("SC")) {
            categoryText.setTextColor(Color.parseColor("#ff7e00"));
        }
        
        categoryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingView.getVisibility() != View.VISIBLE && mLoadingView.getVisibility() != View.VISIBLE) {
                    closeKeywordMore();
                    moveDownCategory(index);
                }
            }
        });
        return convertView;
    }

    /**
     * Entries beyond keyword_max_item_count switch to the scrolling list with the full adapter.
     * Otherwise rows from index 2 on are appended below the first two.
     */
    void openKeywordMore() {
        int totalSize = underCategoryList.size();
        int count = getResources().getInteger(R.integer.keyword_max_item_count);
        if (totalSize > count) {
            categoryListView.setVisibility(View.VISIBLE);
            
            boolean isSelected = false;
            if (selectedPosition > -1 && mHistoryStack.peek().searchType.equals("SC")) {
                isSelected = true;
            } 
            
            categoryListView.setAdapter(new SearchKeywordCategoryAdapter(getApplicationContext(), 0, underCategoryList, isSelected));
            categorySmallLinear.setVisibility(View.GONE);

        } else {
            if (categorySmallLinear.getChildCount() != 0) {
                // The former last row loses its right padding once rows follow it.
                categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding((int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), 0, (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));
            }
            for (int i = 2; i < totalSize; i++) {
                categorySmallLinear.addView(getCategoryRow(i));
            }

            if (categorySmallLinear.getVisibility() != View.VISIBLE) {
                categorySmallLinear.setVisibility(View.VISIBLE);
            }
        }

        // 메뉴 표시
        mKeywordInnerRelative.setVisibility(View.VISIBLE);
        // Opening also reveals the inner-search row and hides the more button until
        // closeKeywordMore.
        mKeywordMoreButton.setVisibility(View.GONE);
    }

    /**
     * Returns to the collapsed state by hiding the list, trimming to two rows and restoring
     * padding. Nothing happens before initKeywordHeaderView has run.
     */
    void closeKeywordMore() {
        if (categoryListView != null) {
            categoryListView.setVisibility(View.GONE);

            if (categorySmallLinear.getVisibility() != View.VISIBLE) {
                categorySmallLinear.setVisibility(View.VISIBLE);
            }

            // 2개 보여지는 상태로 만듦
            if (categorySmallLinear.getChildCount() > 2) {
                categorySmallLinear.removeViews(2, categorySmallLinear.getChildCount() - 2);
            }

            if (categorySmallLinear.getChildCount() != 0) {
                categorySmallLinear.getChildAt(categorySmallLinear.getChildCount() - 1).setPadding((int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_left), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_top), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_right), (int) getResources().getDimension(R.dimen.shopping_goods_list_keyword_padding_bottom));

                // 메뉴 숨김
                mKeywordInnerRelative.setVisibility(View.GONE);
                mKeywordMoreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // 예약어 및 키워드 변경 검색시 동작
    void innerSearch(String innerStr) {
        // history 갱신
        String[] newKeyword = new String[3];
        // The new snapshot keeps the current delivery filter.
        String filter = filterDelivery;

        // 빈공간(index)을 찾아, 새 키워드 등록
        // 예외상황 : 예약어 3개가 모두 찬 경우, 빈 공간을 찾을 수 없음
        int empty = 0;
        // Copies keywords up to the first empty slot, and the new keyword takes that slot. For
        // example, ["bag", "red", null] plus "mini" gives ["bag", "red", "mini"].
        int mHistorySize = searchHistory.length;
        for (int i = 0; i < mHistorySize; i++) {
            if (TextUtils.isEmpty(searchHistory[i])) {
                empty = i;
                break;
            }

            newKeyword[i] = searchHistory[i];
        }

        // 새 검색어
        String research = searchInput + " " + innerStr.trim();
        // The search text accumulates keywords; for example, "bag red" plus "mini" becomes "bag
        // red mini".
        newKeyword[empty] = innerStr.trim();

        // history code값은 유지
        String[] newCode = categoryCodeHistory;
        // The code and name arrays are shared with the current snapshot rather than copied.
        String[] newName = categoryNameHistory;

        // 새로운 히스토리 생성
        SearchHistory newSearch = new SearchHistory("KW", research, filter, newCode, newName, newKeyword);
        mHistoryStack.push(newSearch);

        // setLastSearch recomputes this from the keyword slots during the replay started by
        // initSearch.
        partialMatchOnOff = "off";
        initSearch();
    }

    private void moveDownCategory(final int index) {
        // An index outside the list pushes nothing.
        if (underCategoryList != null && underCategoryList.size() > index) {
            String categoryName = underCategoryList.get(index).getCategoryName();
            String categoryKey = underCategoryList.get(index).getCategoryCode();

            // The level follows the first character of the chosen code. A 1 sets slot 1 as LC, a 2
            // keeps slot 1 and sets slot 2 as MC, and a 3 keeps slots 1 and 2 and sets slot 3 as
            // SC; any other start leaves the type empty.
            String searchType = "";

            // New arrays keep the previous snapshot's categories intact for moving back.
            String[] newCode = new String[4];
            String[] newName = new String[4];

            newCode[0] = categoryCodeHistory[0];
            newName[0] = categoryNameHistory[0];

            // history keyword값 유지
            String[] newKeyword = searchHistory;
            // The keyword array is shared with the current snapshot, and the filter carries over.
            String filter = filterDelivery;

            // 이전 카테고리 코드를 기반으로 히스토리 생성
            if (categoryKey.startsWith("1")) {
                newName[1] = categoryName;
                newCode[1] = categoryKey;
                searchType = "LC";

            } else if (categoryKey.startsWith("2")) {
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];

                newName[2] = categoryName;
                newCode[2] = categoryKey;
                searchType = "MC";

            } else if (categoryKey.startsWith("3")) {
                newCode[1] = categoryCodeHistory[1];
                newName[1] = categoryNameHistory[1];

                newName[2] = categoryNameHistory[2];
                newCode[2] = categoryCodeHistory[2];

                newName[3] = categoryName;
                newCode[3] = categoryKey;
                searchType = "SC";
            }

            // 검색명 키워드만 유지
            String searchWord = new String(searchInput);

            // The category step keeps the current search text; initSearch then replays this new
            // top entry.
            SearchHistory newSearch = new SearchHistory(searchType, searchWord, filter, newCode, newName, newKeyword);
            mHistoryStack.push(newSearch);

            initSearch();
        }
    }

    private void moveBackHistory() {
        if (mNoResultView != null && mNoResultView.getVisibility() == View.VISIBLE) {
            mNoResultView.setVisibility(View.GONE);
        }

        if (mHistoryStack.size() > 1) {
            // The filter is read from the entry being removed, before the pop, and setLastSearch
            // applies it to the replay.
            filterDelivery = mHistoryStack.peek().filterDelivery;

            mHistoryStack.pop();
            closeKeywordMore();
            initSearch();
        }
    }

    /**
     * Later checks override earlier ones, so the type resolves as KW, then SC, MC, LC. For
     * example, keyword "bag" with only a large code gives KW with keyword "bag" and that large
     * code as category.
     */
    private void setParamForRequestPlusItemList(String searchInput, String gdlcCode, String gdmcCode, String gdscCode) {
        String plusType = "", keyword = "", categoryCode = "", adultYn = "Y";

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
        
        // A keyword combined with a mid or small category sends no plus-item request and hides the
        // header.
        if (plusType.equals("KW") && (!TextUtils.isEmpty(gdmcCode) || !TextUtils.isEmpty(gdscCode))) {
            mPlusItemHeaderView.hide();
        } else {
            requestPlusItemList(plusType, keyword, categoryCode, adultYn);
        }
    }

    /**
     * Requests plus items for the header; adult_yn is always "Y" as passed by the caller.
     */
    private void requestPlusItemList(String plusType, String keyword, String categoryCode, String adultYn) {
        QstyleUtils.getLangCode(getApplicationContext());
        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetPlusItemList");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("plus_type", plusType);
        jObject.insert("keyword", keyword);
        jObject.insert("category_cd", categoryCode);
        jObject.insert("adult_yn", adultYn);

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new CommResponseListener(getApplicationContext()) {
            @Override
            public void onResult(JSONObject json) {
                // The goods come from the response's "d" array. Missing or empty data hides the
                // header.
                PlusItemDataList data = new Gson().fromJson(String.valueOf(json.optJSONArray("d")), PlusItemDataList.class);
                if (data != null && data.getGoodsList() != null && data.getGoodsList().size() > 0) {
                    mPlusItemHeaderView.initPlusItemHeader(R.string.plus_items, data.getGoodsList());
                } else {
                    mPlusItemHeaderView.hide();
                }
            }
            @Override
            public void onPm() {
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchKeywordActivity.this);
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                // A failed plus-item request hides only the plus-item header.
                mPlusItemHeaderView.hide();
            }
        });

        // Tagged with the activity so onDestroy cancels it along with the search requests.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * 키워드 공유하기
     */
    private void searchKeywordShare() {
        // The share link carries the URL-encoded search text plus whichever category codes are
        // set.
        String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + Uri.encode(searchInput);
        if (!TextUtils.isEmpty(gdlcCode)) {
            url += "&gdlc_cd=" + gdlcCode;
        }
        if (!TextUtils.isEmpty(gdmcCode)) {
            url += "&gdmc_cd=" + gdmcCode;
        }
        if (!TextUtils.isEmpty(gdscCode)) {
            url += "&gdsc_cd=" + gdscCode;
        }

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // For an affiliate user the affiliate code is added unless the URL already has it. The
        // link already contains "?", so "&" is used.
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url = url + (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // The title combines the app name, the quoted search text and the search label.
        jobj.addProperty("title", getString(R.string.app_name) + " '" + searchInput + "'" + getResources().getString(R.string.qstyle_menu_search));
        jobj.addProperty("image", "http://image.example/share/share_logo.png"); // 검색은 고정 이미지 사용

        // The keyword is passed separately under the "keyward" extra key as written.
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", jobj.toString());
        intent.putExtra("keyward", searchInput);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so their callbacks do not run after
        // destruction.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        mKeywordSearchView.onDestory();
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // Back follows the search history before leaving the screen.
        backAction();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
        
        // Headers added with addHeaderView(View) have null data, so taps on them are ignored. Item
        // rows open the goods page for their goods number.
        if (parent.getAdapter().getItem(position) != null) {
            if (!TextUtils.isEmpty(((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo())) {
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo());
                
                Intent intent = new Intent(this, StyleWebActivity.class);
                intent.putExtra("url", openUrl);
                startActivity(intent);   
            }
        }
    }
    
    /**
     * Only a different sort code triggers a request, which restarts paging at page 1.
     */
    public void changeGroup(String sortType) {
        if (!sortType.equals(this.sortType)) {
            requestApiForSearchCategoryBySortType(sortType);
        }
    }
}
