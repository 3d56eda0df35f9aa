/*
 * Shows a themed product list built from JSON passed in the "jsonData" extra, with a banner, up to
 * three pager focus items and a goods list paged in from an open API request 100 items at a time.
 * onCreate parses the JSON into itemData and finds the header, search and loading views, then init
 * builds the headers, drawers and list and sends the first request. Each response appends to
 * wholeItemList, a list shared by all three list adapters; initByListMode picks the adapter for
 * the current ListType, and refreshList notifies it or scrolls to a selected item. Scrolling near
 * the end requests the next page, guarded by mIsMoreLoading, while a sort change resets
 * apiPageNumber and drops responses for the old sort. A goods number from the "gd_no" extra is
 * highlighted and scrolled to, and onResume clears that highlight when the screen is shown again.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.QstyleHomeDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.pagelog.PageWritable;
import net.sytador.common.pagelog.ScreenShotManager;
import net.sytador.common.qstyle.adapter.StyleHomeArrayAdapter;
import net.sytador.common.qstyle.adapter.StyleHomeFocusItemAdapter;
import net.sytador.common.qstyle.adapter.StyleHomeTwoArrayAdapter;
import net.sytador.common.qstyle.adapter.StyleSlideArrayAdapter;
import net.sytador.common.qstyle.main.data.QstyleData;
import net.sytador.common.qstyle.main.views.ThemeSubMenuView;
import net.sytador.common.qstyle.side.SideView;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.KeywordSearchView;
import net.sytador.common.qstyle.views.MainHeaderView;
import net.sytador.common.qstyle.views.QstyleListFooterView;
import net.sytador.common.qstyle.views.SortTypeChangeView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.qstyle.views.VerticalFlowMenuView;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.UnInterceptableListView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;

/**
 * QStyle 테마 화면.
 */
public class StyleThemeActivity extends QBaseActivity implements AdapterView.OnItemClickListener, PageWritable {
    /**
     * Parsed from the "jsonData" extra in onCreate; the title, banners, focus items, slot number
     * and sid all come from it.
     */
    private QstyleData itemData;
    private DoubleDrawerLayout mDrawerLayout;

    private StyleHomeArrayAdapter oneItemAdapter;   // 1개 리스트.
    private StyleHomeTwoArrayAdapter twoItemAdapter;    // 2개 리스트.
    private StyleSlideArrayAdapter qPlayAdapter;    // 슬라이드 리스트.

    /**
     * The same list instance is handed to every adapter, so appending to it and notifying the
     * active adapter is enough to update any display mode; a page-1 response clears it first.
     */
    public ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<>();  // 전체 상품 리스트.

    private ThemeSubMenuView mCategoryBar;         // 바로 전 페이지에서 넘어온 카테고리 인덱스 값 표시.
    private UnInterceptableListView mItemListView;  // 컨텐츠 리스트.

    private ImageView mTitleBanner; // 컨텐츠 배너.
    RelativeLayout mFocusItemLayout;
    private SortTypeChangeView mSortTypeHeaderView; // 화면 전환 버튼.
    private LinearLayout mFooterLoadingView;
    private QstyleListFooterView mQstyleListFooterView; // 리스트 끝에 표시.

    /**
     * Stays qPlayList when the display type is missing or is not "grid", "list" or "full".
     */
    private ListType mCurrentListMode = ListType.qPlayList;     // 현재 리스트 모드 값.
    /**
     * Incremented before each request is built, so the first request asks for page 1; changeGroup
     * sets it back to 0 for a new sort.
     */
    private int apiPageNumber = 0;
    /**
     * Set to true once a next-page request is sent and back to false only when a response brings
     * goods, so an empty page leaves it true and stops further scroll-triggered loads.
     */
    private boolean mIsMoreLoading = false;
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Sort value sent with each request and compared with the sort a response was requested for.
     */
    private String mSortType = "1";     // 정렬용 값.
    /**
     * Lets onResume skip the selection reset on the first resume after onCreate.
     */
    private boolean mIsFirst = true;

    private SideView mSideMenuView; // 왼쪽 메뉴.

    private LayoutInflater mLayoutInflater; // inflater.
    private LoopViewPager mFocusItemPager;  // 포커스 아이템 부분.
    private MainHeaderView mMainHeaderView; // 상단 헤더.
    private TodaysListView mRightSideMenu;  // 최근 본 상품 뷰.
    private BottomNavigationView mBottomView;   // 하단 메뉴 뷰.
    private KeywordSearchView mKeywordSearchView;   // 검색 뷰.
    private View mListHeaderView;   // 상단 배너, 버튼 박스 포함한 layout.
    private View mFooterLoadingLayout;  // 하단 로딩 뷰.

    /**
     * Set from the "gd_no" extra and cleared to "" by unselectedItem; a non-empty value drives the
     * highlight and the scroll to that item.
     */
    private String selectedGdNo;    // 리스트에서 클릭한 상품 번호.
    /**
     * Index in wholeItemList of the first item whose goods number equals selectedGdNo, found after
     * each response; 0 means nothing to scroll to.
     */
    private int selectedIndex;  // 클릭한 상품 index;
    CommLoadingView loadingView;    // 로딩바.

    /**
     * True when selectedGdNo matches a focus item; the list adapters are then given "" instead, so
     * the item is highlighted only in the pager and the list does not scroll to it.
     */
    boolean isFocusItemChecked = false;

    /**
     * Builds the page address from the percent-encoded "jsonData" extra and the theme color.
     */
    @Override
    public String getPageUri() {
        String pageUri = "styleh://stylehome?";
        pageUri += "json=" + Uri.encode(getIntent().getStringExtra("jsonData"), "UTF-8");
        pageUri += "&color=" + getThemeColor();
        return pageUri;
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        String pageTitle = "";
        // Empty until itemData has been parsed in onCreate.
        if(itemData != null) pageTitle = itemData.getTitle();
        return pageTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time for the loading duration reported to the tracking call at the end of
        // onCreate.
        long pageLoadingStartTime = System.currentTimeMillis();

        setContentView(R.layout.qstyle_activity_qstyle_home);

        String json = getIntent().getStringExtra("jsonData");
        // Without the JSON extra there is no data for any view, so the activity closes before any
        // view is set up.
        if(TextUtils.isEmpty(json)) {
            finish();
            return;
        }
        Gson gson = new Gson();
        itemData = gson.fromJson(json, QstyleData.class);
        selectedGdNo = getIntent().getStringExtra("gd_no");

        mItemListView = (UnInterceptableListView) findViewById(R.id.list_itemview);
        mItemListView.setOnItemClickListener(this);

        mCategoryBar = (ThemeSubMenuView) findViewById(R.id.all_list_categorybar);
        // Tapping a tab sends the chosen index back to the caller in the activity's own intent,
        // with its other extras kept, and closes this screen.
        mCategoryBar.setOnCurationItemClickListener(new CategoryBar.CurationTabItemClickListener() {
            @Override
            public void onClick(String index) {
                Intent i = getIntent();
                i.putExtra("index", index);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        // Maps the display type to the starting list mode: "grid" to two columns, "list" to one
        // column, "full" to the slide list.
        String category = itemData.getCategoryIndex();
        String displayType = itemData.getDisplayType();
        if ("grid".equals(displayType)) {
            mCurrentListMode = ListType.twoList;
        } else if ("list".equals(displayType)) {
            mCurrentListMode = ListType.oneList;
        } else if ("full".equals(displayType)) {
            mCurrentListMode = ListType.qPlayList;
        }

        if (!TextUtils.isEmpty(category)) {
            mCategoryBar.setCategory(category);
        }

        mMainHeaderView = (MainHeaderView) findViewById(R.id.header_layout);
        mMainHeaderView.setBarType(CategoryBar.TabIndex.CURATION);

        mKeywordSearchView = (KeywordSearchView) findViewById(R.id.keywordSearch);
        loadingView = (CommLoadingView) findViewById(R.id.loadingLayout);

        // init depends on mMainHeaderView, mKeywordSearchView and loadingView found above, and on
        // itemData.
        init();

        // mBottomView is assigned inside init, so this has to come after it.
        mBottomView.setPageUri(getPageUri());

        // Milliseconds from the start of onCreate to here, sent with the page sid.
        String pageLoadingTime = Long.toString(System.currentTimeMillis() - pageLoadingStartTime);

        WriteAccessLogger.requestTrackingAPI(this, "1104", itemData.getSid(), pageLoadingTime);
    }

    private void init() {
        mLayoutInflater = getLayoutInflater();
        // Inflated without a parent; it is attached later as the list header in initListView.
        mListHeaderView = mLayoutInflater.inflate(R.layout.qstyle_view_qstyle_home_header, null);

        initHeaderView();   // 헤더 부분 뷰 초기화.

        initBottomView();   // 하단 메뉴 초기화.

        initListFooterView();   // 리스트 끝 뷰 초기화.
        initListHeaderView();   // 리스트 상단 뷰 초기화.


        initSideMenu(); // 사이드 메뉴 초기화.

        initListView(); // 아이템 리스트 초기화.

        setFocusItemAdapter();  // 상단 포커스 아이템 어댑터 설정.

        // The first request; apiPageNumber goes from 0 to 1.
        requestQstyleGoodsList(mSortType);
    }

    private void initSideMenu() {
        // Also the container returned by getPageContainer.
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setThemeColor(getThemeColor());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        // right menu
        View todaysView = findViewById(R.id.floatingTodaysView);
        // The floating view syncs the right menu to its current tab and opens the end-side drawer.
        todaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {                               // 공유 버튼이 클릭됨.
                // Each menu action first closes the drawer and then runs its work on a 200 ms
                // delayed handler post.
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        styleHomeShare();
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

        /**       측면 메뉴       **/
        mSideMenuView = (SideView) findViewById(R.id.sideMenu);
        // Loads the left menu contents and styles them with the curation color.
        mSideMenuView.getMenuContents();
        mSideMenuView.setThemeColor(CategoryBar.TabIndex.CURATION, getThemeColor());
        mSideMenuView.setDrawerLayout(mDrawerLayout);
        mSideMenuView.setOnCategoryListener(new SideView.OnCategoryClickListener() {

            @Override
            public void onClickCategory(final int index) {
                // Closes the start-side drawer; the navigation below runs 200 ms later.
                mDrawerLayout.closeDrawer(Gravity.START);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Indexes 1 to 4 pick a theme color resource; any other index leaves
                        // colorCode at 0.
                        int colorCode = 0;
                        if (index == 1) {
                            colorCode = getColorCode(R.color.theme_market);
                        } else if (index == 2) {
                            colorCode = getColorCode(R.color.theme_curation);
                        } else if (index == 3) {
                            colorCode = getColorCode(R.color.theme_flyer);
                        } else if (index == 4) {
                            colorCode = getColorCode(R.color.theme_store);
                        }
                        Intent mainIntent = new Intent(StyleThemeActivity.this, StyleMainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing StyleMainActivity in the
                        // task and finishes the activities above it, instead of stacking a new
                        // copy.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mainIntent.putExtra("color", colorCode);
                        startActivity(mainIntent);
                    }
                }, 200);
            }
        });
    }

    private int getColorCode(int resultId) {
        // Resolves a color resource id to its ARGB value.
        return getResources().getColor(resultId);
    }

    /**
     * 하단 메뉴 초기화
     */
    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        // The share URL is built from the sid, so sharing is enabled only when a sid is present.
        mBottomView.shareButtonActivate(!TextUtils.isEmpty(itemData.getSid()));
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mItemListView.scrollTo(0, 0);
            }

            @Override
            public void goFoward() {

            }

            @Override
            public void share() {
                styleHomeShare();
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void goCart() {
                // The cart page address is the site URL plus a fixed path.
                String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                String loadurl = webServerUrl + "/gmkt.inc/Mobile/Order/Cart.aspx";

                Intent cartIntent = new Intent(getApplicationContext(), StyleCartActivity.class);
                cartIntent.putExtra("color", getThemeColor());
                // REORDER_TO_FRONT brings an existing cart activity forward rather than creating
                // another one.
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                cartIntent.putExtra("url", loadurl);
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

    @Override
    protected void onResume() {
        super.onResume();

        // On returns to this screen, such as coming back from a product page, a selection carried
        // in from the intent is cleared and the list redrawn without the highlight.
        if (!mIsFirst && !TextUtils.isEmpty(selectedGdNo)) {
            unselectedItem();
            refreshList();
        }

        // Refreshes the side menu, posts the resume event and updates the header log count on
        // every resume.
        if (mSideMenuView != null) mSideMenuView.refreshOnResume();

        EventBusPostHelper.postEvent("event_onresume_state");

        mMainHeaderView.setLogCount();

        // Cleared after the first resume so later resumes take the branch above.
        mIsFirst = false;
    }

    private void initHeaderView() {
        mMainHeaderView.setOnMenuClickListener(new MainHeaderView.OnMenuClickListener() {
            @Override
            public void onSideMenuClicked() {
                // Only after initSideMenu has found the drawer layout.
                if(mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }

            @Override
            public void onHomeClicked() {
                Intent mainIntent = new Intent(StyleThemeActivity.this, StyleMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }

            @Override
            public void onSearchClicked(int color) {
               startSearchView(color);
            }

            @Override
            public void onTitleClicked() {

            }
        });
    }

    private void startSearchView(int color) {
        // Opens the search overlay in the curation tab with the tapped color; onBackPressed closes
        // it.
        mKeywordSearchView.startSearchView(color, CategoryBar.TabIndex.CURATION, 0);
    }

    // 리스트 끝 뷰 초기화.
    private void initListFooterView() {
        // Built once; the loading row stays hidden until a page after the first is loading.
        if (mFooterLoadingLayout == null) {
            mFooterLoadingLayout = mLayoutInflater.inflate(R.layout.comm_loading_layout, null, false);
            mFooterLoadingView = (LinearLayout) mFooterLoadingLayout.findViewById(R.id.loading_layout);
            mFooterLoadingView.setVisibility(View.GONE);
        }
    }

    private void initListHeaderView() {
        // A non-empty image_banner2 takes priority over image_banner1.
        mTitleBanner = (ImageView) mListHeaderView.findViewById(R.id.home_banner);  // 배너 이미지.
        String url;

        if (!TextUtils.isEmpty(itemData.getImageBanner2())) {
            url = itemData.getImageBanner2();
        } else {
            url = itemData.getImageBanner1();   // image_banner2 값이 있으면 그것을 우선적으로 사용하고, 없으면 image_banner1 값으로 사용함.

        }
        // With neither banner URL set, the banner image view is left as the layout defines it.
        if (!TextUtils.isEmpty(url)) {
            // Shows the default banner while loading or for an empty URI, caches in memory and on
            // disk, and decodes as RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.qsquare_bnr_default640x297)
                    .showImageOnLoading(R.drawable.qsquare_bnr_default640x297)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader.displayImage(url, mTitleBanner, options);
        }

        mFocusItemLayout = (RelativeLayout) mListHeaderView.findViewById(R.id.focusLayout);
        mFocusItemPager = (LoopViewPager) mListHeaderView.findViewById(R.id.focus_item_pager);
        mSortTypeHeaderView = (SortTypeChangeView) mListHeaderView.findViewById(R.id.sort_type_view);

        // Each view-type button carries its ListType as a tag, which mViewTypeChangeClickListener
        // reads to switch modes.
        mSortTypeHeaderView.getmListButton().setTag(ListType.oneList);
        mSortTypeHeaderView.getmListButton().setOnClickListener(mViewTypeChangeClickListener);

        mSortTypeHeaderView.getmGalleryButton().setTag(ListType.twoList);
        mSortTypeHeaderView.getmGalleryButton().setOnClickListener(mViewTypeChangeClickListener);

        mSortTypeHeaderView.getmPagerButton().setTag(ListType.qPlayList);
        mSortTypeHeaderView.getmPagerButton().setOnClickListener(mViewTypeChangeClickListener);

        String styleType = itemData.getStyleType();
        // Sort buttons get a listener only for these three style types; for any other type the
        // sort title loses its drawables and cannot be tapped.
        if ("minishop".equals(styleType) || "brand".equals(styleType) || "smart_search".equals(styleType)) {
            mSortTypeHeaderView.getmSortBestButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortNewButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortHighButton().setOnClickListener(mSortOnClickListener);
            mSortTypeHeaderView.getmSortLowButton().setOnClickListener(mSortOnClickListener);
        } else {
            mSortTypeHeaderView.getmSortTitleButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mSortTypeHeaderView.getmSortTitleButton().setClickable(false);
        }


        TextView titleText = (TextView) mListHeaderView.findViewById(R.id.title_box);
        titleText.setText(itemData.getTitle());

        TextView subTitle = (TextView) mListHeaderView.findViewById(R.id.subtitle_box);
        // The subtitle is hidden when the description is empty, but its text is still set.
        if (TextUtils.isEmpty(itemData.getText())) subTitle.setVisibility(View.GONE);
        subTitle.setText(itemData.getText());   // 설명 text.
    }

    /**
     * 정렬 선택 영역을 닫는다.
     */
    void setViewTypeButtonClose() {
        // Hides the sort choices and puts back the sort title's bar background and right-hand
        // bullet.
        mSortTypeHeaderView.getmSortRelative().setVisibility(View.GONE);
        mSortTypeHeaderView.getmSortTitleButton().setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        mSortTypeHeaderView.getmSortTitleButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
    }

    /**
     * 화면 전환 리스트 버튼 클릭 리스너.
     */
    View.OnClickListener mViewTypeChangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Enum constants are single instances, so comparing the tag by reference detects a
            // real change; tapping the current mode does nothing.
            if (mCurrentListMode != v.getTag()) {
                mCurrentListMode = (ListType) v.getTag();
                initByListMode();
            }
        }
    };

    /**
     * 전체, 옵션별 정렬 클릭 리스너.
     */
    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View sender) {
            // The selection is cleared first, so the refresh after the new sort's response does
            // not scroll to the old item.
            unselectedItem();
            // The tapped button's tag is used as the new sort value; changeGroup ignores it when
            // it equals the current sort.
            changeGroup((String) sender.getTag());
            setViewTypeButtonClose();
            mSortTypeHeaderView.getmSortTitleButton().setText(((TextView) sender).getText());
        }
    };

    private void setFocusItemAdapter() {
        // The three fixed focus slots in itemData; any of them may be null.
        SytadorSearchAPIResult item1 = itemData.getItem1();
        SytadorSearchAPIResult item2 = itemData.getItem2();
        SytadorSearchAPIResult item3 = itemData.getItem3();

        ArrayList<SytadorSearchAPIResult> focusItemList = new ArrayList<>();

        // With no focus items the whole focus area is hidden, and only initByListMode runs below.
        if (item1 == null && item2 == null && item3 == null) {
            mFocusItemLayout.setVisibility(View.GONE);
            mFocusItemPager.setVisibility(View.GONE);
        } else {
            // Null slots are skipped and order is kept, so two items in slots 1 and 3 give a list
            // of size 2.
            if (item1 != null) focusItemList.add(item1);
            if (item2 != null) focusItemList.add(item2);
            if (item3 != null) focusItemList.add(item3);

            // Checks whether the selected goods number belongs to a focus item, which decides
            // whether the list adapters or the pager show the highlight.
            if (!TextUtils.isEmpty(selectedGdNo)) {
                for (SytadorSearchAPIResult item : focusItemList) {
                    if (selectedGdNo.equals(item.getGdNo())) {
                        isFocusItemChecked = true;
                        break;
                    }
                }
            }

            mFocusItemLayout.setVisibility(View.VISIBLE);
            mFocusItemPager.setVisibility(View.VISIBLE);
            // The pager adapter sends item taps through startWebViewActivity.
            StyleHomeFocusItemAdapter adapter = new StyleHomeFocusItemAdapter(getApplicationContext(), focusItemList, 3, selectedGdNo) {
                @Override
                public void startActivity(String loadUrl) {
                    startWebViewActivity(loadUrl);
                }
            };
            mFocusItemPager.setAdapter(adapter);
            mFocusItemPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mFocusItemPager.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Moves the pager to the matching focus item; list index i is turned into a pager
            // position by the adapter before smooth scrolling there.
            if (isFocusItemChecked) {
                for (int i = 0; i < focusItemList.size(); i++) {
                    SytadorSearchAPIResult item = focusItemList.get(i);
                    if (item.getGdNo().equals(selectedGdNo)) {
                        mFocusItemPager.setCurrentItem(adapter.getSelectedItemPosition(i), true);
                        break;
                    }
                }
            }
        }
        // Runs in both branches and sets the first list adapter, after the header and footer were
        // added in initListView.
        initByListMode();
    }

    private void initListView() {
        // Transcript mode is off, so new data does not auto-scroll the list to its bottom.
        mItemListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);
        // Header and footer are added here, before initByListMode first sets an adapter, which
        // older ListView versions require.
        mItemListView.addHeaderView(mListHeaderView);
        mItemListView.addFooterView(mFooterLoadingLayout);

        // Wraps the scroll callback so image loading pauses only during a fling and the events are
        // still passed on.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance()
                , false   // 일반 스크롤 중에는 이미지 로딩을 멈추지 않음.
                , true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Loads the next page when the last visible row is within two rows of the end;
                // firstVisibleItem > 0 keeps a short first page that fits on screen from
                // triggering it. Example: 50 rows including header and footer, first visible 40, 9
                // visible gives 49 >= 48, so a request is sent.
                if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2 && !mIsMoreLoading) {
                    requestQstyleGoodsList(mSortType);
                    // The request is asynchronous, so the flag blocks repeat triggers from further
                    // scroll events until a response with goods resets it.
                    mIsMoreLoading = true;
                }
            }
        }));

        if (Integer.parseInt(Build.VERSION.SDK) > 8) {
        }
    }

    protected void initByListMode() {
        // Saves the first visible position and its pixel offset below the list padding, so the
        // same spot can be restored after the adapter is swapped.
        int index = mItemListView.getFirstVisiblePosition();
        View v = mItemListView.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - mItemListView.getPaddingTop());

        // Each branch sets the adapter for the mode and marks only that mode's button as selected.
        if (mCurrentListMode == ListType.oneList) {
            // Adapters are created once and reused on later mode switches, all over wholeItemList;
            // the goods number is passed only when the selection is not a focus item.
            if (oneItemAdapter == null) {
                oneItemAdapter = new StyleHomeArrayAdapter(getApplicationContext(), R.layout.qstyle_item_style_home_one, wholeItemList, isFocusItemChecked ? "" : selectedGdNo);
            }
            mItemListView.setAdapter(oneItemAdapter);
            mSortTypeHeaderView.getmListButton().setSelected(true);
            mSortTypeHeaderView.getmGalleryButton().setSelected(false);
            mSortTypeHeaderView.getmPagerButton().setSelected(false);
        } else if (mCurrentListMode == ListType.twoList) {
            if (twoItemAdapter == null) {
                twoItemAdapter = new StyleHomeTwoArrayAdapter(getApplicationContext(), R.layout.qstyle_item_style_home_two, wholeItemList, isFocusItemChecked ? "" : selectedGdNo) {
                    @Override
                    public void startActivity(String loadUrl) {

                        String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                        // This adapter passes only a goods number, which is turned into the goods
                        // page URL here.
                        loadUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, loadUrl);
                        startWebViewActivity(loadUrl);
                    }
                };
            }
            mItemListView.setAdapter(twoItemAdapter);
            mSortTypeHeaderView.getmListButton().setSelected(false);
            mSortTypeHeaderView.getmGalleryButton().setSelected(true);
            mSortTypeHeaderView.getmPagerButton().setSelected(false);
        } else if (mCurrentListMode == ListType.qPlayList) {
            if (qPlayAdapter == null) {
                qPlayAdapter = new StyleSlideArrayAdapter(getApplicationContext(), wholeItemList, isFocusItemChecked ? "" : selectedGdNo) {
                    @Override
                    public void startActivity(String loadUrl) {
                        startWebViewActivity(loadUrl);
                    }
                };
            }
            // Above API 11 the slide adapter is wrapped in SwingBottomInAnimationAdapter, which is
            // bound to the list view.
            if (Build.VERSION.SDK_INT > 11) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mItemListView);

                mItemListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mItemListView.setAdapter(qPlayAdapter);
            }
            mSortTypeHeaderView.getmListButton().setSelected(false);
            mSortTypeHeaderView.getmGalleryButton().setSelected(false);
            mSortTypeHeaderView.getmPagerButton().setSelected(true);
        }
        // The adapter for the mode now exists, so refreshList only notifies it and may scroll to
        // the selection.
        refreshList();

        // The saved position is restored only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            mItemListView.setSelectionFromTop(index, top);
        }
    }

    private void unselectedItem() {
        // Clears the highlight in the fields and in every adapter created so far; only the focus
        // pager is redrawn here, and callers redraw the list afterwards.
        selectedGdNo = "";
        selectedIndex = 0;
        if (oneItemAdapter != null) oneItemAdapter.setSelectedGdNo("");
        if (twoItemAdapter != null) twoItemAdapter.setSelectedGdNo("");
        if (qPlayAdapter != null) qPlayAdapter.setSelectedGdNo("");
        if (mFocusItemPager.getAdapter() != null) {
            ((StyleHomeFocusItemAdapter) mFocusItemPager.getAdapter()).setSelectedGdNo("");
            mFocusItemPager.getAdapter().notifyDataSetChanged();
        }
    }

    private void refreshList() {
        // Notifies the adapter for the current mode; if it is not created yet, initByListMode
        // creates it and calls back here, where it then exists.
        if(mCurrentListMode == ListType.oneList) {
            if (oneItemAdapter != null) {
                oneItemAdapter.notifyDataSetChanged();
            } else {
               initByListMode();
            }

            // Scrolls to the selected item only while on the first page, only when it was found
            // past index 0 and only when it is not a focus item, and only on API 21 and above.
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) {
                if (Build.VERSION.SDK_INT >= 21) {
                    mItemListView.setSelectionFromTop(selectedIndex,0);
                }
            }
        } else if(mCurrentListMode == ListType.twoList) {
            if (twoItemAdapter != null) {
                twoItemAdapter.notifyDataSetChanged();
            } else {
                initByListMode();
            }
            // Same rule for the two-column list, where one row holds two items, so item 7 maps to
            // row 7 / 2 = 3.
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) {
                if (Build.VERSION.SDK_INT >= 21) {
                    mItemListView.setSelectionFromTop((selectedIndex / 2),0);
                }
            }
        } else if(mCurrentListMode == ListType.qPlayList) {
            if (qPlayAdapter != null) {
                qPlayAdapter.notifyDataSetChanged();
            } else {
                initByListMode();
            }

            // The slide list uses the item index plus one, so item 4 is shown at position 5.
            if (apiPageNumber <= 1 && selectedIndex > 0 && !isFocusItemChecked) {
                if (Build.VERSION.SDK_INT >= 21){
                    mItemListView.setSelectionFromTop((selectedIndex+1),0);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Builds the goods page URL from the site URL and the tapped item's goods number.
        String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
        // Uses the list's own adapter, which counts the header and footer rows in its positions.
        SytadorSearchAPIResult entity = (SytadorSearchAPIResult) adapterView.getAdapter().getItem(position);
        // Rows without a goods item, such as the header and footer, return null and are ignored.
        if (entity == null) return;
        String loadUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, entity.getGdNo());
        startWebViewActivity(loadUrl);
    }

    /**
     * The three display modes; they also serve as the tags on the view-type buttons.
     */
    private enum ListType {
        oneList, twoList, qPlayList
    }

    public void startWebViewActivity(String loadUrl) {
        // Opens the URL in StyleWebActivity with the current theme color; the adapters and
        // onItemClick all go through here.
        Intent intent = new Intent(this, StyleWebActivity.class);
        intent.putExtra("url", loadUrl);
        intent.putExtra("color", getThemeColor());
        startActivity(intent);
    }

    /**
     * 웹서버에서 (상품리스트) 목록 요청.
     */
    private void requestQstyleGoodsList(final String requestSortType) {

        // Incremented first, so the request below asks for this new page number.
        apiPageNumber++;


        String url = VolleyRequestManager.getOpenAPIFullUrl("GetQstyleGoodsList2");

        CommJsonObject jObject = new CommJsonObject();

        jObject.insert("slot_no", Integer.toString(itemData.getSlotNo()));
        // Each page asks for up to 100 goods for the theme's slot, with the adult flag from the
        // last login and the requested sort.
        jObject.insert("page_size", "100");
        jObject.insert("page_no", Integer.toString(apiPageNumber));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(StyleThemeActivity.this.getApplicationContext()).getLastLoginAdultValue());
        jObject.insert("sort_type", requestSortType);

        // The response is parsed into QstyleHomeDataList, and either the result listener or the
        // network error listener below handles it.
        GsonRequest<QstyleHomeDataList> request = VolleyRequestManager.getInstance().createJsonRequest(url, QstyleHomeDataList.class, jObject,
                new GsonResponseListener<QstyleHomeDataList>(getApplicationContext()) {


                    @Override
                    public void onResult(QstyleHomeDataList parsingJson) {
                        // A response for a sort type that is no longer current is ignored.
                        if (!requestSortType.equals(mSortType)) return;
                        // A null result leaves the list and the loading views as they are.
                        if (parsingJson != null) {
                            // Hides the full-screen loader, and the footer loader when this was a
                            // page after the first.
                            setLoadingViewVisibility(apiPageNumber,false);

                            QstyleHomeDataList data = parsingJson;

                            // Page 1, whether the first load or the first page of a new sort,
                            // replaces the list instead of appending to it.
                            if (apiPageNumber == 1) {
                                wholeItemList.clear();
                            }

                            if (data != null && data.getGoodsList() != null && !data.getGoodsList().isEmpty()) {


                                // Appends this page, which every adapter sees because they share
                                // the list.
                                wholeItemList.addAll(data.getGoodsList());

                                mIsMoreLoading = false;

                                // Scans the whole list again after each page and keeps the first
                                // match, so an item on a later page is found once that page
                                // arrives.
                                if (!TextUtils.isEmpty(selectedGdNo)) {
                                    for(int i=0; i<wholeItemList.size(); i++) {
                                        if(selectedGdNo.equals(wholeItemList.get(i).getGdNo())) {
                                            selectedIndex = i;
                                            break;
                                        }
                                    }
                                }

                                // The end-of-list footer view is added at most once, when the
                                // loaded count equals the server's total. Example: a total of
                                // "250" reaches 100, 200, 250 over three pages and is added after
                                // the third. Integer.parseInt throws NumberFormatException if the
                                // total is not a whole number.
                                if (mQstyleListFooterView == null) {
                                    int totalSize = Integer.parseInt(data.getqStylePageInfo().getTotalSize());

                                    //웹 서버에서 넘어온 전체 상품 리스트와 현재 리스트와의 사이즈 비교하여 일치하면 QStyle하단 뷰 표시
                                    if (wholeItemList.size() == totalSize) {
                                        // Each of its callbacks starts the target activity from
                                        // the footer view's context with FLAG_ACTIVITY_NEW_TASK.
                                        mQstyleListFooterView = new QstyleListFooterView(StyleThemeActivity.this) {
                                            @Override
                                            public void startSeachCateogry(int groupIdx, String gdlcCd) {
                                                Intent intent = new Intent(getContext(), SearchCategoryActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("color", 0);
                                                intent.putExtra("groupPosition", groupIdx);
                                                intent.putExtra("title", "");
                                                intent.putExtra("gdlcCode", gdlcCd);
                                                getContext().startActivity(intent);
                                            }

                                            @Override
                                            public void startSeachKeyword(String keyword) {
                                                if (!TextUtils.isEmpty(keyword)) {
                                                    // The keyword is stored in preferences before the
                                                    // search screen is opened; an empty keyword does
                                                    // nothing.
                                                    PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);
                                                    Intent intent = new Intent(getContext(), NewSearchTotalActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("color", 0);
                                                    intent.putExtra("keyword", keyword);
                                                    getContext().startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void startWebActivity(String loadUrl) {
                                                Intent intent = new Intent(getContext(), StyleWebActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("url", loadUrl);
                                                getContext().startActivity(intent);
                                            }
                                        };

                                        // Added after the loading footer, so it appears below it.
                                        mItemListView.addFooterView(mQstyleListFooterView);
                                    }
                                }

                            } else {
                                // An empty page leaves the flag set, so scrolling sends no more
                                // requests.
                                mIsMoreLoading = true;
                            }

                            // Redraws the active adapter, and on the first page scrolls to the
                            // selected item.
                            refreshList();
                        }
                    }

                    @Override
                    public void onPm() {
                        // Hides the full-screen loader if it exists.
                        if (loadingView != null) loadingView.setVisibility(View.GONE);
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                // Shows the network error dialog and hides the loader if it is visible.
                showNetworkErrorDialog(StyleThemeActivity.this);
                if (loadingView.isShown()) loadingView.setVisibility(View.GONE);
            }
        });

        // The activity tag lets onDestroy cancel every request this screen still has pending.
        request.setTag(this);

        VolleyRequestManager.getVolleyRequestQueue().add(request);

        // Shows the loaders after the request is queued, using the new page number.
        setLoadingViewVisibility(apiPageNumber,true);
    }

    void setLoadingViewVisibility(int apiPageNumber, boolean isVisibility) {
        // The footer loader is only for later pages, while the full-screen loader is always
        // toggled. Page 1 shows only the full-screen loader; page 2 shows both.
        if(apiPageNumber > 1) {
            if (isVisibility) {
                mFooterLoadingView.setVisibility(View.VISIBLE);
            } else {
                mFooterLoadingView.setVisibility(View.GONE);
            }
        }

        if(isVisibility) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void changeGroup(String groupIndex) {
        // Only a different sort value starts a new request; tapping the current sort does nothing.
        if (!groupIndex.equals(mSortType)) {
            mSortType = groupIndex;
            // Reset to 0 so the request asks for page 1, and its response clears the list before
            // filling it.
            apiPageNumber = 0;
            requestQstyleGoodsList(groupIndex);
        }
    }

    /**
     * sid 값을 이용한 페이지 주소를 공유한다.
     */
    private void styleHomeShare() {

        // The share address is the special page for this theme's sid.
        String loadUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Special/Special.aspx?shoppingtalk_yn=Y&sid=" + itemData.getSid();

        LoginInfoData loginData = PreferenceLoginManager.getInstance(this.getApplicationContext()).getLoginInfoValue();
        // For affiliate users the affiliate code is added as jaehuid, unless the URL already has
        // one; the URL already contains "?", so it is joined with "&".
        if(loginData != null && loginData.isAffiliateUser()) {
            if(!loadUrl.contains("jaehuid")) {
                loadUrl += ((loadUrl.contains("?")) ? "&" : "?");
                loadUrl +="jaehuid=" + loginData.getOpenAffiliateCode();
            }
        }

        // The share payload carries the URL, the title and always image_banner1, even when
        // image_banner2 is set.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", loadUrl);
        jobj.addProperty("title", itemData.getTitle());
        jobj.addProperty("image", itemData.getImageBanner1());

        // ShareActivity receives the payload as a JSON string, with the special-page share type.
        Intent intent = new Intent(this.getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_SPECIAL);
        intent.putExtra("data", jobj.toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is showing, Back closes it instead of leaving the screen.
        if(mKeywordSearchView.isShown()) {
            mKeywordSearchView.disappearSearchLayout(null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the search and bottom views and cancels this screen's tagged requests, so
        // cancelled requests deliver no callbacks after destroy.
        if (mKeywordSearchView != null) mKeywordSearchView.onDestory();
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);   // request들 중지.

        if (mBottomView != null) mBottomView.onDestroyView();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves a screenshot of this screen each time it pauses.
        ScreenShotManager.getInstance(this.getApplicationContext()).saveScreen(StyleThemeActivity.this);
    }

    private void startWebActivity(String loadUrl) {
        // Unlike startWebViewActivity, it passes no theme color extra.
        Intent intent = new Intent(this, StyleWebActivity.class);
        intent.putExtra("url", loadUrl);
        startActivity(intent);
    }
}
