/*
 * Shows search results as a two-column grid inside a pull-to-refresh layout, with a full-width
 * filter header at the top. The keyword and an optional latitude/longitude pair arrive in the
 * fragment arguments. The keyword, category, sort and page number live in a shared ContentsState.
 * Refresh, filter selection and scroll-to-bottom paging each change that state and then call
 * requestSquareItemList. That method sends a Volley request whose response replaces the adapter's
 * list on page 1 or appends to it on later pages, and shows an empty-result or network-error view
 * when needed. onCreateView must run first to build the views and layout manager;
 * onActivityCreated then builds the adapter and sends the first request.
 */
package net.sytador.common.qstyle.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.data.SearchQsquareData;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.search.holder.QsquareHolder;
import net.sytador.common.qstyle.search.holder.SearchFilterViewHolder;
import net.sytador.common.qstyle.search.view.NoItemView;
import net.sytador.common.qstyle.search.view.SearchFilterView;
import net.sytador.common.qstyle.search.view.SearchSquare;
import net.sytador.common.utils.EndlessRecyclerGridOnScrollListener;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

public class SearchSquareFragment extends Fragment implements MenuFragment {

    /**
     * Query state shared by every list request: the listeners change it and requestSquareItemList
     * reads it when building the request body.
     */
    private ContentsState mContentsState = new ContentsState();

    private NoItemView mNoItemView;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private SquareAdapter mAdapter;
    private EndlessRecyclerGridOnScrollListener mLoadMoreListener;

    private SwifeLayoutView mRefreshLayout;
    /**
     * Used for the refresh spinner in onCreateView and passed to the web page on item clicks, so
     * setColor must be called before the view is created if the spinner is to use it.
     */
    private int themeColor;

    /**
     * Location from the arguments, read by index in requestSquareItemList; when it is null, empty
     * strings are sent for both coordinates.
     */
    private String[] gio;
    /**
     * Incremented for each list request; a response is applied only if the number it captured
     * still matches.
     */
    private int mItemsRequestSeq = 0;

    /**
     * Packs the query and location into the fragment arguments, which the framework keeps when the
     * fragment is re-created; onCreate reads them back.
     */
    public static SearchSquareFragment create(String query, String[] location) {
        SearchSquareFragment searchSquareFragment = new SearchSquareFragment();

        Bundle bundle = new Bundle();
        bundle.putString("keyword", query);
        bundle.putStringArray("gio", location);
        searchSquareFragment.setArguments(bundle);

        return searchSquareFragment;
    }

    public void setColor(int themeColorCode) {
        themeColor = themeColorCode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the keyword stays empty and gio stays null.
        if (getArguments() != null) {
            mContentsState.keyword = getArguments().getString("keyword");
            gio = getArguments().getStringArray("gio");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_fragment_layout, container, false);

        mNoItemView = (NoItemView) rootView.findViewById(R.id.noItemView);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // Two spans; the adapter's span lookup makes the header and no-result rows cover both.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mGridLayoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mLoadMoreListener = new EndlessRecyclerGridOnScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore() {
                // Loads the next page only when the adapter holds at least pageSize rows. The
                // count includes the header, so a first page of 50 results gives 51 rows and
                // paging continues.
                if (mAdapter != null && mAdapter.getItemCount() >= mContentsState.pageSize) {
                    mContentsState.pageNo++;

                    requestSquareItemList();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);

        mRefreshLayout = (SwifeLayoutView) rootView.findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(themeColor);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The tracking call needs an Activity, so it is skipped while the fragment is
                // detached; the reload itself still runs.
                if (getActivity() != null) {
                    WriteAccessLogger.requestTrackingAPI(getActivity(), "2583", mContentsState.keyword, "");
                }

                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                mContentsState.pageNo = 1;
                requestSquareItemList();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter constructor installs its span lookup on mGridLayoutManager, so the layout
        // manager must already exist, which onCreateView ensures.
        mAdapter = new SquareAdapter(getActivity(), mGridLayoutManager, new SearchSquare.MoveLinkPageListener() {
            @Override
            public void startPage(String url) {
                Intent intent = new Intent(getContext(), StyleWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("color", themeColor);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }, new SearchFilterView.OnItemSelectedListener() {
            @Override
            public void onCategoryItemSelected(String value) {
                // Changing category or sort restarts from page 1 so that the new filter's results
                // replace the old ones.
                mContentsState.pageNo = 1;
                mContentsState.searchType = value;

                requestSquareItemList();
            }

            @Override
            public void onSortItemSelected(String value) {
                mContentsState.pageNo = 1;
                mContentsState.sortType = value;

                requestSquareItemList();
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        requestSquareItemList();
    }

    private void requestSquareItemList() {
        // The spinner change is queued on the view's message queue instead of being applied during
        // this call.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        String requestUrl = VolleyRequestManager.getOpenAPIFullUrl("GetQsquareSearchItemList");
        // Only the response to the most recent list request is applied.
        final int requestSeq = ++mItemsRequestSeq;

        CommJsonObject jObject = new CommJsonObject();

        String lat = "", lng = "";
        if (gio != null) {
            lat = gio[0];
            lng = gio[1];
        }

        jObject.insert("keyword", mContentsState.keyword);
        jObject.insert("search_type", mContentsState.searchType);
        jObject.insert("sort_type", mContentsState.sortType);

        jObject.insert("page_no", mContentsState.pageNo);
        jObject.insert("page_size", String.valueOf(mContentsState.pageSize));
        // Longitude (gio[1]) goes to map_x and latitude (gio[0]) goes to map_y.
        jObject.insert("map_x", lng);
        jObject.insert("map_y", lat);
        jObject.insert("round", "20000");
        // start_index is always sent as 0; the page is chosen by page_no.
        jObject.insert("start_index", "0");

        GsonRequest<SearchQsquareData> jsObjRequest = VolleyRequestManager.getInstance().createJsonRequest(requestUrl, SearchQsquareData.class, jObject,
                new GsonResponseListener<SearchQsquareData>(getActivity()) {
                    @Override
                    public void onResult(SearchQsquareData parsingJson) {
                        // For example, if the user switches sort while page 1 is still loading,
                        // the second request raises the counter, and the first response is dropped
                        // when it arrives.
                        if (requestSeq != mItemsRequestSeq)
                            return;

                        // The spinner is cleared after a one-second delay rather than immediately.
                        mRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);

                        boolean existResult = false;
                        // A result counts only when the data and its list are both present and the
                        // list has at least one item.
                        if (parsingJson != null && parsingJson.getSearchQsuareItemList() != null && parsingJson.getSearchQsuareItemList().size() > 0) {
                            existResult = true;
                        }

                        if (mAdapter != null) {
                            if (mContentsState.pageNo == 1) {

                                // In the default category, an empty first page hides the whole
                                // grid, filter header included, and shows the no-item view. In
                                // other categories the grid stays visible so the filter can still
                                // be changed, and the adapter shows its own no-result row.
                                if (mContentsState.isDefaultCategory() && !existResult) {
                                    mNoItemView.setVisibility(View.VISIBLE);
                                    mNoItemView.setTextView(getString(R.string.search_no_item));
                                    mRecyclerView.setVisibility(View.GONE);

                                    return;
                                }

                                mNoItemView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                                mAdapter.setData(existResult, parsingJson, mContentsState.searchType);

                            } else {
                                // Later pages are appended; a missing list appends nothing.
                                mAdapter.addData(parsingJson);
                            }

                            if (parsingJson != null) {
                                // getItemCount includes the header row, so it is left out here.
                                // readyToLoad is only called while fewer items than the server's
                                // reported total are shown.
                                boolean allLoaded = mAdapter.getItemCount() - 1 >= parsingJson.getSearchQSquareItemCount();
                                // Example: 50 items plus the header give 51 rows, and 51 - 1 = 50
                                // is below a reported total of 120, so the listener is rearmed for
                                // the next page.
                                if (mLoadMoreListener != null && !allLoaded) {
                                    mLoadMoreListener.readyToLoad();
                                }
                            }
                        }
                    }

                    @Override
                    public void onPm() {
                        // Redraws every row from the data already held, without a new request.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);

                // Any network error replaces the grid with the no-network message, even when
                // earlier pages are showing.
                mNoItemView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mNoItemView.setTextView(getString(R.string.search_no_network));
            }
        });

        // The shared tag groups this request with the other search requests, so Volley's
        // cancelAll(tag) can cancel them together.
        jsObjRequest.setTag(NewSearchTotalActivity.SEARCH_VOLLEY_REQUEST_TAG);
        VolleyRequestManager.getVolleyRequestQueue().add(jsObjRequest);
    }

    /**
     * Position 0 holds the filter header; it is followed either by result items or by a single
     * no-result row, chosen by existResult.
     */
    private class SquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private boolean existResult;
        private boolean isCurrentSearchTypeAll;

        private final int VIEW_TYPE_FILTER = 0;
        private final int VIEW_TYPE_ITEM = 1;
        private final int VIEW_TYPE_NO_RESULT = 2;

        /**
         * Number of rows after the header: the list size, or 1 when there are no results.
         */
        private int mCurrentCount;

        private Context mContext;
        private SearchSquare.MoveLinkPageListener mLinkListener;
        private SearchFilterView.OnItemSelectedListener mSortListener;

        private List<SytadorSearchAPIResult> mList;

        SquareAdapter(Context context, GridLayoutManager layoutManager, SearchSquare.MoveLinkPageListener listener, SearchFilterView.OnItemSelectedListener onFilterListener) {
            mContext = context;
            mLinkListener = listener;
            mSortListener = onFilterListener;

            // Header and no-result rows take both spans and fill the width; result items take one
            // span each, so two fit per row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);

                    return viewType == VIEW_TYPE_FILTER || viewType == VIEW_TYPE_NO_RESULT ? 2 : 1;
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            if (viewType == VIEW_TYPE_FILTER) {
                // The listener passed here receives category and sort choices, and the fragment
                // resets paging when they change.
                holder = SearchFilterViewHolder.getFilterViewHolder(mContext, 1, 1, mSortListener);

            } else if (viewType == VIEW_TYPE_ITEM) {
                holder = new QsquareHolder(new RelativeLayout(mContext), mLinkListener);

            } else if (viewType == VIEW_TYPE_NO_RESULT) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.search_noitem_view, parent, false);
                holder = new RecyclerView.ViewHolder(view) {
                };
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only item rows bind data; the header and no-result rows are not rebound.
            if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
                QsquareHolder qsquareHolder = (QsquareHolder) holder;
                // position - 1 skips the header, so adapter position 1 shows mList index 0.
                qsquareHolder.bindData(mList.get(position - 1), isCurrentSearchTypeAll);
            }
        }

        // position 0 is always the filter header
        @Override
        public int getItemCount() {
            return mCurrentCount + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_FILTER;
            }

            // All non-header rows share one type, so in the no-result state the single row set up
            // by setData becomes the empty row.
            return existResult ? VIEW_TYPE_ITEM : VIEW_TYPE_NO_RESULT;
        }

        /**
         * Replaces the rows with a page-1 result. mList keeps the list object taken from the data,
         * and addData later appends to that same list.
         */
        public void setData(boolean existResult, SearchQsquareData searchData, String searchType) {
            this.existResult = existResult;

            if (existResult) {
                mList = searchData.getSearchQsuareItemList();
                mCurrentCount = mList.size();
            } else {
                mCurrentCount = 1;
            }

            // "A" matches ContentsState's default category; the resulting flag is passed to each
            // item when it is bound.
            isCurrentSearchTypeAll = "A".equals(searchType);

            notifyDataSetChanged();
        }

        void addData(SearchQsquareData searchData) {
            // Appending needs a list from an earlier setData that had results; otherwise nothing
            // changes.
            if (mList == null || searchData == null) {
                return;
            }

            List<SytadorSearchAPIResult> insertList = searchData.getSearchQsuareItemList();

            if (insertList != null) {
                int start = mCurrentCount;

                mList.addAll(insertList);
                mCurrentCount = mList.size();

                // Positions are shifted by one for the header. With 50 items at positions 1 to 50
                // and 50 new ones, start is 50 and insertion begins at position 51.
                notifyItemRangeInserted(start + 1, insertList.size());
            }
        }
    }

    /**
     * Gives half-width cells a 15dp outer margin and 7dp on the inner side, so two cells sit 14dp
     * apart; full-width rows get no offsets.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int halfSpacing;

        GridSpacingItemDecoration() {
            spacing = QstyleUtils.dipToPx(getActivity(), 15f);
            halfSpacing = QstyleUtils.dipToPx(getActivity(), 7f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            // Asks the adapter's span lookup whether this child is a one-span cell or a full-width
            // row.
            int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(parent.getChildAdapterPosition(view));
            if (spanSize == 1) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Span index 0 is the left column, which gets the wide left margin; the right
                // column gets the wide right margin.
                int spanIndex = params.getSpanIndex();

                if (spanIndex == 0) {
                    outRect.left = spacing;
                    outRect.right = halfSpacing;

                } else {
                    outRect.left = halfSpacing;
                    outRect.right = spacing;
                }

                outRect.top = halfSpacing;
                outRect.bottom = halfSpacing;
            } else {
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.left = 0;
                outRect.right = 0;
            }
        }
    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // Scrolling up by Integer.MAX_VALUE pixels reaches the top from any offset.
            // stopScroll first halts a running fling so it does not carry on afterwards.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void changeCurrencyRefresh() {
    }

    @Override
    public void stop() {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Defaults are category "A", sort "P", page 1 with 50 rows per page, and an empty keyword;
     * each value is sent as-is with every request.
     */
    private class ContentsState {
        private final String defaultSearchType = "A";
        private String searchType = "A";

        private int pageNo = 1;
        private int pageSize = 50;
        private String sortType = "P";

        private String keyword = "";

        /**
         * True while the category is the initial "A"; it decides whether an empty first page hides
         * the whole grid.
         */
        public boolean isDefaultCategory() {
            return defaultSearchType.equals(searchType);
        }
    }
}
