/*
 * Shows a ranked best-seller list that can be drawn in three layouts (one column, two columns, or
 * the swing-animated qPlay list) and filtered by category group and gender from a floating
 * category header. onCreate reads the optional genderType and goodsCode extras and calls init.
 * init builds the header views, the list, the bottom bar and an initial adapter, then calls
 * loadBestSellersGoodsList. That method's callback merges the local best-value entries with the
 * loaded goods into the shared wholeItemList, finds the selected goods and calls initByListMode.
 * initByListMode rebuilds the adapter for mCurrentListMode and scrolls to the selection.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.qstyle.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.pagelog.PageWritable;
import net.sytador.common.pagelog.ScreenShotManager;
import net.sytador.common.qstyle.adapter.bestseller.BestSellersListArrayAdapter;
import net.sytador.common.qstyle.adapter.bestseller.BestSellersListSlidePagerAdapter;
import net.sytador.common.qstyle.adapter.bestseller.BestSellersListTwoArrayAdapter;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.qstyle.views.TodaysListView;
import net.sytador.common.qstyle.views.VerticalFlowMenuView;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.BestSellerHeaderNameView;
import net.sytador.common.views.BestSellerHeaderView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.common.views.observablescrollview.ObservableListView;
import net.sytador.common.views.observablescrollview.ObservableScrollViewCallbacks;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class BestSellerActivity extends QBaseActivity implements AdapterView.OnItemClickListener, PageWritable {

    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    private BestSellerHeaderView mHeaderCategoryView;
    private BestSellerHeaderNameView mHeaderNameView;
    private CommLoadingView mLoadingView;

    private ObservableListView mItemListView;
    private BestSellersListArrayAdapter oneItemAdapter;
    private BestSellersListTwoArrayAdapter twoItemAdapter;
    private BestSellersListSlidePagerAdapter qPlayAdapter;
    /**
     * Holds the best-value entries first, padded to an even count, then the regular goods; every
     * adapter built in initByListMode is handed this same list object.
     */
    public ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<>();

    private LayoutInflater mInflater;

    private String currentGroupNo;
    private View bestValueView;
    private RelativeLayout bestValueHeader;

    String selectedGoodsCode;
    String selectedGenderType;
    /**
     * Index in wholeItemList of the first entry whose gdNo equals selectedGoodsCode; 0 when
     * nothing is selected.
     */
    int selectedRanking;

    private enum ListType {
        oneList, twoList, qPlayList;
    }

    /**
     * The header's right button cycles oneList → twoList → qPlayList → oneList; the two-column
     * layout is the starting mode.
     */
    private ListType mCurrentListMode = ListType.twoList;
    /**
     * Lets onResume skip its refresh on the first resume, which directly follows onCreate.
     */
    private boolean mIsFirst = true;
    /**
     * Number of leading best-value slots in wholeItemList, counting the blank padding entry; for
     * example, 3 best-value goods give 4.
     */
    int bestValueSize = 0;

    private DoubleDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    @Override
    public String getPageUri() {
        return "styleh://bestseller&color=" + getThemeColor();
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.tab_best_sellers);
    }

    private boolean isShowHeaderView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_best_seller);

        selectedGenderType = getIntent().getStringExtra("genderType");
        selectedGoodsCode = getIntent().getStringExtra("goodsCode");

        init();
        // Reports the page with code "590" and group "0"; the same code is used again in onResume
        // and after every list load.
        requestTrakingAPI("590", "0");
    }

    private void init() {
        mInflater = getLayoutInflater();
        mLoadingView = (CommLoadingView) findViewById(R.id.loadingLayout);

        bestValueView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qstyle_item_best_seller_value_header, null, false);
        bestValueHeader = (RelativeLayout) bestValueView.findViewById(R.id.best_value_header);

        // An explicit genderType extra takes priority, and "A" is turned into an empty gender,
        // which drops the gender part of the best-value file name; without the extra, the gender
        // saved at the last login is used.
        String currentGenderTab = "";
        if (selectedGenderType != null) {
            currentGenderTab = selectedGenderType;
            if (currentGenderTab.equals("A")) {
                currentGenderTab = "";
            }
        } else {
            currentGenderTab = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
        }
        // Must run before initListView, which adds mHeaderNameView as a list header and measures
        // mHeaderCategoryView; both are still null until this call.
        initListHeaderView(currentGenderTab);
        initHeaderView();

        initListView();

        initBottomView();
        // Installs an adapter for the current mode over the still-empty list, so the list and the
        // right-button icon are set before any data arrives.
        initByListMode();

        loadBestSellersGoodsList("0", currentGenderTab);

        // mDrawerLayout stays null until this call, so getPageContainer returns null before it.
        initSideMenu();
    }

    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setThemeColor(getThemeColor());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        findViewById(R.id.floatingTodaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncs the side menu to the current Todays tab before the drawer slides in from
                // the end edge.
                mRightSideMenu.currentTabCheck(TodaysListView.getmCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mRightSideMenu.getmMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // Waits 200 ms after asking the drawer to close before opening the share screen;
                // history below does the same before showing the log popup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bestSellerShare();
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
    public void onResume() {
        super.onResume();

        // Saves tracking data with the group currently shown, which changes whenever a category is
        // picked.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("590", currentGroupNo);

        // On a later resume, if a goods code is still selected, the highlight is cleared and the
        // current adapter redrawn. Clearing sets selectedGoodsCode to "", so this runs at most
        // once per selection.
        if (!mIsFirst) {
            if (!TextUtils.isEmpty(selectedGoodsCode)) {
                unselectedItem();

                refreshList();
            }
        }

        mIsFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stores a screenshot of this page each time it goes to the background.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
    }

    /**
     * Clears the selection in every adapter built so far, not only the current one, because the
     * other adapter fields still hold adapters from earlier modes.
     */
    private void unselectedItem() {
        selectedGoodsCode = "";
        selectedRanking = 0;

        if (oneItemAdapter != null) {
            oneItemAdapter.setSelectedGdNo("");
        }
        if (twoItemAdapter  != null) {
            twoItemAdapter.setSelectedGdNo("");
        }
        if (qPlayAdapter   != null) {
            qPlayAdapter.setSelectedGdNo("");
        }
    }

    private void initListView() {
        mItemListView = (ObservableListView) findViewById(R.id.item_listview);
        mItemListView.setOnItemClickListener(this);
        mItemListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);

        // Blank spacer header that reserves room for the category header drawn over the list. Its
        // height comes from preferences. On the first run it starts at 60dp, and 600 ms later it
        // is grown to the measured header height, which is also cached. It is only grown, never
        // shrunk.
        final View view = new View(getApplicationContext());
        int height = PreferenceManager.getInstance(getApplicationContext()).getBestSellerHeaderSize();
        if (height == 0) {
            height = QstyleUtils.dipToPx(getApplicationContext(), 60);

            mHeaderCategoryView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getMeasuredHeight() < mHeaderCategoryView.getMeasuredHeight()) {
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, mHeaderCategoryView.getMeasuredHeight());
                        view.setLayoutParams(lp);
                        PreferenceManager.getInstance(getApplicationContext()).setBestSellerHeaderSize(mHeaderCategoryView.getMeasuredHeight());
                    }
                }
            }, 600);
        }

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(lp);
        // Three header rows (spacer, name view, best-value header) come before the items, so
        // adapter row r sits at list position r + 3.
        mItemListView.addHeaderView(view);
        mItemListView.addHeaderView(mHeaderNameView);
        mItemListView.addHeaderView(bestValueView);
        // Image loading keeps running during a normal scroll and pauses only during a fling.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mItemListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onChangedScrollState(ScrollState scrollState) {

                // Scrolling up hides the category header by sliding it up by its own height, but
                // only after the list has scrolled past that height. Scrolling down slides it
                // back. isShowHeaderView makes each direction animate only once.
                if (scrollState == ScrollState.UP) {
                    if (isShowHeaderView) {
                        if (mHeaderCategoryView.getMeasuredHeight() > 0) {
                            if (mItemListView.getCurrentScrollY() >= mHeaderCategoryView.getMeasuredHeight()) {
                                startAnimation(0, -mHeaderCategoryView.getMeasuredHeight());
                                isShowHeaderView = false;
                            }
                        }
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    if (!isShowHeaderView) {
                        startAnimation(-mHeaderCategoryView.getMeasuredHeight(), 0);
                        isShowHeaderView = true;
                    }
                }
            }
        });

        // Adds 50dp of blank space after the last row.
        View emptyFooter = new View(getApplicationContext());
        emptyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, QstyleUtils.dipToPx(getApplicationContext(), 50)));
        mItemListView.addFooterView(emptyFooter);
    }

    /**
     * fillAfter keeps the header drawn at the end offset once the animation finishes; a
     * TranslateAnimation moves only the drawing, not the view's layout position.
     */
    private void startAnimation(float start, float end) {
        TranslateAnimation translate = new TranslateAnimation(0, 0, start, end);
        translate.setDuration(250);
        translate.setFillAfter(true);
        mHeaderCategoryView.startAnimation(translate);
    }

    private void initListHeaderView(String currentGenderTab) {
        mHeaderNameView = new BestSellerHeaderNameView(getApplicationContext());

        mHeaderCategoryView = (BestSellerHeaderView) findViewById(R.id.list_header_view);
        mHeaderCategoryView.setNameView(mHeaderNameView);
        mHeaderCategoryView.setCurrentGender(currentGenderTab);
        mHeaderCategoryView.loadCategoryListForBestSellers();
        mHeaderCategoryView.setCategoryChangedListener(new BestSellerHeaderView.CategoryChangedListner() {
            @Override
            public void onChanged(String groupNo, String gender) {
                unselectedItem();
                loadBestSellersGoodsList(groupNo, gender);

                mItemListView.setSelectionFromTop(0, 0);
            }
        });
    }

    private void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);

        mHeaderNavigationView.setThemeColor(getThemeColor());
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.tab_best_sellers));
        mHeaderNavigationView.setGuideVisible(true, getResources().getString(R.string.header_guide_title), getResources().getString(R.string.header_guide_contents));

        mHeaderNavigationView.setOnButtonClickListener(new HeaderNavigationView.HeaderButtonClickListener() {
            @Override
            public void titleClick() {

            }

            // Advances the layout mode; initByListMode then sets the matching icon and builds a
            // fresh adapter over the current items.
            @Override
            public void doRightMenu() {
                if (mCurrentListMode == ListType.oneList) {
                    mCurrentListMode = ListType.twoList;
                } else if (mCurrentListMode == ListType.twoList) {
                    mCurrentListMode = ListType.qPlayList;
                } else if (mCurrentListMode == ListType.qPlayList) {
                    mCurrentListMode = ListType.oneList;
                }
                initByListMode();
            }
        });
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.shareButtonActivate(true);
        mBottomView.setPageUri(getPageUri());

        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mItemListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goFoward() {

            }

            @Override
            public void share() {
                bestSellerShare();
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void goCart() {
                String rootUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

                Intent intent = new Intent(getApplicationContext(), StyleCartActivity.class);
                intent.putExtra("color", getThemeColor());
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of stacking a new one; goQbox below does the same.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", rootUrl);
                startActivity(intent);
            }

            @Override
            public void goQbox() {
                Intent intent = new Intent(getApplicationContext(), QboxActivity.class);
                intent.putExtra("color", getThemeColor());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    /**
     * Records the group, then asks ContentsManager for "Contents_<group>.json" for the given
     * gender, parsed as ContentsBestSellerGoodsList; the listener does the merge. Any exception
     * thrown by the call is only printed.
     */
    private void loadBestSellersGoodsList(String currentGroupNO, String _gender) {
        currentGroupNo = currentGroupNO;

        mLoadingView.setVisibility(View.VISIBLE);
        try {
            String groupNo = "Contents_" + currentGroupNO + ".json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, _gender, ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    if (parsingDataList != null) {
                        // Clearing first means a later callback rebuilds the list instead of
                        // adding to it.
                        wholeItemList.clear();

                        // The best-value file is read from the same directory the main contents
                        // were loaded from.
                        ContentsBestSellerGoodsList bvList = getContentsBestValue(currentGroupNO, _gender, loadedData.getContentsDir());
                        if (bvList != null && bvList.size() > 0) {
                            bestValueSize = bvList.size();
                            wholeItemList.addAll(bvList);

                            // For example, 3 best-value goods get one blank SytadorSearchAPIResult
                            // added, so there are 4 slots and the regular goods start on a new
                            // two-column row.
                            if (bestValueSize % 2 != 0) { // column 2 고정, 1개가 추가될때 column 1개 더 생김
                                bestValueSize++;

                                wholeItemList.add(new SytadorSearchAPIResult());
                            }
                        } else {
                            bestValueSize = 0;
                        }

                        wholeItemList.addAll(parsingDataList);

                        // Finds the first match; if no entry matches, selectedRanking keeps its
                        // previous value.
                        if (!TextUtils.isEmpty(selectedGoodsCode)) {
                            for (int i = 0; i < wholeItemList.size(); i++) {
                                if (selectedGoodsCode.equals(wholeItemList.get(i).getGdNo())) {
                                    selectedRanking = i;
                                    break;
                                }
                            }
                        }
                    }
                    // Runs even when parsing gave null, so the adapter is rebuilt over whatever
                    // wholeItemList already holds.
                    initByListMode();
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        mLoadingView.setVisibility(View.GONE);

        // Sends the "590" tracking call for each group that is loaded.
        WriteAccessLogger.requestTrackingAPI(this, "590", currentGroupNO, "");
    }

    /**
     * Builds <dir>Contents_<group>_bv.json, and adds _<gender> before "_bv" only for group "0"
     * with a non-empty gender; for example, group "12" always reads Contents_12_bv.json. Returns
     * null if reading or parsing fails.
     */
    private ContentsBestSellerGoodsList getContentsBestValue(String currentGroupNO, String _gender, String localFilePath) {
        ContentsBestSellerGoodsList parsingBestValue = null;

        StringBuilder fileName = new StringBuilder();

        fileName.append(localFilePath);
        fileName.append("Contents_");
        fileName.append(currentGroupNO);

        if (currentGroupNO.equals("0") && !TextUtils.isEmpty(_gender)) {
            fileName.append("_");
            fileName.append(_gender);
        }
        fileName.append("_bv.json");

        if (!TextUtils.isEmpty(fileName.toString())) {
            try {
                String rawString = ContentsUtils.readContentsFile(getApplicationContext(), fileName.toString());
                Gson gson = new Gson();
                parsingBestValue = gson.fromJson(rawString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // A JSON syntax error also resets the stored local version of
                // ContentsBestSellerGoodsList to "0".
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parsingBestValue;
    }

    /**
     * Every call makes a new adapter over the shared wholeItemList and passes selectedGoodsCode
     * for highlighting. It then picks the scroll position: selectedLoc is counted in list
     * positions, including the three header rows.
     */
    protected void initByListMode() {
        int selectedLoc = 0;

        if (mCurrentListMode == ListType.oneList) {
            mHeaderNavigationView.getmRightButton().setImageResource(R.drawable.qstyle_navi_viewtype_g);

            oneItemAdapter = new BestSellersListArrayAdapter(getApplicationContext(), wholeItemList, R.layout.qstyle_item_best_seller_list_one, selectedGoodsCode);
            mItemListView.setAdapter(oneItemAdapter);

            oneItemAdapter.setBestValueSize(bestValueSize);

            // For example, selectedRanking 5 gives position 7.
            selectedLoc = selectedRanking + 2;
        } else if (mCurrentListMode == ListType.twoList) {
            mHeaderNavigationView.getmRightButton().setImageResource(R.drawable.qstyle_navi_viewtype_b);

            // The two-column adapter hands back only a goods number, so the goods page URL is
            // built here; the qPlay adapter below hands back a full URL.
            twoItemAdapter = new BestSellersListTwoArrayAdapter(getApplicationContext(), wholeItemList, selectedGoodsCode) {
                @Override
                public void goGoodsInfo(String gdNo) {
                    String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gdNo);
                    startWebViewActivity(openUrl);
                }
            };
            mItemListView.setAdapter(twoItemAdapter);

            twoItemAdapter.setBestValueSize(bestValueSize);

            // Two entries share a row, so the row is half the ranking; for example, ranking 7
            // gives row 3 and position 5.
            selectedLoc = (selectedRanking / 2) + 2;
        } else if (mCurrentListMode == ListType.qPlayList) {
            mHeaderNavigationView.getmRightButton().setImageResource(R.drawable.qstyle_navi_viewtype_l);
            qPlayAdapter = new BestSellersListSlidePagerAdapter(getApplicationContext(), wholeItemList, selectedGoodsCode) {
                @Override
                public void goGoodsInfo(String openUrl) {
                    startWebViewActivity(openUrl);
                }
            };

            // The swing-in animation wrapper is used only when the platform API level is above 11;
            // otherwise the adapter is set directly.
            if (Build.VERSION.SDK_INT > 11) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(qPlayAdapter);
                swingBottomInAnimationAdapter.setAbsListView(mItemListView);

                mItemListView.setAdapter(swingBottomInAnimationAdapter);
            } else {
                mItemListView.setAdapter(qPlayAdapter);
            }

            qPlayAdapter.setBestValueSize(bestValueSize);

            selectedLoc = selectedRanking + 3;
        }

        // The best-value header row is hidden when no best-value entries were loaded.
        if (bestValueSize == 0) {
            bestValueHeader.setVisibility(View.GONE);
        } else {
            bestValueHeader.setVisibility(View.VISIBLE);
        }

        // Jumps only for a ranking of 2 or more; for the first two entries the list is left at the
        // top and only its scroll state is reset for the new adapter.
        if (selectedRanking > 1 && selectedLoc > 1) {
            mItemListView.setSelectionFromTop(selectedLoc, 0);
        } else {
            mItemListView.changeScrollStateWhenSetAdapter();
        }
    }

    /**
     * Relies on initByListMode having already built the adapter for the current mode, which init
     * ensures.
     */
    private void refreshList() {
        if (mCurrentListMode == ListType.oneList) {
            oneItemAdapter.notifyDataSetChanged();
        } else if (mCurrentListMode == ListType.twoList) {
            twoItemAdapter.notifyDataSetChanged();
        } else if (mCurrentListMode == ListType.qPlayList) {
            qPlayAdapter.notifyDataSetChanged();
        }
    }

    private void bestSellerShare() {
        String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/BestSellers/Default.aspx";
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Affiliate users get jaehuid=<their code> appended, using "&" if the URL already has a
        // query and "?" otherwise, and only if jaehuid is not already there.
        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if(!url.contains("jaehuid")) {
                url += (url.contains("?") ? "&" : "?");
                url += "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        // The share screen receives the url, title and image as one JSON string in the "data"
        // extra.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", "Qsquare Bestseller");
        jobj.addProperty("image", "http://images.shop.example/share/share_logo.png");

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", jobj.toString());
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();

        // The list's adapter also covers the header and footer rows, whose items are null, so taps
        // on them are skipped. Padding entries have an empty gdNo and are skipped too.
        if (parent.getAdapter().getItem(position) != null && !TextUtils.isEmpty(((SytadorSearchAPIResult)parent.getAdapter().getItem(position)).getGdNo())) {
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, ((SytadorSearchAPIResult)parent.getAdapter().getItem(position)).getGdNo());
            startWebViewActivity(openUrl);
        }
    }

    /**
     * Opens the URL in StyleWebActivity; used by row taps and by the adapters' goGoodsInfo
     * callbacks.
     */
    public void startWebViewActivity(String openUrl) {
        Intent intent = new Intent(this, StyleWebActivity.class);
        intent.putExtra("url", openUrl);
        startActivity(intent);
    }
}
