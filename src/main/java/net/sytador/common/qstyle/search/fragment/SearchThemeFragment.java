/*
 * Shows theme search results for a keyword as a one-column list with a filter row at the top,
 * loading pages of 50 from the GetQsquareSearchSpecial API through Volley. The keyword arrives in
 * the fragment arguments; the first page is requested once the activity exists, and then again on
 * swipe-to-refresh or on a category or sort choice. Scrolling near the end asks for the next page.
 * The fragment fields mPageNo, mCtgType, mSortType and list are shared by the request code, its
 * callbacks and the inner adapter, so a reply only counts if it matches the page still wanted.
 */
package net.sytador.common.qstyle.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.adapter.total.TotalQspecial;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.search.holder.SearchFilterViewHolder;
import net.sytador.common.qstyle.search.holder.SearchNoItemViewHolder;
import net.sytador.common.qstyle.search.view.NoItemView;
import net.sytador.common.qstyle.search.view.SearchFilterView;
import net.sytador.common.utils.EndlessRecyclerOnScrollListener;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * httpRequest : GetQsquareSearchSpecial
 */

public class SearchThemeFragment extends Fragment implements MenuFragment {
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private SearchThemeAdapter mAdapter;

    private String mKeyword;    //검색어
    /**
     * One-based page number; it goes back to 1 on refresh or on a filter change and rises by one
     * for each load-more.
     */
    private int mPageNo = 1;
    /**
     * Used both as the page size sent to the server and as the test for whether a page was full,
     * so more may follow.
     */
    private int mPageSize = 50;
    /**
     * Rows shown under the filter row; null until the first page arrives, then replaced on page 1
     * and added to on later pages.
     */
    private List<BannerDataList.BannerDataItem> list;

    private String mCtgType = "0";  //카테고리 정렬
    private String mSortType = "P"; //상품 정렬

    private SwifeLayoutView mRefreshLayout;
    private NoItemView mNoItemView;

    private SearchFilterView.OnItemSelectedListener mListener;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    private static final String TAG_KEYWORD = "KEYWORD";
    private int themeColor;

    /**
     * Keeps the keyword in the arguments bundle so the system can rebuild the fragment with the
     * same search.
     */
    public static SearchThemeFragment create(String keyword) {
        SearchThemeFragment instance = new SearchThemeFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TAG_KEYWORD, keyword);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null keyword leaves mKeyword null, and every request path then does nothing because of
        // its isEmpty checks.
        if (getArguments().getString(TAG_KEYWORD) != null)
            mKeyword = getArguments().getString(TAG_KEYWORD);
    }

    /**
     * Must be called before onCreateView for the refresh spinner to use the colour; the value is
     * also passed to the web page opened from a result.
     */
    public void setColor(int color) {
        themeColor = color;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_layout, container, false);

        mNoItemView = (NoItemView) view.findViewById(R.id.noItemView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A staggered grid with one vertical span, so items fill the full width like a plain list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Only asks for the next page when at least a full page is already held; with 30
                // rows and a page size of 50, nothing more is requested.
                if (list.size() >= mPageSize) {
                    mPageNo++;
                    requestThemeItemList(mKeyword);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);

        mRefreshLayout = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(themeColor);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(mKeyword)) {
                    // A refresh always starts from page 1, so the reply replaces the list rather
                    // than adding to it.
                    mPageNo = 1;
                    requestThemeItemList(mKeyword);

                    if (getActivity() != null) {
                        WriteAccessLogger.requestTrackingAPI(getActivity(), "2584", mKeyword, "");
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view gets the adapter kept from the earlier one.
        if (mAdapter != null)
            mRecyclerView.setAdapter(mAdapter);
        if (!TextUtils.isEmpty(mKeyword)) {
            // Starts the first page request once the view and activity exist; mRefreshLayout is
            // set by then, which this method needs.
            requestThemeItemList(mKeyword);
        }
    }

    private void requestThemeItemList(final String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });

            // Keeps the page this request was made for. If mPageNo has changed before the reply
            // comes, for example page 2 was requested and then a refresh set it back to 1, the
            // page-2 reply fails the check in onResult and is dropped.
            final int requestPageNo = mPageNo;
            String url = VolleyRequestManager.getOpenAPIFullUrl("GetQsquareSearchSpecial");

            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("keyword", keyword);
            jObject.insert("ctg", mCtgType);
            jObject.insert("sort_type", mSortType);
            // All paging values are sent as strings.
            jObject.insert("page_no", String.valueOf(mPageNo));
            jObject.insert("page_size", String.valueOf(mPageSize));
            jObject.insert("start_index", "");

            GsonRequest<SearchResultDataList.ExpendData> request = VolleyRequestManager.getInstance().createJsonRequest(url, SearchResultDataList.ExpendData.class, jObject, new GsonResponseListener<SearchResultDataList.ExpendData>(getActivity()) {
                @Override
                public void onResult(SearchResultDataList.ExpendData resultData) {
                    if (resultData != null && requestPageNo == mPageNo) {
                        if (resultData.getSearchQspecialList() != null) {
                            List<BannerDataList.BannerDataItem> tempList = resultData.getSearchQspecialList();

                            if (mPageNo == 1) {
                                list = tempList;

                                // The no-item view replaces the list only for the all-categories
                                // value "0". For another category, an empty page keeps the list
                                // visible, and the adapter then shows the filter row plus a
                                // no-item row, so the user can still change the filter.
                                if (mCtgType.equals("0") && list.size() == 0) {
                                    mNoItemView.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mNoItemView.setTextView(getString(R.string.search_no_item));
                                } else {
                                    mNoItemView.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                }

                                // The adapter is built on the first page-1 reply. TotalQspecial
                                // takes the list when it is constructed, so later pages pass the
                                // new list in through setDataRefresh.
                                if (mAdapter == null) {
                                    mAdapter = new SearchThemeAdapter();
                                    mRecyclerView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.setDataRefresh(list);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Row 0 is the filter row, so new items start one past the current
                                // size; with 50 items held in rows 1 to 50, the next page is
                                // inserted from row 51.
                                int preSize = list.size() + 1;
                                list.addAll(tempList);

                                if (mAdapter != null) {
                                    mAdapter.setDataRefresh(list);
                                    mAdapter.notifyItemRangeInserted(preSize, tempList.size());
                                }
                            }

                            // The load-more listener is only re-armed when the reply held a full
                            // page; a shorter page is treated as the end of the results.
                            if (mLoadMoreListener != null && resultData.getSearchQspecialList().size() == mPageSize) {
                                mLoadMoreListener.readyToLoad();
                            }
                        }
                    }

                    // The spinner is hidden 500 ms later rather than at once.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }
                }

                @Override
                public void onPm() {
                    mRefreshLayout.setRefreshing(false);
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError volleyError) {
                    // On a failed request the list is swapped for a no-network message, whichever
                    // page was asked for.
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);

                    mNoItemView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mNoItemView.setTextView(getString(R.string.search_no_network));
                }
            });
            // The shared search tag lets Volley cancel this request together with all other search
            // requests that carry the same tag.
            request.setTag(NewSearchTotalActivity.SEARCH_VOLLEY_REQUEST_TAG);
            VolleyRequestManager.getVolleyRequestQueue().add(request);
        }
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // Scrolling by the most negative amount moves the list as far up as it goes, wherever
            // it currently is.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    private class SearchThemeAdapter extends RecyclerView.Adapter {
        private ArrayList<Integer> viewTypeList;
        private int TYPE_FILTER = 1;
        private int TYPE_THEME = 2;
        private int TYPE_NOITEM = 0;

        /**
         * Builds and binds the theme rows. A tapped link opens in StyleWebActivity with the URL
         * and the theme colour.
         */
        private TotalQspecial totalQspecial = new TotalQspecial(getContext(), list) {
            @Override
            public void moveLinkPage(String url) {
                Intent intentStyle = new Intent(getActivity(), StyleWebActivity.class);
                intentStyle.putExtra("url", url);
                intentStyle.putExtra("color", themeColor);
                startActivity(intentStyle);
            }
        };

        public void setDataRefresh(List<BannerDataList.BannerDataItem> list) {
            if (list != null)
                totalQspecial.setDaterefresh(list);
        }

        /**
         * Sets the fragment's filter listener. The filter row, made in onCreateViewHolder, reports
         * category and sort choices to it. Either choice starts a fresh page-1 request with the
         * new value and leaves the other value as it was.
         */
        public SearchThemeAdapter() {
            mListener = new SearchFilterView.OnItemSelectedListener() {
                @Override
                public void onCategoryItemSelected(String itemKey) {
                    if (!TextUtils.isEmpty(itemKey)) {
                        mRefreshLayout.setRefreshing(true);
                        mPageNo = 1;
                        mCtgType = itemKey;
                        requestThemeItemList(mKeyword);
                    }
                }

                @Override
                public void onSortItemSelected(String itemKey) {
                    if (!TextUtils.isEmpty(itemKey)) {
                        mRefreshLayout.setRefreshing(true);
                        mPageNo = 1;
                        mSortType = itemKey;
                        requestThemeItemList(mKeyword);
                    }
                }
            };
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            if (viewType == TYPE_FILTER) {
                // The filter holder gets mListener, so it has to exist before any filter row is
                // made, which the constructor ensures.
                return SearchFilterViewHolder.getFilterViewHolder(getActivity(), 0, 0, mListener);
            } else if (viewType == TYPE_THEME) {
                return totalQspecial.onCreateViewHolder(parent, viewType);
            } else if (viewType == TYPE_NOITEM) {
                return SearchNoItemViewHolder.getSearchNoItemViewHolder(getActivity());
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_THEME) {
                TotalQspecial.QspecialHolder viewHolder = (TotalQspecial.QspecialHolder) holder;
                // The adapter position is moved down by one for the filter row, so row 1 binds
                // item 0 of the list. Filter and no-item rows are not bound here.
                totalQspecial.onBindViewHolder(viewHolder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // No list gives 0 rows. An empty list gives 2 rows: the filter and the no-item row.
            // Otherwise it is one row per item plus the filter, so 3 items give 4 rows.
            return list != null ? (list.size() == 0 ? 2 : list.size() + 1) : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the filter row. The remaining rows are all theme items, or the
            // single no-item row when the list is empty.
            return list.size() == 0 ? (position == 0 ? TYPE_FILTER : TYPE_NOITEM) : (position == 0 ? TYPE_FILTER : TYPE_THEME);
        }

        /**
         * Builds a row-type list: 2 gives just the filter row, 1 gives the filter row then the
         * no-item row, and any other value gives an empty list.
         */
        public void setViewType(int tag_data) {
            viewTypeList = new ArrayList<>();
            switch (tag_data) {
                case 2:
                    viewTypeList.add(TYPE_FILTER);
                    break;
                case 1:
                    viewTypeList.add(TYPE_FILTER);
                    viewTypeList.add(TYPE_NOITEM);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns itself so the menu host can work with this page as a Fragment.
        return this;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setTag(String keyword) {

    }

    @Override
    public void changeCurrencyRefresh() {

    }
}
