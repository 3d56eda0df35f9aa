/*
 * Loads search results for one keyword from the "GetShoppingTalkItemList" API in pages and shows
 * them in a two-column staggered grid, with a filter header in the first row. ContentsState holds
 * the category, sort, page and keyword sent with every request. Pull-to-refresh and changes to the
 * category or sort reset it to page 1, and scrolling near the end asks for the next page. A
 * request sequence number discards out-of-date responses, so the newest query wins. Page 1
 * replaces the list and later pages are appended to it, while an empty default-category result or
 * a network error swaps the grid for a message view.
 */
package net.sytador.common.qstyle.search.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.data.QstyleTalkItemInfo;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.main.holders.TalkItemViewHolder;
import net.sytador.common.qstyle.search.holder.SearchFilterViewHolder;
import net.sytador.common.qstyle.search.holder.SearchNoItemViewHolder;
import net.sytador.common.qstyle.search.view.NoItemView;
import net.sytador.common.qstyle.search.view.SearchFilterView;
import net.sytador.common.utils.EndlessRecyclerOnScrollListener;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

public class SearchItemFragment extends Fragment implements MenuFragment {

    private SwifeLayoutView mRefreshView;
    private RecyclerView mRecyclerView;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;
    private ItemAdapter mAdapter;
    public StaggeredGridLayoutManager mLayoutManager;
    private NoItemView mNoItemView;

    /**
     * Shared with ItemAdapter, which shows item i at adapter position i + 1 because the filter
     * header takes position 0.
     */
    private ArrayList<SytadorSearchAPIResult> mItemData = new ArrayList<>();
    /**
     * Raised by each request, and each response compares its own copy against it to tell whether a
     * newer request has started since.
     */
    private int mItemsRequestSeq = 0;

    /**
     * Holds the query sent with every request. Only pageNo is reset, so category, sort and keyword
     * carry over to refreshes.
     */
    private ContentsState mContentsState = new ContentsState();

    private int themeColor;

    /**
     * The keyword goes into the arguments and is copied into ContentsState in onCreate.
     */
    public static SearchItemFragment create(String keyword) {
        SearchItemFragment fragment = new SearchItemFragment();
        Bundle arguments = new Bundle();
        arguments.putString("keyword", keyword);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Must be called before onCreateView for the spinner colours; web pages read the field
     * whenever they are opened.
     */
    public void setThemeColor(int color) {
        this.themeColor = color;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no keyword argument, the keyword keeps the value ContentsState starts with.
        if (getArguments().getString("keyword") != null) {
            mContentsState.keyword = getArguments().getString("keyword");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_layout, container, false);

        mNoItemView = (NoItemView) view.findViewById(R.id.noItemView);

        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);

        mRefreshView.setColorSchemeColors(themeColor);

        // Logs a tracking event with the keyword when still attached, goes back to page 1 with the
        // same category and sort, and requests again. The spinner is cleared after 500 ms even if
        // the response is still pending.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (getActivity() != null) {
                    WriteAccessLogger.requestTrackingAPI(getActivity(), "2587", mContentsState.keyword, "");
                }

                mContentsState.reset();
                requestAPIForItems();

                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // GAP_HANDLING_NONE keeps items in the columns they were first laid out in, rather than
        // moving them to close gaps.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());

        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // A next page is asked for only when the list already holds at least one full
                // page. With pageSize 50, a first page of 30 items never leads to a page 2
                // request.
                if (mItemData.size() >= mContentsState.pageSize) {
                    mContentsState.pageNo++;
                    requestAPIForItems();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached before the first request so the response handler can notify it.
        mAdapter = new ItemAdapter();
        mRecyclerView.setAdapter(mAdapter);

        requestAPIForItems();
    }

    private void requestAPIForItems() {
        // Posted to the view's message queue instead of being set directly, so the spinner is
        // turned on on the UI thread after the current call returns.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetShoppingTalkItemList");
        // Only the response to the most recent list request is applied.
        final int requestSeq = ++mItemsRequestSeq;

        CommJsonObject jObject = new CommJsonObject();
        // All values are sent as strings, for example page_no "2" and page_size "50".
        jObject.insert("ctg", String.valueOf(mContentsState.category));
        jObject.insert("keyword", String.valueOf(mContentsState.keyword));
        jObject.insert("sort_by", String.valueOf(mContentsState.sort));
        jObject.insert("page_no", String.valueOf(mContentsState.pageNo));
        jObject.insert("page_size", String.valueOf(mContentsState.pageSize));

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL,
                QstyleTalkItemInfo.class,
                jObject,
                new GsonResponseListener<QstyleTalkItemInfo>(getActivity()) {
                    @Override
                    public void onResult(QstyleTalkItemInfo parsingJson) {
                        // For example, when the sort changes while page 2 is loading, the older
                        // response carries sequence 3 against the current 4 and is dropped.
                        if (requestSeq != mItemsRequestSeq)
                            return;

                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        // Page 1 replaces the list with the returned list object, and later pages
                        // are appended to that same object.
                        if (mContentsState.pageNo == 1) {
                            mItemData = parsingJson.getDataList();

                            // An empty result hides the grid only in the default category. In
                            // another category the grid stays, showing the filter header and an
                            // empty row so the user can pick another filter. Returning here also
                            // skips readyToLoad.
                            if (mContentsState.isDefaultCategory() && mItemData.size() == 0) {
                                mNoItemView.setVisibility(View.VISIBLE);
                                mNoItemView.setTextView(getString(R.string.search_no_item));
                                mRecyclerView.setVisibility(View.GONE);
                                return;
                            } else {
                                mNoItemView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                                if (mItemData != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // With 50 items loaded, the header is at 0 and the items at 1 to 50,
                            // so new rows start at 51; adding 50 more gives a count of 101 - 51 =
                            // 50.
                            final int preSize = (mItemData.size() + 1);
                            mItemData.addAll(parsingJson.getDataList());
                            if (mItemData != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAdapter != null) {
                                            // count of newly added rows (the filter header occupies position 0)
                                            mAdapter.notifyItemRangeInserted(preSize, (mItemData.size() + 1) - preSize);
                                        }
                                    }
                                });
                            }
                        }

                        // Reached only when the page came back full, for example 50 of 50; a page
                        // of 49 skips readyToLoad.
                        if (mLoadMoreListener != null && parsingJson.getDataList().size() == mContentsState.pageSize) {
                            mLoadMoreListener.readyToLoad();
                        }
                    }

                    @Override
                    public void onPm() {

                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 1000);

                mNoItemView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mNoItemView.setTextView(getString(R.string.search_no_network));
            }
        });

        // The shared search tag lets the request queue match this request by tag.
        request.setTag(NewSearchTotalActivity.SEARCH_VOLLEY_REQUEST_TAG);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            // Stopping the current fling first keeps it from carrying the list on after the jump
            // to the top.
            mRecyclerView.stopScroll();
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void changeCurrencyRefresh() {
        // Only redraws the rows from the data already loaded; no new request is made.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Position 0 is always the filter header. With items, positions 1 to n show mItemData[position
     * - 1]; with none, the count is 2, a header and an empty-result row.
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_FILTER = 0;
        private final int VIEW_TYPE_ITEM = 1;
        private final int VIEW_TYPE_EMPTY = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_FILTER) { // filter on top
                return SearchFilterViewHolder.getFilterViewHolder(getContext(), 0, 2, new SearchFilterView.OnItemSelectedListener() {
                    @Override
                    public void onCategoryItemSelected(String key) {
                        // A new category goes back to page 1 and keeps the current sort; the key
                        // is parsed into the int the API expects.
                        mContentsState.reset();
                        mContentsState.category = QMathUtils.parseInt(key);
                        requestAPIForItems();
                    }

                    @Override
                    public void onSortItemSelected(String key) {
                        // A new sort goes back to page 1 and keeps the current category.
                        mContentsState.reset();
                        mContentsState.sort = key;
                        requestAPIForItems();
                    }
                });
            } else if (viewType == VIEW_TYPE_ITEM) {
                return new TalkItemViewHolder(getInflatedView(parent, R.layout.main_item_shopping_talk)) {
                    @Override
                    public void next(String url) {
                        startWebPage(url);
                    }
                };
            } else {
                return SearchNoItemViewHolder.getSearchNoItemViewHolder(getContext());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_ITEM:
                    // Minus one because the filter header occupies position 0.
                    SytadorSearchAPIResult item = mItemData.get(position - 1);

                    TalkItemViewHolder viewHolder = (TalkItemViewHolder) holder;
                    viewHolder.bindData(item);

                    break;

                case VIEW_TYPE_FILTER:
                case VIEW_TYPE_EMPTY:
                    // Full span makes the header and the empty row stretch across both columns
                    // rather than filling just one.
                    setFullSpanView(holder);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still reports 2 rows, so the filter stays usable next to the
            // empty-result row.
            return (mItemData.size() == 0) ? 2 : mItemData.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 0;
            if (mItemData.size() == 0) {
                viewType = position == 0 ? VIEW_TYPE_FILTER : VIEW_TYPE_EMPTY;
            } else {
                viewType = position == 0 ? VIEW_TYPE_FILTER : VIEW_TYPE_ITEM;
            }

            return viewType;
        }

        public void setFullSpanView(RecyclerView.ViewHolder holder) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }

        private View getInflatedView(ViewGroup parent, int resId) {
            View v = LayoutInflater.from(getContext()).inflate(resId, parent, false);

            return v;
        }
    }

    /**
     * Adds a 10 dp gap around grid cells. If 10 dp is 30 px, the left column gets 30 on its left
     * and 7 on its right (30 / 4 in integer division), and the right column is mirrored, giving 14
     * px between the columns and 30 px at the outer edges.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        GridSpacingItemDecoration() {
            spacing = QstyleUtils.dipToPx(getActivity(), 10.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only children whose root view is a LinearLayout get offsets; all other rows get
            // none.
            if (view instanceof LinearLayout) {
                // Span index 0 is the left column of the two.
                int index = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

                if (index == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }

                outRect.bottom = spacing;
            }
        }
    }

    private class ContentsState {
        /**
         * Compared by isDefaultCategory to decide whether an empty result hides the grid.
         */
        private final int defaultCategory = 0;

        private int category;
        private int pageNo;
        private int pageSize;
        private String sort;
        private String keyword;

        ContentsState() {
            category = 0;
            pageNo = 1;
            pageSize = 50;
            sort = "P";
            keyword = "";
        }

        /**
         * Only the page goes back to 1; the filters and keyword stay as they are.
         */
        public void reset() {
            pageNo = 1;
        }

        public boolean isDefaultCategory() {
            return category == defaultCategory;
        }
    }

    public void startWebPage(String url) {
        Intent intent = new Intent(getContext(), StyleWebActivity.class);
        // The new-task flag lets the activity start from a context that is not an activity, and
        // the colour and URL travel as extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("color", themeColor);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
