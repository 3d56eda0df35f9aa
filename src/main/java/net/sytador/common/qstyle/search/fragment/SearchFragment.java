/*
 * Shows a vertical list of combined search results through a SearchTotalAdapter that is built from
 * the data list, keyword and colour the host sets beforehand. The host calls setDataList, setColor
 * and setSearchListener before the view and adapter are created, and calls refresh() after new
 * data arrives to rebuild the adapter. Pull-to-refresh and the adapter's "more" clicks are passed
 * to the SearchTabMoveInterface listener, while web links open StyleWebActivity with the URL and
 * theme colour as extras.
 */
package net.sytador.common.qstyle.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.adapter.total.SearchTotalAdapter;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.fragments.MenuFragment;
import net.sytador.common.qstyle.views.SearchTotalIndexBar;

public class SearchFragment extends Fragment implements MenuFragment {

    private SearchTotalAdapter mSearchAdatper;

    /**
     * Read only when the adapter is built, so replacing it has no visible effect until initAdapter
     * runs again.
     */
    private SearchResultDataList mSearchDataList;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    private SwifeLayoutView mRefreshLayout;
    private String mSearchKeyword;

    private SearchTabMoveInterface mSearchListener;
    /**
     * Read when the view is created, for the spinner colours, and again each time a web page is
     * opened.
     */
    private int themeColor;

    /**
     * The page number is stored under the "page" argument key.
     */
    public static SearchFragment create(int pageNumber) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("page", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_layout, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLinearLayoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRefreshLayout = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        // The colour is applied only here, so setColor must be called before the view is created
        // to change the spinner.
        mRefreshLayout.setColorSchemeColors(themeColor);
        // The reload itself is left to the listener; the spinner is cleared after 500 ms whether
        // or not that reload has finished.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mSearchListener != null) {
                    mSearchListener.refresh();
                }

                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in onCreateView because it needs the attached
        // activity as its context.
        initAdapter();
    }

    /**
     * Only stores the values; nothing is redrawn until refresh() or onActivityCreated builds the
     * adapter.
     */
    public void setDataList(SearchResultDataList dataList, String searchKeyword) {
        mSearchDataList = dataList;
        mSearchKeyword = searchKeyword;
    }

    public void setColor(int color) {
        themeColor = color;
    }

    public void setSearchListener(SearchTabMoveInterface searchListener) {
        mSearchListener = searchListener;
    }

    private void initAdapter() {
        if (mSearchAdatper == null) {
            // The adapter gets the list and keyword as they are at this point. A later setDataList
            // reaches the list through refresh(), which builds the adapter again.
            mSearchAdatper = new SearchTotalAdapter(getActivity(), mSearchDataList, mSearchKeyword) {
                @Override
                public void onContentsMoreClick(SearchTotalIndexBar.IndexType indexType) {
                    if (mSearchListener != null) {
                        mSearchListener.moreClick(indexType);
                    }
                }

                @Override
                public void startWebActivity(String url) {
                    Intent webIntent = new Intent(getActivity(), StyleWebActivity.class);
                    webIntent.putExtra("url", url);
                    // The colour is read from the field at click time, so the latest setColor
                    // value is used.
                    webIntent.putExtra("color", SearchFragment.this.themeColor);
                    startActivity(webIntent);
                }

            };

            mRecyclerView.setAdapter(mSearchAdatper);
        } else {
            // A repeat call keeps the existing adapter, attaches it to the current list view and
            // asks it to rebind.
            mRecyclerView.setAdapter(mSearchAdatper);
            mSearchAdatper.notifyDataSetChanged();
        }
    }

    /**
     * Dropping the adapter makes initAdapter take its first branch and build a new one from the
     * current list and keyword. Before the first build this does nothing, and onActivityCreated
     * later builds the adapter with whatever data was set.
     */
    public void refresh() {
        if (mSearchAdatper != null) {
            mSearchAdatper = null;
            initAdapter();
        }
    }

    public interface SearchTabMoveInterface {
        void refresh();

        void webCloseWebview();

        void moreClick(SearchTotalIndexBar.IndexType indexType);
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
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            // Scrolling back by the largest int moves the list as far up as it can go, reaching
            // the first row without needing its position.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
