/*
 * Shows posts in a two-column staggered grid, loaded page by page from an open API, with
 * pull-to-refresh, endless scrolling, a spacing decoration and, above API 13, sticky headers.
 * ContentsState holds the query (category, page, sort, keyword), and the category, sort, search,
 * refresh and load-more paths change it and then call requestAPIForItems. A reply for page 1
 * replaces the adapter's data and a later page appends to it. A sequence counter means only the
 * newest request's reply or error takes effect. Views are found in onCreateView, then
 * onActivityCreated wires the adapter, decorations and listeners and starts the first load, so
 * requests need both to have run.
 */
package net.sytador.common.qstyle.main.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.PostRecyclerAdapter;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.data.QstyleSearchPostInfo;
import net.sytador.common.qstyle.main.data.StdResult;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.qstyle.main.views.PostItemView;
import net.sytador.common.utils.EndlessRecyclerOnScrollListener;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

/**
 * The host drives this grid through the MenuFragment and ContentsControllable methods below:
 * category, sort, search, scrolling, the keyboard and recommend calls.
 */
public class PostFragment extends Fragment implements MenuFragment, ContentsControllable {
    public static final String CALL_SCHEME = "style://main?tab=curation_post";

    private int themeColor;

    private RecyclerView mRecyclerView;
    /**
     * Receives the real keyboard input; showKeyboard copies its text into whichever EditText was
     * passed in, and on API 14 and above the adapter is given this field too.
     */
    private EditText fake;
    /**
     * Kept so each showKeyboard call can detach the previous watcher; otherwise older watchers
     * would keep writing into earlier targets and into the keyword.
     */
    private TextWatcher mFakeWatcher;
    private SwifeLayoutView mRefreshView;

    /**
     * Static and public, so it always refers to the grid of the most recently created view, across
     * all instances, until that view is destroyed.
     */
    public static StaggeredGridLayoutManager mLayoutManager;
    private PostRecyclerAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    /**
     * Created only when SDK_INT > 13, so it stays null on older platforms; decorationViewUpdate
     * checks both.
     */
    private StickyRecyclerHeadersDecoration headersDecor;

    private ContentsState mContentsState;
    /**
     * Incremented for each items request and captured by its callbacks; for example, a reply for
     * request 3 that arrives after refresh has sent request 4 sees 3 != 4 and is discarded.
     */
    private int mRequestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so the interface methods that read or change the query
        // have state to work on.
        mContentsState = new ContentsState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.main_layout_recycler, container, false);

        themeColor = getResources().getColor(R.color.theme_curation);

        fake = (EditText) inflate.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        // GAP_HANDLING_NONE stops the grid from moving items between the two columns to close
        // gaps, so the idle scroll listener asks for a fresh layout instead.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshView = (SwifeLayoutView) inflate.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is off below API 14, the same cutoff that leaves out sticky headers.
        if (Build.VERSION.SDK_INT < 14) {
            mRefreshView.setEnabled(false);
        }
        mRefreshView.setColorSchemeColors(themeColor);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the reply go through bindData, which replaces the
                // list. The spinner is cleared after 500 ms even if no reply has come, and
                // onResult clears it again.
                mContentsState.pageNo = 1;
                requestAPIForItems();
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mRecyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new PostRecyclerAdapter(getActivity());
        mAdapter.setPostControllable(this);
        if(Build.VERSION.SDK_INT > 13) {
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            // The adapter gets the fake field only when sticky headers are in use.
            mAdapter.setFakeEditText(fake);
            StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mAdapter.setTouchListener(touchListener);
            mRecyclerView.addOnItemTouchListener(touchListener);
            mRecyclerView.addItemDecoration(headersDecor);
        }
        // Added after the header decoration, so both apply their offsets to the same items.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());

        // Asks for the next page only while the adapter says more remain. If that request fails,
        // the error listener steps pageNo back; for example, 3 becomes 4 here and returns to 3, so
        // the next scroll retries page 4.
        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mAdapter == null || !mAdapter.needToLoadMore()) {
                    return;
                }

                mContentsState.pageNo++;
                requestAPIForItems();
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the grid lays out again, because with no gap handling it
                // will not rebalance the columns by itself.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.getLayoutManager().requestLayout();
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // First load for the default query, page 1.
        requestAPIForItems();
    }

    /**
     * Hides the keyboard, shows the spinner and posts a query built from the current ContentsState
     * with a fixed page size of 20.
     */
    private void requestAPIForItems() {
        hideKeyboard();
        // Posted to the refresh view's queue, not set directly, so it runs on that view's thread
        // after the current work.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        String loginKeyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetSearchShoppingTalkPostList");

        // Page and sequence are fixed at send time so the callbacks judge the reply by this
        // request, not by state changed since.
        final int requestedPage = mContentsState.pageNo;
        final int requestSeq = ++mRequestSeq;
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", String.valueOf(mContentsState.pageNo));
        jObject.insert("page_size", "20");
        jObject.insert("sort_by", mContentsState.arrange);
        jObject.insert("keyword", mContentsState.keyword);
        jObject.insert("ctg", mContentsState.category);
        jObject.insert("enc_cust_no", loginKeyValue);

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL,
                QstyleSearchPostInfo.class,
                jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<QstyleSearchPostInfo>(getActivity()) {
                    @Override
                    public void onResult(final QstyleSearchPostInfo data) {
                        // Scheduled before the null checks, so the spinner also clears when data
                        // is null or the fragment has left its activity.
                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        if (data == null || getActivity() == null)
                            return;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply whose sequence is no longer the newest is dropped, so a
                                // slow reply can never overwrite or append to a newer list.
                                if (mAdapter != null && requestSeq == mRequestSeq) {
                                    if (requestedPage == 1) {
                                        mAdapter.bindData(data);
                                    } else {
                                        mAdapter.addData(data);
                                    }
                                    if (mLoadMoreListener != null) {
                                        // Called after each reply that is applied and after each
                                        // error that is not stale, so load-more can fire again.
                                        mLoadMoreListener.readyToLoad();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onPm() {

                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        // Stale errors are ignored like stale replies. For a failed page above 1,
                        // pageNo goes back one; a failed page 1 leaves pageNo at 1.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        mRefreshView.setRefreshing(false);
                        if (requestedPage > 1) {
                            mContentsState.pageNo = requestedPage - 1;
                        }
                        if (mLoadMoreListener != null) {
                            mLoadMoreListener.readyToLoad();
                        }
                    }
                });
        // With the fragment as the tag, Volley's cancelAll(tag) can target all of this fragment's
        // requests.
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Sends a recommend or un-recommend flag, Y or N, for one post. Both listeners are empty, so
     * neither the result nor a network error changes anything on screen.
     */
    private void requestAPIForRecommend(final boolean isRecommend, String id, String no) {
        String loginKeyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("SetShoppingBoardListRecommendCnt");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("enc_cust_no", loginKeyValue);
        jObject.insert("reg_id", id);
        jObject.insert("post_no", QMathUtils.parseInt(no));
        jObject.insert("flag", isRecommend ? "Y" : "N");

        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(openApiURL,
                StdResult.class,
                jObject,
                (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<StdResult>(getActivity()) {
                    @Override
                    public void onResult(final StdResult data) {
                    }

                    @Override
                    public void onPm() {

                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                    }
                });
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared static only if it still points to this view's grid; a newer instance
        // may already have replaced it.
        if (mRecyclerView != null && mLayoutManager == mRecyclerView.getLayoutManager()) {
            mLayoutManager = null;
        }
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            // The grid takes only the distance that is available, so scrolling up by the largest
            // int ends at the top.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setTag(String tag) {

    }

    /**
     * Puts the query back to its defaults but sends no request; the next request uses them.
     */
    @Override
    public void start() {
        hideKeyboard();

        if (mContentsState != null) {
            mContentsState.reset();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void changeCategory(int category) {
        if (mContentsState.category != category) {
            // If a watcher is attached, clearing the fake field also clears the target and sets
            // keyword to "" before the new category is loaded.
            fake.setText("");
            mContentsState.category = category;
            mContentsState.pageNo = 1;
            requestAPIForItems();
        }
    }

    @Override
    public void changeCurrencyRefresh() {

    }

    @Override
    public void reloadByCondition(String arrange) {
        // Scrolls to the top first so the reloaded page 1 is shown from its start.
        scrollTop();
        mContentsState.arrange = arrange;
        mContentsState.pageNo = 1;
        requestAPIForItems();
    }

    /**
     * Keystrokes go into the fake field and are mirrored into the target. Each call replaces the
     * watcher added to the fake field by the previous call.
     */
    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (mFakeWatcher != null) {
            fake.removeTextChangedListener(mFakeWatcher);
        }
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies the text into the target, moves its cursor to the end and redraws the
                // list.
                target.setText(charSequence);
                target.setSelection(target.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Updates the keyword only; no request is sent until something such as
                // searchKeyword triggers one.
                mContentsState.keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);
        fake.setOnEditorActionListener(listener);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);

        // The grid lays out again after the keyboard is requested.
        mRecyclerView.getLayoutManager().requestLayout();
    }

    @Override
    public void hideKeyboard() {
        // fake is null before onCreateView, so calls made before the view exists do nothing;
        // getActivity() must not be null here.
        if (fake != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void searchKeyword(String keyword) {
        // A new search always starts from page 1, so its reply replaces the list.
        mContentsState.pageNo = 1;
        mContentsState.keyword = keyword;
        requestAPIForItems();
    }

    @Override
    public void decorationViewUpdate() {
        // Same SDK check as the one that creates headersDecor; below API 14 there is nothing to
        // invalidate.
        if(Build.VERSION.SDK_INT > 13 && headersDecor != null) {
            headersDecor.invalidateHeaders();
        }
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int pos, boolean isRecommend, String id, String no) {
        requestAPIForRecommend(isRecommend, id, no);
    }

    /**
     * Defaults: category 0, page 1, sort "P", empty keyword; reset restores exactly these values.
     */
    private class ContentsState {
        private int category = 0;
        private int pageNo = 1;
        private String arrange = "P";
        private String keyword = "";

        public void reset() {
            category = 0;
            pageNo = 1;
            arrange = "P";
            keyword = "";
        }
    }

    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        public GridSpacingItemDecoration() {
            // Spacing is 20dp converted to pixels with the activity's metrics.
            spacing = QstyleUtils.dipToPx(getActivity(), 20);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only PostItemView cells get offsets. The outer edge gets full spacing and the inner
            // edge a quarter; if spacing were 40px, the left column would get 40 left and 10
            // right, so the two columns sit 20px apart.
            if (view instanceof PostItemView) {
                int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (spanIndex == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }
                // The item at adapter position 2 alone gets an extra 64dp top margin.
                if(position == 2) {
                    outRect.top = QstyleUtils.dipToPx(getActivity(), 64);
                }
            }
        }
    }

}
