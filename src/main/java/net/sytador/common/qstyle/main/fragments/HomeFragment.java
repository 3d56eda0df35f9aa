/*
 * The home feed is shown in a RecyclerView backed by HomeRecyclerAdapter, inside a
 * swipe-to-refresh layout. onActivityCreated, setMainContentsWithNotify and reset each build a
 * fresh adapter, pass it the category listener if one was set, and attach it; the last two also
 * give it the stored contents. Pull-to-refresh stops the auction timer, asks the category listener
 * to refresh, and clears the spinner after 500 ms. Timer and footer-login calls reach the current
 * adapter only when one exists.
 */
package net.sytador.common.qstyle.main.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.HomeRecyclerAdapter;
import net.sytador.common.qstyle.main.RecyclerPauseOnScrollListener;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.data.QstyleMainIntegrationContens;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.MainHeaderView;

public class HomeFragment extends Fragment implements MenuFragment {

    public static final String CALL_SCHEME = "style://main?tab=home";

    /**
     * Saved in onAttach and used as the adapter's context.
     */
    private Activity mMain;

    /**
     * Only adapters created after setCategoryListener receive this listener, so it should be set
     * before onActivityCreated.
     */
    private CategoryBar.ItemClickListener categoryListener;

    private HomeRecyclerAdapter mAdapter;

    private MainHeaderView mHomeNaviView;
    private RecyclerView mRecyclerView;

    /**
     * The last contents given to setMainContentsWithNotify; reset hands the same object to a new
     * adapter.
     */
    private QstyleMainIntegrationContens mMainContetns;
    private LinearLayoutManager mLayoutManager;

    private SwifeLayoutView mRefreshView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mMain = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_layout_recycler, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));

        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is disabled below API level 14.
        if (Build.VERSION.SDK_INT < 14) {
            mRefreshView.setEnabled(false);
        }
        mRefreshView.setColorSchemeColors(
                getResources().getColor(R.color.qstyle_main_theme_color)
                , getResources().getColor(R.color.qstyle_sub_theme_color));
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without an adapter nothing is refreshed, but the spinner is still cleared below.
                if (mAdapter != null) {
                    mAdapter.stopAuctionTimer();

                    if (categoryListener != null) {
                        categoryListener.refresh();
                    }
                }

                // The spinner stops after a fixed 500 ms, not when new data arrives.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so mRecyclerView already exists here.
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initAdapter() {
        mAdapter = new HomeRecyclerAdapter(mMain);

        if (categoryListener != null) {
            mAdapter.setItemClickListener(categoryListener);
        }
    }


    public void setMainContentsWithNotify(QstyleMainIntegrationContens mainContetns) {
        mMainContetns = mainContetns;

        // A new adapter replaces the old one instead of updating it in place.
        initAdapter();

        mAdapter.setData(mainContetns);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setCategoryListener(CategoryBar.ItemClickListener listener) {
        categoryListener = listener;
    }

    public void setHomeNaviView(MainHeaderView homeNaviView) {
        mHomeNaviView = homeNaviView;
    }

    public void footerLoginChanged() {
        // Both the adapter and the header view are needed; otherwise the call does nothing.
        if (mAdapter != null && mHomeNaviView != null) {
            mAdapter.setFooterLoginChagned(mHomeNaviView);
        }
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            // Scrolling up by Integer.MAX_VALUE pixels moves as far as the list allows, which
            // lands on the top.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public void reset() {
        initAdapter();
        // If setMainContentsWithNotify was never called, this passes null to setData.
        mAdapter.setData(mMainContetns);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }

    @Override
    public void setTag(String target) {

    }

    @Override
    public void changeCurrencyRefresh() {

    }

    public void startTimer() {
        if (mAdapter != null) {
            mAdapter.startAuctionTimer();
        }
    }

    public void stopTimer() {
        if (mAdapter != null) {
            mAdapter.stopAuctionTimer();
        }
    }

    public boolean timerCheck() {
        // Returns false when no adapter exists yet.
        return mAdapter != null ? mAdapter.hasAuctionMessageCheck() : false;
    }
}
