/*
 * Shows the paged post results of a keyword search in a two-column staggered grid, with a filter
 * header as the first row. requestAPIForItems builds each list request from the shared
 * ContentsState: page, page size, sort, keyword and category. The response either replaces the
 * list on page 1 or appends to it on later pages. Pull-to-refresh, filter changes and scrolling to
 * the end all adjust that state and then call it. PostAdapter reads mPostData directly and keeps
 * adapter position 0 for the header, so a post's list index is its adapter position minus one.
 */
package net.sytador.common.qstyle.search.fragment;

import android.content.Intent;
import android.graphics.Color;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.data.QstyleSearchPostInfo;
import net.sytador.common.qstyle.main.data.StdResult;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.main.holders.PostItemViewHolder;
import net.sytador.common.qstyle.main.views.PostItemView;
import net.sytador.common.qstyle.search.holder.SearchFilterViewHolder;
import net.sytador.common.qstyle.search.holder.SearchNoItemViewHolder;
import net.sytador.common.qstyle.search.view.NoItemView;
import net.sytador.common.qstyle.search.view.SearchFilterView;
import net.sytador.common.utils.EndlessRecyclerOnScrollListener;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

/**
 * Serves as a MenuFragment so its host can scroll it to the top or rebind it after a currency
 * change; stop, start and setTag do nothing here.
 */
public class SearchPostFragment extends Fragment implements MenuFragment {

    /**
     * Holds the query state that every list request reads. Since reset only rewinds the page, the
     * category, sort and keyword carry over across refreshes.
     */
    private ContentsState mContentsState = new ContentsState();

    private PostAdapter mAdapter;

    private SwifeLayoutView mRefreshView;
    public StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    /**
     * On page 1 this field is replaced with the response's list, and later pages are appended to
     * it. The adapter reads the field on every call, so it sees a replacement without any other
     * update.
     */
    private ArrayList<QstyleSearchPostInfo.QstyleSearchPost> mPostData = new ArrayList<>();
    /**
     * Each list request increments this counter and captures the new value, so only the response
     * whose captured value still matches gets applied.
     */
    private int mItemsRequestSeq = 0;

    private NoItemView mNoItemView;
    /**
     * The refresh spinner and the web page both use this colour. setThemeColor must run before
     * onCreateView for the spinner to get it; otherwise the spinner uses 0.
     */
    private int themeColor;

    /**
     * The keyword goes into the arguments bundle, and onCreate copies it into mContentsState.
     */
    public static SearchPostFragment create(String keyword) {
        SearchPostFragment frag = new SearchPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null keyword leaves the default empty string in place.
        if (getArguments().getString("keyword") != null)
            mContentsState.keyword = getArguments().getString("keyword");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_layout, container, false);

        mNoItemView = (NoItemView) view.findViewById(R.id.noItemView);

        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(themeColor);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getActivity() != null)
                    WriteAccessLogger.requestTrackingAPI(getActivity(), "2585", mContentsState.keyword, "");

                // A refresh goes back to page 1 with the current filters. The spinner is cleared
                // after 500 ms whether or not the response has arrived; the response handler
                // clears it again later.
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
        // GAP_HANDLING_NONE stops the manager from moving items between columns to fill gaps on
        // its own. The idle-scroll listener below forces a fresh layout once scrolling stops.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mLayoutManager.requestLayout();
                }

            }
        });
        // onLoadMore asks for the next page only when the list holds at least a full page. With
        // pageSize 50, a first page of 30 posts never leads to a request for page 2.
        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mPostData.size() >= mContentsState.pageSize) {
                    // The page number is raised before the request, so the request sends the new
                    // page.
                    mContentsState.pageNo++;
                    requestAPIForItems();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here because it reads mPostData and builds views that need a
        // context. This is followed by the first page-1 request.
        mAdapter = new PostAdapter();
        mRecyclerView.setAdapter(mAdapter);

        requestAPIForItems();
    }

    private void requestAPIForItems() {
        // Posting the spinner change queues it on the view's message queue instead of applying it
        // during the current call.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        // The stored login key is sent as enc_cust_no with every request.
        String memKey = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();

        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetSearchShoppingTalkPostList");
        // Only the response to the most recent list request is applied.
        final int requestSeq = ++mItemsRequestSeq;
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", String.valueOf(mContentsState.pageNo));
        jObject.insert("page_size", String.valueOf(mContentsState.pageSize));
        jObject.insert("sort_by", mContentsState.sort);
        jObject.insert("keyword", mContentsState.keyword);
        jObject.insert("ctg", mContentsState.category);
        jObject.insert("enc_cust_no", memKey);

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, QstyleSearchPostInfo.class, jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<QstyleSearchPostInfo>(getActivity()) {
                    @Override
                    public void onResult(QstyleSearchPostInfo parsingJson) {
                        // Stale responses are dropped. For example, a page-2 load captured as 3 is
                        // ignored when it arrives after a sort change has issued request 4.
                        if (requestSeq != mItemsRequestSeq)
                            return;

                        // Success clears the spinner after 1000 ms, which is longer than the
                        // refresh handler's 500 ms delay.
                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        if (mContentsState.pageNo == 1) {
                            mPostData = parsingJson.getDataList();
                            // The full-screen empty message appears only for the default category.
                            // With another category and no posts, the grid stays visible and the
                            // adapter shows the header plus an empty row, so the filter can still
                            // be changed.
                            if (mContentsState.isDefaultCategory() && mPostData.size() == 0) {
                                mNoItemView.setVisibility(View.VISIBLE);
                                mNoItemView.setTextView(getString(R.string.search_no_item));
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                mNoItemView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                if (mPostData != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mAdapter != null)
                                                mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        } else {
                            // Adapter position of the first new item (position 0 is the filter header)
                            final int preSize = mPostData.size() + 1;
                            // Example: with 50 posts shown and 50 new ones, preSize is 51, and the
                            // insert covers 101 − 51 = 50 rows at adapter positions 51 to 100.
                            mPostData.addAll(parsingJson.getDataList());
                            if (mPostData != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAdapter != null)
                                            mAdapter.notifyItemRangeInserted(preSize, mPostData.size() + 1 - preSize);

                                    }
                                });
                            }
                        }

                        // readyToLoad is called only when the response filled a whole page; a
                        // shorter page is taken as the last one.
                        if (mLoadMoreListener != null && parsingJson.getDataList().size() == mContentsState.pageSize)
                            mLoadMoreListener.readyToLoad();
                    }

                    @Override
                    public void onPm() {
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // A network error shows the no-network message in place of the grid, on any page.
                // The spinner is cleared after the same 1000 ms delay as on success.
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
        // The shared search tag groups this request with the other search requests on the Volley
        // queue, so they can be cancelled together by tag.
        request.setTag(NewSearchTotalActivity.SEARCH_VOLLEY_REQUEST_TAG);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Sends a recommend (Y) or un-recommend (N) flag for one post. Both the result and any network
     * error are ignored, so nothing in mPostData changes here.
     */
    private void requestAPIForPostRecommend(boolean isRecommended, String id, String postNo) {
        String memKey = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();

        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("SetShoppingBoardListRecommendCnt");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("enc_cust_no", memKey);
        jObject.insert("reg_id", id);
        // The post number travels as an integer parsed from the string value.
        jObject.insert("post_no", QMathUtils.parseInt(postNo));
        jObject.insert("flag", isRecommended ? "Y" : "N");

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, StdResult.class, jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<StdResult>(getActivity()) {
                    @Override
                    public void onResult(StdResult parsingJson) {
                    }

                    @Override
                    public void onPm() {
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
            }
        });

        request.setTag(NewSearchTotalActivity.SEARCH_VOLLEY_REQUEST_TAG);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    private class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Position 0 is always FILTER. Other positions are POST when there are posts, or a single
         * EMPTY row when there are none.
         */
        private final int VIEW_TYPE_FILTER = 0;
        private final int VIEW_TYPE_POST = 1;
        private final int VIEW_TYPE_EMPTY = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            if (viewType == VIEW_TYPE_FILTER) {
                // Picking a category or a sort rewinds to page 1, stores the choice and reloads.
                // Category keys are parsed to an int, and the default category is 0.
                holder = SearchFilterViewHolder.getFilterViewHolder(getContext(), 0, 1, new SearchFilterView.OnItemSelectedListener() {
                    @Override
                    public void onCategoryItemSelected(String key) {
                        mContentsState.reset();
                        mContentsState.category = QMathUtils.parseInt(key);
                        requestAPIForItems();
                    }

                    @Override
                    public void onSortItemSelected(String key) {
                        mContentsState.reset();
                        mContentsState.sort = key;
                        requestAPIForItems();
                    }
                });
            } else if (viewType == VIEW_TYPE_POST) {
                // Each post cell sends recommend taps to requestAPIForPostRecommend, which does
                // not use the position, and sends link taps to startWebPage.
                holder = new PostItemViewHolder(new PostItemView(getContext()) {
                    @Override
                    public void requestAPIForRecommend(int pos, boolean isRecommended, String regId, String postNo) {
                        SearchPostFragment.this.requestAPIForPostRecommend(isRecommended, regId, postNo);
                    }

                    @Override
                    public void next(String url) {
                        startWebPage(url);
                    }
                });
            } else {
                holder = SearchNoItemViewHolder.getSearchNoItemViewHolder(getContext());
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == VIEW_TYPE_POST) {
                // Adapter position p binds mPostData entry p − 1, because the header takes
                // position 0.
                QstyleSearchPostInfo.QstyleSearchPost item = mPostData.get(position - 1);
                PostItemViewHolder viewHolder = (PostItemViewHolder) holder;
                viewHolder.bindData(position - 1, item);
            } else if (holder.getItemViewType() == VIEW_TYPE_FILTER || holder.getItemViewType() == VIEW_TYPE_EMPTY) {
                // The header and empty rows are given full-span layout params so they stretch
                // across both columns.
                setFullSpanView(holder);
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still gives two rows, the header and the placeholder; otherwise there
            // is one row per post plus the header, so 50 posts give 51 rows.
            return mPostData.size() == 0 ? 2 : mPostData.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 0;
            if (mPostData.size() == 0) {
                if (position == 0) viewType = VIEW_TYPE_FILTER;
                else viewType = VIEW_TYPE_EMPTY;
            } else {
                if (position == 0) viewType = VIEW_TYPE_FILTER;
                else viewType = VIEW_TYPE_POST;
            }
            return viewType;
        }

        public void setFullSpanView(RecyclerView.ViewHolder holder) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }
    }

    /**
     * Only PostItemView cells get offsets; the header and empty rows get none. Cells in the left
     * column get the full spacing on the left and a quarter on the right, and right-column cells
     * get the mirror image, so the gap between columns is about half the spacing.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingItemDecoration() {
            // Example: at density 3, 10dp is 30px, so the outer margins are 30px and each inner
            // side is 30/4 = 7px, giving a 14px gap between columns.
            spacing = QstyleUtils.dipToPx(getActivity(), 10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (view instanceof PostItemView) {
                // The span index, 0 or 1, decides which column the cell sits in and so which side
                // gets the larger margin.
                int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (position == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }
            }
        }
    }

    /**
     * Starts at page 1 with 50 items per page, sort "L", an empty keyword and the default category
     * 0.
     */
    private class ContentsState {
        private final int defaultCategory = 0;
        private int category = 0;

        private int pageNo = 1;
        private int pageSize = 50;
        private String sort = "L";
        private String keyword = "";

        /**
         * Only the page is reset, so the current filter and keyword stay in effect.
         */
        public void reset() {
            pageNo = 1;
        }

        public boolean isDefaultCategory() {
            return category == defaultCategory;
        }
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * stopScroll ends any running fling first. Scrolling by −Integer.MAX_VALUE then moves up as
     * far as the content allows.
     */
    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }


    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }

    @Override
    public void setTag(String tag) {

    }

    /**
     * Rebinds every visible row so that post cells redraw with the current currency setting.
     */
    @Override
    public void changeCurrencyRefresh() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * The URL and theme colour are passed to StyleWebActivity as extras, with
     * FLAG_ACTIVITY_NEW_TASK added to the intent.
     */
    public void startWebPage(String url) {
        Intent intent = new Intent(getContext(), StyleWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("color", themeColor);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
