/*
 * Shows the theme list in a single-column RecyclerView whose adapter does the loading.
 * Pull-to-refresh asks the adapter to refresh its current category, and a category chosen in
 * another activity reaches it through onActivityResult. The adapter is an anonymous subclass that
 * routes keyboard and scroll calls back to this fragment. A hidden EditText takes the keyboard
 * input, and its watcher copies the text into the field the adapter names. Pull-to-refresh and
 * sticky headers are set up only on API 14 and higher.
 */
package net.sytador.common.qstyle.main.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.SwifeLayoutView;
import net.sytador.common.qstyle.main.ThemeRecyclerAdapter;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.qstyle.main.views.ObservableScrollViewCallbacks;
import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * <pre>
 *   쇼핑톡 - 테마
 *
 * Recycler View & StickyHeader
 * <pre/>
 *
 * @property CALL_SCHEME 스키마
 * @property mRecyclerView RecylcerView
 * @property mThemeRecyclerAdapter 어댑터
 * @property REQUEST_CODE_CATEGORY 카테고리 선택 값
 */

public class ThemeFragment extends android.support.v4.app.Fragment implements ObservableScrollViewCallbacks,MenuFragment {

    public static final String CALL_SCHEME = "style://main?tab=curation_theme";
    /**
     * onActivityResult acts on this code only with RESULT_OK, and then reads the new category from
     * the "index" extra.
     */
    public static final int REQUEST_CODE_CATEGORY = 10;
    private SwifeLayoutView mRefreshView;
    private ThemeRecyclerAdapter mThemeRecyclerAdapter;
    private StickyRecyclerHeadersDecoration headersDecor;
    private RecyclerView mRecyclerView;
    private EditText fake;
    private TextWatcher mFakeWatcher;

    private int themeColor;
    private LinearLayoutManager mLayoutManager;
    /**
     * Updated by the text watcher from the mirrored field after each edit.
     */
    String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.main_layout_recycler, container, false);
        themeColor = getResources().getColor(R.color.theme_curation);
        fake = (EditText) view.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshView = (SwifeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        if (Build.VERSION.SDK_INT < 14) {
            mRefreshView.setEnabled(false);
        }
        mRefreshView.setColorSchemeColors(themeColor);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mThemeRecyclerAdapter != null) {
                    try {
                        // Any exception from the adapter refresh is printed and swallowed, so the
                        // spinner below is still cleared after 500 ms.
                        mThemeRecyclerAdapter.refreshThemeList(mThemeRecyclerAdapter.getmCurrentCategory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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

        // The adapter takes the activity and the refresh view; its three overrides route keyboard
        // and scroll calls back to this fragment and its RecyclerView.
        mThemeRecyclerAdapter = new ThemeRecyclerAdapter(getActivity(), mRefreshView) {
            @Override
            public void showKeyboard(EditText target, TextView.OnEditorActionListener listener) {
                ThemeFragment.this.showKeyboard(target, listener);
            }

            @Override
            public void scrollToPosition(int position) {
                if (mRecyclerView != null) mRecyclerView.scrollToPosition(position);
            }

            @Override
            public void hideKeyboard() {
                ThemeFragment.this.hideKeyboard();
            }
        };
        // The adapter gets the same layout manager the RecyclerView uses.
        mThemeRecyclerAdapter.setLayoutManager(mLayoutManager);
        if (Build.VERSION.SDK_INT > 13) {
            // Add the sticky headers decoration
            headersDecor = new StickyRecyclerHeadersDecoration(mThemeRecyclerAdapter);

            // Add touch listeners
            StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mThemeRecyclerAdapter.setTouchListener(touchListener);
            mRecyclerView.addOnItemTouchListener(touchListener);
        }
        // getHeadersDecor returns null below API 14, so the adapter then gets a null decoration.
        mThemeRecyclerAdapter.setDecorationView(getHeadersDecor());
        // The hidden field goes to the adapter on every API level, and the decoration is added
        // only when it exists.
        mThemeRecyclerAdapter.setFakeEditText(fake);

        if (headersDecor != null) mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setAdapter(mThemeRecyclerAdapter);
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

    public StickyRecyclerHeadersDecoration getHeadersDecor() {
        return headersDecor;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the footer is set again after the user returns to this screen.
        if (mThemeRecyclerAdapter != null) mThemeRecyclerAdapter.setFooterLogin();
    }

    /**
     * Same mirroring as the item tab, except the text is stored in the keyword field.
     */
    private void showKeyboard(EditText et, TextView.OnEditorActionListener listener) {
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (mFakeWatcher != null) fake.removeTextChangedListener(mFakeWatcher);
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                et.setText(charSequence);
                et.setSelection(et.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = et.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);

        fake.setOnEditorActionListener(listener);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(fake, 1);
    }

    /**
     * Reads fake without a null check, so this expects onCreateView to have run.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            // A huge negative distance scrolls to the first item.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The category arrives as a string extra and goes to the adapter unchanged.
        if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
            String category = data.getStringExtra("index");

            mThemeRecyclerAdapter.setCategory(category);
        }
    }

    /**
     * The MenuFragment hooks stop, start, setTag and changeCurrencyRefresh do nothing in this tab.
     */
    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void changeCurrencyRefresh() {

    }
}
