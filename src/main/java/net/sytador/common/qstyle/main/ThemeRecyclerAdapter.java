/*
 * Feeds a RecyclerView with a category menu, up to five banners, optional hot-topic, affiliate and
 * popular-curator rows, a paged theme list, a load-more row and a footer, all built from one
 * server response per page. requestThemeListData posts the category, page, sort order and keyword.
 * Its success callback either replaces the whole data set through setData or appends the next page
 * to themeList. getItemCount, getItemViewType and onBindViewHolder all derive row positions from
 * the same counts (capped banners, non-empty extra sections, loaded themes), so they must change
 * together. After a network error the list collapses to menu, reload row and footer until a
 * request succeeds.
 */
package net.sytador.common.qstyle.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.main.data.QstyleData;
import net.sytador.common.qstyle.main.data.QstyleThemeListData;
import net.sytador.common.qstyle.main.holders.CategoryAllListHorHolder;
import net.sytador.common.qstyle.main.holders.CategoryAllListVerHolder;
import net.sytador.common.qstyle.main.holders.CategoryPopularCuratorHolder;
import net.sytador.common.qstyle.main.holders.CuratorRoungeHolder;
import net.sytador.common.qstyle.main.holders.EmptyHolder;
import net.sytador.common.qstyle.main.holders.FooterViewHolder;
import net.sytador.common.qstyle.main.holders.HotTopicsHolder;
import net.sytador.common.qstyle.main.holders.LoadingHolder;
import net.sytador.common.qstyle.main.holders.ReloadHolder;
import net.sytador.common.qstyle.main.holders.ScrollMenuHolder;
import net.sytador.common.qstyle.main.holders.ThemeSearchViewHolder;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.qstyle.main.views.ThemeSubMenuView;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.QstyleListFooterView;
import net.sytador.common.qstyle.views.ThemeItemView;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * Subclasses supply keyboard handling and scrolling. The host hands in the fake EditText, layout
 * manager, decoration and header touch listener through setters. The fake EditText must be set
 * before the first successful response, because onResult clears its text and the constructor
 * already sends a request.
 */
public abstract class ThemeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * At most five banners become rows; any further banners in the response are not shown.
     */
    private final int MAX_SIZE_BANNER_FIX = 5;
    /**
     * Counts the single menu row at position 0 when banner and section positions are computed.
     */
    private final int SIZE_MENU_FIX = 1;

    /**
     * Set in setData to capped banners + non-empty extra sections + 1, which is the position of
     * the first theme row; getHeaderId starts the sticky filter header there.
     */
    private int FILLTER_VIEW_POS = -1; //카테고리 필터 뷰의 포지션

    private Context mContext;
    private SwifeLayoutView mRefreshLayout;
    private QstyleThemeListData data;
    private ArrayList<QstyleData> bannerList;
    private ArrayList<QstyleData> themeList;

    private EditText fakeEdit;

    /**
     * Total number of themes the server reports for the current query; compared with
     * themeList.size() to decide whether a load-more row exists.
     */
    private int TOTAL_THEME_COUNT;
    private int mThemeColor;

    private String mSearchKeyword = "";
    /**
     * 1-based page number; page 1 replaces the list and any higher page appends to it.
     */
    private int pageNo = 1;
    /**
     * Normally adopted only when a response succeeds (setCategory sets it at once). It must stay a
     * numeric string because getHeaderId parses it as an int.
     */
    private String mCurrentCategory = "1"; //default

    /**
     * While true, getItemCount and getItemViewType ignore the loaded data and show only the menu,
     * reload row and footer.
     */
    private boolean isNetWorkErrorState = false;

    private int qstyleListPageSize = 30;
    /**
     * Sort code sent as order_type; sortList maps the header's three labels to P, R or V, and P is
     * the default.
     */
    private String orderType = "P";

    private StickyRecyclerHeadersDecoration decorationView;
    private StickyRecyclerHeadersTouchListener touchListener;
    private ThemeSearchViewHolder categoryHeader;

    private LinearLayoutManager layoutManager;
    private QstyleListFooterView footView;

    /**
     * Builds the footer view once, then immediately requests page 1 of the default category, so
     * loading starts before any setter has run.
     */
    public ThemeRecyclerAdapter(Context context, SwifeLayoutView swipeRefreshLayout) {
        mContext = context;
        mRefreshLayout = swipeRefreshLayout;
        mThemeColor = this.mContext.getResources().getColor(R.color.theme_curation);
        footView = new QstyleListFooterView(mContext) {

            @Override
            public void startWebActivity(String link) {
                ThemeRecyclerAdapter.this.startWebActivity(link);
            }

            @Override
            public void startSeachCateogry(int groupPosition, String gdlcCode) {
                Intent intent = new Intent(getContext(), SearchCategoryActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity; every launch in this adapter adds it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("color", mThemeColor);
                intent.putExtra("groupPosition", groupPosition);
                intent.putExtra("title", "");
                intent.putExtra("gdlcCode", gdlcCode);
                getContext().startActivity(intent);
            }

            @Override
            public void startSeachKeyword(String keyword) {
                // A null or empty keyword does nothing; only a real keyword is saved to
                // preferences and opens the search screen.
                if (!TextUtils.isEmpty(keyword)) {
                    // Preference 저장
                    PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);

                    Intent intent = new Intent(getContext(), NewSearchTotalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("color", mThemeColor);
                    intent.putExtra("keyword", keyword);
                    getContext().startActivity(intent);
                }
            }
        };
        // Failure to build or queue the first request is only logged; the list then holds just the
        // menu row, since data stays null.
        try {
            requestThemeListData(mCurrentCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all page-1 data and recomputes the filter position. For example, 7 banners (capped
     * to 5), with hot topics and curators non-empty and affiliates empty, gives FILLTER_VIEW_POS =
     * 5 + 2 + 1 = 8.
     */
    private void setData(QstyleThemeListData datas) {
        data = datas;
        themeList = data.getThemeList();
        bannerList = data.getBannerList();
        if (data != null) {
            TOTAL_THEME_COUNT = data.getThemeTotalCount();
        }
        FILLTER_VIEW_POS = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) + getCategoryMoreContentsSize() + 1;
        notifyDataSetChanged();

        // The decoration caches header views, so they are invalidated here to rebind with the new
        // total and sort order; this is skipped below API 14 or when no decoration was set.
        if (Build.VERSION.SDK_INT > 13 && decorationView != null)
            decorationView.invalidateHeaders();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: 3 menu, 16 banner or theme card, 17 the other
        // theme card, 1 hot topics, 10 affiliate lounge, 22 popular curators, 19 load more, 8
        // footer, 20 reload. Any other type gets an empty placeholder view.
        if (viewType == 16) {
            holder = new CategoryAllListHorHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String link) {
                    ThemeRecyclerAdapter.this.startWebActivity(link);
                }
            });
        } else if (viewType == 1) {
            holder = new HotTopicsHolder(getInflatedView(R.layout.main_view_hot_topic)) {
                @Override
                public void startWebActivity(String link) {
                    ThemeRecyclerAdapter.this.startWebActivity(link);
                }

                @Override
                public void startSearchActivity(String keyword) {
                    Intent intent = new Intent(getContext(), NewSearchTotalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("color", mThemeColor);
                    intent.putExtra("keyword", keyword);
                    getContext().startActivity(intent);
                }
            };
        } else if (viewType == 10) {
            holder = new CuratorRoungeHolder(getInflatedView(R.layout.main_view_curator_lounge)) {
                @Override
                public void nextPage(String link) {
                    ThemeRecyclerAdapter.this.startWebActivity(link);
                }
            };
        } else if (viewType == 22) {
            holder = new CategoryPopularCuratorHolder(getInflatedView(R.layout.view_category_popularcurator)) {
                @Override
                public void nextPage(String link) {
                    ThemeRecyclerAdapter.this.startWebActivity(link);
                }
            };
        } else if (viewType == 17) {
            holder = new CategoryAllListVerHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String link) {
                    ThemeRecyclerAdapter.this.startWebActivity(link);
                }
            });
        } else if (viewType == 19) {
            holder = new LoadingHolder(getInflatedView(R.layout.main_view_loading)) {
                @Override
                public void onClickLoadMore() {
                    try {
                        // pageNo is advanced first so the request carries the next page. If
                        // building the request throws, the page is rolled back so the next tap
                        // asks for the same page again.
                        pageNo++;
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pageNo--;
                    }
                }
            };
        } else if (viewType == 8) {
            // Every footer holder wraps the one footer view built in the constructor.
            holder = new FooterViewHolder<QstyleListFooterView>(footView);
        } else if (viewType == 3) {
            ThemeSubMenuView menuView = new ThemeSubMenuView(mContext);
            menuView.setCategory(mCurrentCategory);
            menuView.setOnCurationItemClickListener(new CategoryBar.CurationTabItemClickListener() {

                @Override
                public void onClick(String category) {
                    try {
                            // Picking a tab starts over at page 1 with no keyword.
                            // mCurrentCategory changes only when the response for the new category
                            // succeeds.
                            pageNo = 1;
                        mSearchKeyword = "";
                        requestThemeListData(category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            holder = new ScrollMenuHolder(menuView);
        } else if (viewType == 20) {
            holder = new ReloadHolder(getInflatedView(R.layout.main_view_nosignal)) {
                @Override
                public void reloadData() {
                    try {
                        // Retries the current category with whatever pageNo currently holds.
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            holder = new EmptyHolder(new View(mContext));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Banners and themes share type 16. Positions 1..bannerSize read bannerList at position -
        // 1. Later positions skip the menu, banners and extra sections; with 5 banners and 2
        // sections, position 9 reads themeList index 9 - 1 - 5 - 2 = 1.
        if (holder.getItemViewType() == 16) {
            CategoryAllListHorHolder viewHolder = (CategoryAllListHorHolder) holder;
            int bannerSize = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
            QstyleData data = null;
            if (position < bannerSize + 1) {
                data = bannerList.get(position - 1);
            } else {
                data = themeList.get(position - 1 - bannerSize - getCategoryMoreContentsSize());
            }
            // Each item is stamped with the current category before it is bound.
            data.setCategoryIndex(mCurrentCategory);
            viewHolder.bindData(data);
        } else if (holder.getItemViewType() == 1) {
            HotTopicsHolder viewHolder = (HotTopicsHolder) holder;
            viewHolder.itemViewShow();
            if (data.getHotTopicsList() != null) {
                viewHolder.bindData(this.data.getHotTopicsList());
            }
        } else if (holder.getItemViewType() == 10) {
            CuratorRoungeHolder viewHolder = (CuratorRoungeHolder) holder;
            // The lounge row is hidden rather than left blank when its list is null; the
            // popular-curator branch below does the same.
            if (this.data.getSellerAffiliateItemList() != null) {
                viewHolder.itemViewShow();
                viewHolder.bindData(this.data.getSellerAffiliateItemList());
            } else {
                viewHolder.itemViewGone();
            }
        } else if (holder.getItemViewType() == 22) {
            CategoryPopularCuratorHolder viewHolder = (CategoryPopularCuratorHolder) holder;
            if (this.data.getPopularCuratorList() != null) {
                viewHolder.itemViewShow();
                viewHolder.bindData(this.data.getPopularCuratorList());
            } else {
                viewHolder.itemViewGone();
            }
        } else if (holder.getItemViewType() == 17) {
            CategoryAllListVerHolder viewHolder = (CategoryAllListVerHolder) holder;
            int bannerSize = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
            QstyleData data = null;
            if (position < bannerSize + 1) {
                data = bannerList.get(position - 1);
            } else {
                data = themeList.get(position - 1 - bannerSize - getCategoryMoreContentsSize());
            }
            data.setCategoryIndex(mCurrentCategory);
            viewHolder.bindData(data);
        } else if (holder.getItemViewType() == 19) {
            LoadingHolder viewHolder = (LoadingHolder) holder;
            // The load-more row is hidden once the loaded count equals the server total and shown
            // with its button otherwise.
            if (themeList.size() == TOTAL_THEME_COUNT) {
                viewHolder.itemViewGone();
            } else {
                viewHolder.itemViewShow();
                viewHolder.bindData(null);
            }
        } else if (holder.getItemViewType() == 3) {
            ScrollMenuHolder viewHolder = (ScrollMenuHolder) holder;
            viewHolder.bindData(mCurrentCategory);
        } else if (holder.getItemViewType() == 20) {
            getStateViewheight();
            ReloadHolder viewHolder = (ReloadHolder) holder;
            viewHolder.bindData(new Object());
            // The reload row is sized to the space below the second attached child, so it fills
            // the rest of the visible list.
            viewHolder.setHeight(getStateViewheight());
        }
    }

    /**
     * Returns the list height minus the bottom edge of the layout manager's child at index 1, or 0
     * without a layout manager or a second child. For example, a 1600-pixel list whose second
     * child ends at 400 gives 1200.
     */
    private int getStateViewheight() {
        int stateHeight = 0;
        if (layoutManager != null && layoutManager.getChildAt(1) != null) {
            stateHeight = layoutManager.getHeight() - layoutManager.getChildAt(1).getBottom();
        }
        return stateHeight;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows before it are added or removed.
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows before the first theme return -1 and get no sticky header. Theme, load-more and
        // footer rows share one id, the numeric category ("1" gives 1), so a new category yields a
        // new header.
        long headerId = -1;
        if (data != null) {
            if (position >= FILLTER_VIEW_POS) {
                headerId = Integer.parseInt(mCurrentCategory);
            }
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Each new header holder is kept in categoryHeader. Its sort and search callbacks reset to
        // page 1, reload the current category and ask the subclass to scroll to the filter
        // position.
        categoryHeader = new ThemeSearchViewHolder(mContext, getInflatedView(R.layout.view_theme_filter), touchListener) {

            @Override
            public void sortList(String condition) {
                // Labels are matched against localized strings. An unmatched label keeps the
                // previous orderType but still reloads page 1.
                if (condition.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "P";
                } else if (condition.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "R";
                } else if (condition.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_viewed))) {
                    orderType = "V";
                }
                pageNo = 1;
                try {
                    requestThemeListData(mCurrentCategory);
                    scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void keywordSearch(String keyword) {
                // The keyword is stored before the request so it is sent. It is cleared again only
                // if the request could not be built.
                mSearchKeyword = keyword;
                pageNo = 1;
                try {
                    requestThemeListData(mCurrentCategory);
                    scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                    mSearchKeyword = "";
                }
                // The keyboard is hidden whether or not the request was queued.
                hideKeyboard();
            }

            @Override
            public void showKeyboard(EditText target, TextView.OnEditorActionListener listener) {
                ThemeRecyclerAdapter.this.showKeyboard(target, listener);
            }

            @Override
            public void hideKeyboard() {
                ThemeRecyclerAdapter.this.hideKeyboard();
            }

        };
        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeSearchViewHolder viewHolder = (ThemeSearchViewHolder) holder;
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.bindOrderType(orderType);
        // Without a keyword the header shows only the total count. With one it shows keyword,
        // colon, count and the localized theme label, and puts the keyword back into the edit
        // field. data is non-null here because getHeaderId returns -1 until data is set.
        if (TextUtils.isEmpty(mSearchKeyword)) {
            viewHolder.bindData(data.getThemeTotalCount());
        } else {
            viewHolder.bindData(mSearchKeyword + " : " + data.getThemeTotalCount() + " " + mContext.getResources().getString(R.string.theme));
            viewHolder.setEditTextKeyword(mSearchKeyword);
        }
    }

    @Override
    public int getItemCount() {
        int itemViewSize = 0;
        // Error state always yields exactly three rows.
        if (isNetWorkErrorState) {
            itemViewSize++; //menuTabVew
            itemViewSize++; //networkErrorState view
            itemViewSize++; //FooterView
        } else {
            itemViewSize++;//menuTabVew
            if (data != null) {
                // Once data is set: capped banners + menu + extra sections + themes + optional
                // load-more + footer. For example, 5 banners, 2 sections and 30 of 100 themes
                // gives 5 + 1 + 2 + 30 + 1 + 1 = 40; before data arrives the count is 1.
                int bannerSize = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
                itemViewSize = bannerSize + SIZE_MENU_FIX;
                itemViewSize += getCategoryMoreContentsSize();
                itemViewSize += themeList.size();
                if (TOTAL_THEME_COUNT > themeList.size()) {
                    itemViewSize++;
                }
                itemViewSize++; //FooterView
            }
        }
        return itemViewSize;
    }


    @Override
    public int getItemViewType(int position) {
        int type;

        if (isNetWorkErrorState) {
            if (position == 0) { //스크롤 메인 메뉴
                type = 3;
            } else if (position == 1) { //네트워크 에러 상태 뷰
                type = 20;
            } else {
                type = 8;
            }
        } else {
            // Null checks let this answer for position 0 before any data has arrived.
            int bannerSize = 0;
            if (bannerList != null) {
                bannerSize = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
            }
            int themeSize = 0;
            if (themeList != null) {
                themeSize = themeList.size();
            }

            if (position == 0) { //스크롤 메인 메뉴
                type = 3;
            } else if (position < bannerSize + 1) { //전체 큐레이션 뷰
                type = 16;
            } else if (position < getCategoryMoreContentsSize() + bannerSize + 1) { //특별 타입(핫토픽,어필리에이트,인기 큐레이터)
                // Each extra section sits at its index among the non-empty sections, in the fixed
                // order hot topics, affiliate, popular curators, plus 1 + bannerSize. With 3
                // banners and only hot topics and curators filled, hot topics is at 4 and curators
                // at 5.
                int hotTopicPos = getCategoryContentsPosition(data.getHotTopicsList());
                int affiliPos = getCategoryContentsPosition(data.getSellerAffiliateItemList());
                int populerPos = getCategoryContentsPosition(data.getPopularCuratorList());

                if (position == hotTopicPos + 1 + bannerSize && hotTopicPos > -1) {
                    type = 1;
                } else if (position == affiliPos + 1 + bannerSize && affiliPos > -1) {
                    type = 10;
                } else if (position == populerPos + 1 + bannerSize && populerPos > -1) {
                    type = 22;
                } else {
                    // A position in the section range that matches no section gets the reload
                    // type.
                    type = 20;
                }

            } else if (position < getCategoryMoreContentsSize() + bannerSize + 1 + themeSize) {
                QstyleData item = themeList.get(position - getCategoryMoreContentsSize() - bannerSize - 1);
                // Each theme row picks type 17 or 16 from the item's isPortrait flag.
                type = item.isPortrait() ? 17 : 16;
            } else if (TOTAL_THEME_COUNT > themeList.size() && position == getCategoryMoreContentsSize() + bannerSize + themeSize + 1) {
                type = 19; //더보기 버튼 뷰
            } else {
                type = 8; //tail view
            }
        }
        return type;
    }

    private View getInflatedView(int resId) {
        // Inflating without a parent means the XML root's layout params are not applied to the
        // returned view.
        View v = LayoutInflater.from(mContext).inflate(resId, null);
        return v;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Restarts at page 1 with no keyword. The category is adopted only after success, and any
     * exception from building the request reaches the caller.
     */
    public void refreshThemeList(String category) throws Exception {
        pageNo = 1;
        mSearchKeyword = "";
        requestThemeListData(category);
    }

    private void requestThemeListData(final String category) throws Exception {
        // The spinner appears only for page-1 loads. Posting defers setRefreshing to the view's
        // message queue, so it runs after pending work such as layout.
        if (mRefreshLayout != null && pageNo == 1) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        }
        // The page is captured now so the callback knows whether to replace or append, even if
        // pageNo changes before the answer arrives.
        final int requestPage = pageNo;
        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetQStyleCategoryList2");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("category_cd", category);
        jObject.insert("page_no", String.valueOf(pageNo));
        jObject.insert("page_size", String.valueOf(qstyleListPageSize));
        jObject.insert("order_type", orderType);
        jObject.insert("keyword", mSearchKeyword);
        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(
                openApiURL,
                QstyleThemeListData.class,
                jObject,
                new GsonResponseListener<QstyleThemeListData>(mContext) {
                    @Override
                    public void onResult(QstyleThemeListData parsingJson) {

                        // Success leaves the error state and adopts the requested category, so
                        // position 0 and the header follow the data that actually arrived.
                        isNetWorkErrorState = false;
                        mCurrentCategory = category;
                        if (mRefreshLayout != null) {
                            // The spinner is stopped one second after the response rather than at
                            // once.
                            mRefreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshLayout.setRefreshing(false);
                                }
                            }, 1000);
                        }
                        QstyleThemeListData qstyleAllDataList = parsingJson;
                        if (qstyleAllDataList != null) {
                            // Later pages only append themes. Banners, extra sections and
                            // TOTAL_THEME_COUNT stay as page 1 set them, so row positions before
                            // the themes do not shift.
                            if (requestPage > 1) {  // 다음 리스트 호출
                                themeList.addAll(qstyleAllDataList.getThemeList());
                                notifyDataSetChanged();
                            } else {
                                setData(qstyleAllDataList);
                            }
                        }
                        // Runs on every successful response, which is why the fake EditText must
                        // already be set.
                        fakeEdit.setText("");
                        // 액세스 로그
                        WriteAccessLogger.requestTrackingAPI(mContext, "1103", category, "");
                    }

                    @Override
                    public void onPm() {
                        // The onPm callback only stops the spinner and leaves the data and error
                        // state as they were.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // Previously loaded data stays in the fields. Only the row layout switches
                        // to menu, reload and footer until a later success clears this flag.
                        isNetWorkErrorState = true;
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        notifyDataSetChanged();
                    }
                });

        // The adapter itself is the tag, so this adapter's requests can be found in the queue.
        // A page 1 request starts a new list, so it drops the answers still due for the old one.
        request.setTag(this);
        if (requestPage == 1) {
            VolleyRequestManager.getVolleyRequestQueue().cancelAll(this);
        }
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    // HotTopics, PopularCurator, Affiliate(라운지영역) 중 내용이 담겨있는 항목 수
    private int getCategoryMoreContentsSize() {
        // Result is between 0 and 3. It reads data directly, so callers reach it only after data
        // has been set.
        int moreContentsSize = 0;
        if (isCateogoryMoreContents(data.getHotTopicsList())) {
            moreContentsSize++;
        }
        if (isCateogoryMoreContents(data.getSellerAffiliateItemList())) {
            moreContentsSize++;
        }
        if (isCateogoryMoreContents(data.getPopularCuratorList())) {
            moreContentsSize++;
        }
        return moreContentsSize;
    }

    @SuppressWarnings("rawtype")
    private boolean isCateogoryMoreContents(ArrayList itemList) {
        // True only for a non-null list with at least one element.
        boolean isState = false;
        if (itemList != null) {
            if (itemList.size() > 0) {
                isState = true;
            }
        }
        return isState;
    }

    private int getCategoryContentsPosition(ArrayList list) {
        // Lists are compared by reference in the fixed section order. The result is 0 to 2 for a
        // non-empty section, or -1 for an empty or null section or a list that is none of the
        // three.
        int pos = 0;
        if (isCateogoryMoreContents(data.getHotTopicsList())) {
            if (list == data.getHotTopicsList()) {
                return pos;
            }
            pos++;
        }

        if (isCateogoryMoreContents(data.getSellerAffiliateItemList())) {
            if (list == data.getSellerAffiliateItemList()) {
                return pos;
            }
            pos++;
        }

        if (isCateogoryMoreContents(data.getPopularCuratorList())) {
            if (list == data.getPopularCuratorList()) {
                return pos;
            }
            pos++;
        }
        return -1;
    }

    public void setDecorationView(StickyRecyclerHeadersDecoration decorationView) {
        this.decorationView = decorationView;
    }

    public void setFakeEditText(EditText fakeEdit) {
        this.fakeEdit = fakeEdit;
    }

    public String getmCurrentCategory() {
        return mCurrentCategory;
    }


    public abstract void hideKeyboard();

    public abstract void showKeyboard(EditText target,
                                      TextView.OnEditorActionListener onEditorActionListener);

    public abstract void scrollToPosition(int position);

    /**
     * Unlike refreshThemeList, the category is adopted immediately, so the menu and header ids use
     * it even if the request later fails.
     */
    public void setCategory(String category) {
        try {
            mCurrentCategory = category;
            pageNo = 1;
            mSearchKeyword = "";
            requestThemeListData(category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Switches the shared footer view to its signed-in state; this does nothing before the
     * constructor has built it.
     */
    public void setFooterLogin() {
        if (footView != null) {
            footView.setSignInState();
        }
    }

    /**
     * Every holder's link callback, and the footer's, ends here: the link opens in the web
     * activity tinted with the theme color.
     */
    public void startWebActivity(String link) {
        Intent intent = new Intent(mContext, StyleWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("color", mThemeColor);
        intent.putExtra("url", link);
        mContext.startActivity(intent);
    }
}
