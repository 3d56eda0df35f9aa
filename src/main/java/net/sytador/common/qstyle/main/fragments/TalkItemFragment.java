/*
 * Shows a paged, two-column staggered list of talk items loaded from a remote list API, with
 * sticky headers, pull-to-refresh and load-more on scroll. One ContentsState holds the category,
 * sort order, keyword and page number. Pull-to-refresh, load-more, currency refresh, category
 * change, sort change and keyword search each edit that state and then call requestAPIForItems,
 * which sends the whole state in one request. A page-1 response replaces the list and a later page
 * is appended. A hidden EditText takes the keyboard input, and its watcher copies each edit into
 * the field the adapter passes in.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.TalkItemRecyclerAdapter;
import net.sytador.common.qstyle.main.data.QstyleTalkItemInfo;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.qstyle.main.views.ObservableScrollViewCallbacks;
import net.sytador.common.utils.EndlessRecyclerOnScrollListener;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * <pre>
 *   쇼핑톡 - 아이템
 *
 * Recycler View & StickyHeader
 * <pre/>
 *
 * @property CALL_SCHEME 스키마
 * @property mAdapter,mRecyclerView,mLayoutManager RecylcerView Adapter,View,LayoutManager
 */

public class TalkItemFragment extends Fragment implements ObservableScrollViewCallbacks, MenuFragment, ContentsControllable {

    /**
     * Public constant naming this tab in scheme form.
     */
    public static final String CALL_SCHEME = "style://main?tab=curation_item";

    private SwifeLayoutView mRefreshView;
    /**
     * Kept as a field so both request callbacks can call readyToLoad on it.
     */
    private EndlessRecyclerOnScrollListener mLoadMoreListener;
    private TalkItemRecyclerAdapter mAdapter;
    /**
     * Stays null below API 14, where onActivityCreated does not build the sticky headers;
     * decorationViewUpdate checks for that.
     */
    private StickyRecyclerHeadersDecoration headersDecor;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Created in onCreate, before any view or request code reads it; start() resets its values but
     * keeps the same instance.
     */
    private ContentsState mContentsState;

    /**
     * Hidden field that receives the real keyboard input; showKeyboard copies its text into the
     * visible target.
     */
    private EditText fake;
    /**
     * Held so that a second showKeyboard call removes the old watcher instead of stacking a second
     * copy.
     */
    private TextWatcher mFakeWatcher;
    private int themeColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContentsState = new ContentsState();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.main_layout_recycler, container, false);
        themeColor = getResources().getColor(R.color.theme_curation);
        fake = (EditText) view.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two vertical columns; moving items between spans lets the grid fill gaps when item
        // heights differ.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        mRecyclerView.setHasFixedSize(true);    // 컨탠츠 사이즈를 일정하게 유지해 주는 메소드, 내부적인 최적화 진행
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        // Below API 14 pull-to-refresh is disabled, and onActivityCreated also skips the sticky
        // headers there.
        if (Build.VERSION.SDK_INT < 14) {
            mRefreshView.setEnabled(false);
        }
        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // The page is raised before the request so the request carries it; the error
                // callback steps it back if that page fails.
                mContentsState.pageNo++;
                requestAPIForItems();
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        mRefreshView.setColorSchemeColors(themeColor);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, so the response replaces the list instead
                // of being appended.
                mContentsState.pageNo = 1;
                requestAPIForItems();
                // The spinner is cleared after 500 ms whether or not the response has come;
                // onResult clears it again 1 second after the response.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mRecyclerView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // Added before the sticky-header decoration, which onActivityCreated adds later.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here because it takes the activity; setControllable hands this fragment back to
        // it.
        mAdapter = new TalkItemRecyclerAdapter(getActivity());
        mAdapter.setControllable(this);
        // Sticky headers, their touch handling and the hidden field are wired only on API 14 and
        // up.
        if (Build.VERSION.SDK_INT > 13) {
            // Add the sticky headers decoration
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);

            // Add touch listeners
            StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mAdapter.setTouchListener(touchListener);
            mRecyclerView.addOnItemTouchListener(touchListener);

            // Add decoration for sticky header item
            mRecyclerView.addItemDecoration(headersDecor);
            mAdapter.setFakeEditText(fake);
        }

        mRecyclerView.setAdapter(mAdapter);
        // The first load uses the initial state: category 0, sort "P", empty keyword, page 1.
        requestAPIForItems();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 맨 상단으로 이동
     * */
    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            // A huge negative distance scrolls to the first item, because RecyclerView stops at
            // the top.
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
        // Values go back to their defaults but nothing is reloaded here; the next request uses
        // category 0, page 1, sort "P" and no keyword.
        hideKeyboard();

        if (mContentsState != null) {
            mContentsState.reset();
        }
    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void changeCurrencyRefresh() {
        // Same steps as a pull-to-refresh: reload from page 1, then clear the spinner after 500
        // ms.
        mContentsState.pageNo = 1;
        requestAPIForItems();
        mRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Builds the request from the current ContentsState and adds it to the shared Volley queue;
     * both callbacks compare the result with the page number at send time.
     */
    private void requestAPIForItems() {
        hideKeyboard();

        // setRefreshing is posted instead of called directly, so it runs on the view's message
        // queue after the current callback returns.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });
        String openApiURL = VolleyRequestManager.getOpenAPIFullUrl("GetShoppingTalkItemList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mContentsState.category);
        jObject.insert("keyword", mContentsState.keyword);  // 빈값으로 초기화.
        jObject.insert("sort_by", mContentsState.arrange);
        jObject.insert("page_no", mContentsState.pageNo);
        // Captured now because pageNo may change before the response arrives. Example: page 3 is
        // requested, then a refresh sets pageNo to 1; when page 3 comes back, 3 is neither 1 nor
        // equal to pageNo, so it is neither bound nor appended.
        final int requestedPage = mContentsState.pageNo;
        // Each request asks for 20 items.
        jObject.insert("page_size", "20");
        GsonRequest request = VolleyRequestManager.getInstance().createJsonRequest(
                openApiURL, QstyleTalkItemInfo.class, jObject,
                new GsonResponseListener<QstyleTalkItemInfo>(getActivity()) {
                    @Override
                    public void onPm() {
                    }

                    @Override
                    public void onResult(final QstyleTalkItemInfo data) {
                        // Runs on every response, including a null body, so the spinner is cleared
                        // even when nothing is bound.
                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 1000);

                        // readyToLoad is called after data has been bound, or after a network
                        // error. On null data it is never called, nor once the fragment has left
                        // its activity.
                        if (data != null && getActivity() != null) {
                            // runOnUiThread keeps the adapter changes on the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdapter != null) {
                                        // The page number is the one requested. A later page that
                                        // arrives after a refresh has reset the page is dropped.
                                        if (requestedPage == 1) {
                                            mAdapter.bindData(data);
                                        } else if (requestedPage == mContentsState.pageNo) {
                                            mAdapter.addData(data);
                                        }
                                        if (mLoadMoreListener != null) mLoadMoreListener.readyToLoad();
                                    }
                                }
                            });
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // Cleared at once, while the success path waits 1 second.
                        mRefreshView.setRefreshing(false);
                        // Rolls back a failed load-more so the same page is asked for next time.
                        // Example: page 4 fails while pageNo is still 4, so pageNo drops to 3 and
                        // the next onLoadMore asks for 4 again. A failed page 1, or a page
                        // overtaken by a refresh, leaves pageNo alone.
                        if (requestedPage > 1 && requestedPage == mContentsState.pageNo) {
                            mContentsState.pageNo--;
                        }
                        if (mLoadMoreListener != null) mLoadMoreListener.readyToLoad();
                    }
                });
        // The fragment itself is the tag, so Volley's cancelAll(tag) can single out this
        // fragment's requests.
        request.setTag(this);
        VolleyRequestManager.getVolleyRequestQueue().add(request);
    }

    @Override
    public void changeCategory(int category) {
        // Scrolls up on every call but reloads only when the category changes. Clearing the hidden
        // field also clears the mirrored target and the keyword if showKeyboard has attached its
        // watcher.
        scrollTop();

        if (mContentsState.category != category) {
            fake.setText("");
            mContentsState.category = category;
            mContentsState.pageNo = 1;
            requestAPIForItems();
        }
    }

    @Override
    public void reloadByCondition(String arrange) {
        scrollTop();    // 제일 위로 스크롤 이동

        // Keeps the category and keyword, replaces only the sort order and restarts at page 1.
        mContentsState.arrange = arrange;
        mContentsState.pageNo = 1;
        requestAPIForItems();
    }

    /***
     * 검색/키보드 보여줌
     */
    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {
        // Focus moves to the hidden field; its watcher copies each change into target and keeps
        // the cursor at the end.
        fake.requestFocus();
        fake.setFocusable(true);
        // The keyboard shows a search action, which the listener set below handles.
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (mFakeWatcher != null) {
            fake.removeTextChangedListener(mFakeWatcher);
        }
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                target.setText(charSequence);
                target.setSelection(target.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The keyword is only stored here; it goes out with the next request, for example
                // from searchKeyword.
                mContentsState.keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);

        fake.setOnEditorActionListener(listener);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(fake, 1);
    }

    /***
     * 키보드 내림
     */
    @Override
    public void hideKeyboard() {
        // fake is null until onCreateView runs, so a call from start() before the view exists does
        // nothing.
        if (fake != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void searchKeyword(String keyword) {
        // A new keyword restarts at page 1, so the response replaces the list.
        mContentsState.pageNo = 1;
        mContentsState.keyword = keyword;
        requestAPIForItems();
    }

    @Override
    public void decorationViewUpdate() {
        // headersDecor exists only if onActivityCreated ran on API 14 or higher.
        if (Build.VERSION.SDK_INT > 13 && headersDecor != null) {
            headersDecor.invalidateHeaders();
        }
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean is, String id, String no) {
    }

    /**
     * ItemDecoration
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 20 dp converted to pixels once, when onCreateView builds the decoration.
         */
        private int spacing = QstyleUtils.dipToPx(getActivity(), 20);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // Only LinearLayout children get offsets; any other child view keeps zero margins.
            if (view instanceof LinearLayout) {
                int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                // The left column gets the full spacing on its outer edge and a quarter on its
                // inner edge, and the right column mirrors that. Example: at a spacing of 60 px
                // the left item is 60/15 and the right is 15/60, so the two columns are 30 px
                // apart.
                if (spanIndex == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }
                // Only the item at adapter position 2 gets an extra 64 dp above it.
                if (position == 2) {
                    outRect.top = QstyleUtils.dipToPx(getActivity(), 64);
                }
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * 뷰 State
     */
    private class ContentsState {
        /**
         * Request parameters read in full by every load; reset restores these same starting
         * values.
         */
        private int category = 0;   // index
        private int pageNo = 1;     // 초기값=1, increase
        private String arrange = "P";
        private String keyword = "";

        public void reset() {
            category = 0;
            pageNo = 1;
            arrange = "P";
            keyword = "";
        }
    }
}
