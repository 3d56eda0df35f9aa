package net.sytador.common.views.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports its scroll position (in pixels from the top of the first row) and the
 * direction of each scroll to ObservableScrollViewCallbacks.
 */
public class ObservableListView extends ListView {

    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollListener mOriginalScrollListener;
    private final SparseIntArray mRowHeights = new SparseIntArray();

    private int mPrevScrollY;
    private int mScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(mScrollListener);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Another scroll listener still gets every call; this view listens first.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOriginalScrollListener = l;
    }

    public int getCurrentScrollY() {
        return mScrollY;
    }

    /**
     * Forgets the row heights and the last position, so a new adapter's first layout is not
     * taken for a scroll.
     */
    public void changeScrollStateWhenSetAdapter() {
        mRowHeights.clear();
        mPrevScrollY = 0;
        mScrollY = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = mDragging = true;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mFirstScroll = mDragging = false;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            onScrollChanged();
        }
    };

    private void onScrollChanged() {
        if (mCallbacks == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mRowHeights.put(first + i, getChildAt(i).getHeight());
        }
        // Rows above the first visible one count with the height last seen for them; a row not
        // seen yet counts as high as the first visible row.
        View firstChild = getChildAt(0);
        int above = 0;
        for (int i = 0; i < first; i++) {
            above += mRowHeights.get(i, firstChild.getHeight());
        }
        mScrollY = above - firstChild.getTop() + getPaddingTop();
        if (mScrollY == mPrevScrollY) {
            return;
        }
        ScrollState state = mScrollY > mPrevScrollY ? ScrollState.UP : ScrollState.DOWN;
        mPrevScrollY = mScrollY;

        mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        mFirstScroll = false;
        mCallbacks.onChangedScrollState(state);
    }
}
