/*
 * Shows search results for one keyword as a single-column list of gallery items, loaded page by
 * page from the GetQsquareSearchGallery open API. The keyword comes from the arguments set by
 * create, and requestCuratorItemList is the one loading path. onActivityCreated starts it,
 * pull-to-refresh and onResume (after a login key change) restart it at page 1, and scrolling to
 * the end asks for the next page. Page 1 replaces mList and later pages append to it. The inner
 * adapter reads mList for its count and hands it to a TotalCurator that creates and binds the
 * rows.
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

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.adapter.total.TotalCurator;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.search.view.NoItemView;
import net.sytador.common.utils.EndlessRecyclerOnScrollListener;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

public class SearchCuratorFragment extends Fragment implements MenuFragment {

    private static final String TAG_KEYWORD = "KEYWORD";
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Current result rows. Null until the first response arrives, replaced on page 1 and appended
     * to on later pages.
     */
    private List<BannerDataList.BannerDataItem> mList;
    private SearchCuratorAdapter mAdapter;
    private NoItemView mNoItemView;
    private RecyclerView mRecyclerView;
    private SwifeLayoutView mRefreshLayout;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    /**
     * Page to request next; reset to 1 on refresh and raised by one per load-more.
     */
    private int mPageNo = 1;
    /**
     * Rows per page; a response with exactly this many rows re-arms load-more.
     */
    private int mPageSize = 50;
    private String mKeyword;
    /**
     * Login key sent with the last request, set to an empty string when no one is logged in;
     * onResume compares the current key against it.
     */
    private String mUserKey;
    private int mThemeColor;

    /**
     * The keyword goes through the argument Bundle, so it is still there when the fragment is
     * recreated from saved state.
     */
    public static SearchCuratorFragment create(String keyword) {
        SearchCuratorFragment fragment = new SearchCuratorFragment();
        Bundle args = new Bundle();
        args.putString(TAG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing keyword leaves mKeyword null, which blocks every request because each path
        // checks that it is non-empty.
        if (getArguments().getString(TAG_KEYWORD) != null) {
            mKeyword = getArguments().getString(TAG_KEYWORD);
        }
    }

    public void setColor(int themeColor) {
        mThemeColor = themeColor;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_layout, container, false);
        mNoItemView = (NoItemView) view.findViewById(R.id.noItemView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // One span with no gap handling lays the staggered grid out as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // A next page is requested only once mList holds at least one full page, e.g. 50
                // rows with page size 50 lead to page 2.
                if (mList.size() >= mPageSize) {
                    mPageNo++;
                    requestCuratorItemList(mKeyword);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);

        mRefreshLayout = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        // Uses mThemeColor as it stands when the view is created, so setColor has to come first.
        mRefreshLayout.setColorSchemeColors(mThemeColor);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!TextUtils.isEmpty(mKeyword)) {
                    mPageNo = 1;
                    requestCuratorItemList(mKeyword);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String userKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        // reload when the login state changed since the last request
        if(mUserKey != null && !mUserKey.equals(userKey)) {
            if(!TextUtils.isEmpty(mKeyword)) {
                mPageNo = 1;
                requestCuratorItemList(mKeyword);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view gets the adapter kept from the earlier one.
        if (mAdapter != null)
            mRecyclerView.setAdapter(mAdapter);
        if (!TextUtils.isEmpty(mKeyword)) {
            requestCuratorItemList(mKeyword);
        }
    }

    private void requestCuratorItemList(String keyword) {
        // Reread on every request so that onResume can later tell whether the login changed.
        mUserKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        if (!TextUtils.isEmpty(keyword)) {
            if (TextUtils.isEmpty(mUserKey)) {
                mUserKey = "";
            }

            // Posted to the view's message queue, so setRefreshing runs on a later pass of the UI
            // thread.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });

            // The captured page number lets onResult drop a response for a page that is no longer
            // current, e.g. a page-2 reply arriving after a refresh reset mPageNo to 1.
            final int requestPageNo = mPageNo;
            String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetQsquareSearchGallery");

            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("keyword", keyword);
            jObject.insert("page_no", String.valueOf(mPageNo));
            jObject.insert("page_size", String.valueOf(mPageSize));
            jObject.insert("enc_cust_no", mUserKey);

            GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL, SearchResultDataList.ExpendData.class, jObject, new GsonResponseListener<SearchResultDataList.ExpendData>(getActivity()) {
                        @Override
                        public void onResult(SearchResultDataList.ExpendData parsingJson) {
                            if(parsingJson != null && requestPageNo == mPageNo) {
                                if (parsingJson != null && parsingJson.getGalleryList() != null) {
                                    // An empty first page shows the no-item message instead of the
                                    // list; an empty later page keeps the list visible.
                                    if (mPageNo == 1 && parsingJson.getGalleryList().size() == 0) {
                                        mNoItemView.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                        mNoItemView.setTextView(getString(R.string.search_no_item));
                                    } else {
                                        mNoItemView.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                    }

                                    List<BannerDataList.BannerDataItem> tempList = parsingJson.getGalleryList();
                                    if (mPageNo == 1) {
                                        mList = tempList;
                                        // The first response creates the adapter, whose
                                        // TotalCurator takes mList as it is at that moment; later
                                        // page-1 responses hand it the new list instead.
                                        if(mAdapter == null) {
                                            mAdapter = new SearchCuratorAdapter();
                                            mRecyclerView.setAdapter(mAdapter);
                                        } else {
                                            mAdapter.setDataRefresh(mList);
                                            mAdapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        // The old size is where the new rows start: e.g. 50
                                        // existing rows and 30 new ones notify an insert of 30 at
                                        // index 50, so only those rows are bound.
                                        int prepage = mList.size();
                                        mList.addAll(tempList);
                                        if(mAdapter != null) {
                                            mAdapter.setDataRefresh(mList);
                                            mAdapter.notifyItemRangeInserted(prepage, tempList.size());
                                        }

                                    }

                                }
                            }

                                // This and the spinner stop below run for every response,
                                // including one dropped by the page check; only a full page
                                // re-arms load-more.
                                if (mLoadMoreListener != null && parsingJson != null && parsingJson.getGalleryList() != null && parsingJson.getGalleryList().size() == mPageSize) {
                                    mLoadMoreListener.readyToLoad();
                                }

                                if (mRefreshLayout.isRefreshing()) {
                                    // The spinner is turned off 500 ms later, not right away.
                                    mRefreshLayout.postDelayed(new Runnable() {
                                        public void run() {
                                            mRefreshLayout.setRefreshing(false);
                                        }
                                    }, 500);
                                }


                        }

                        @Override
                        public void onPm() {
                            // Redraws every row with the current list.
                            if(mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        }
                    }

            , new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    // Any network error hides the list and shows the no-network message, even when
                    // earlier pages were already showing.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }

                    mNoItemView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mNoItemView.setTextView(getString(R.string.search_no_network));
                }
            });

            // The shared tag groups this request with the other search requests in the Volley
            // queue, so they can be cancelled together by that tag.
            request.setTag(NewSearchTotalActivity.SEARCH_VOLLEY_REQUEST_TAG);
            VolleyRequestManager.getVolleyRequestQueue().add(request);
        }
    }

    /**
     * Thin adapter that forwards view creation and binding to a TotalCurator while taking its item
     * count from mList. Link taps in a row open StyleWebActivity with the URL and the theme color.
     */
    private class SearchCuratorAdapter extends RecyclerView.Adapter {
        /**
         * Built together with the adapter, using getContext and the mList of that time;
         * setDataRefresh must be used to give it a later list.
         */
        private TotalCurator totalQCurator = new TotalCurator(getContext(), mList, true) {
            @Override
            public void moveLinkPage(String url) {
                Intent webIntent = new Intent(getActivity(), StyleWebActivity.class);
                webIntent.putExtra("url", url);
                webIntent.putExtra("color", mThemeColor);
                startActivity(webIntent);
            }
        };
        public SearchCuratorAdapter() {}

        public void setDataRefresh(List<BannerDataList.BannerDataItem> list) {
            if(totalQCurator != null) {
                totalQCurator.setDataRefresh(list);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return totalQCurator.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast needs each holder from onCreateViewHolder to be a
            // TotalCurator.CuratorHolder.
            TotalCurator.CuratorHolder viewHolder = (TotalCurator.CuratorHolder) holder;
            totalQCurator.onBindViewHolder(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // Counts from mList, so it reads zero before the first response.
            return mList != null ? mList.size() : 0;
        }
    }

    /**
     * Left empty, so tags have no effect here.
     */
    @Override
    public void setTag(String tag) {

    }

    @Override
    public void scrollTop() {
        if(mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // Scrolling up by the largest distance an int allows moves the list to its top, since
            // scrollBy stops at the first row.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public void changeCurrencyRefresh() {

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
}
