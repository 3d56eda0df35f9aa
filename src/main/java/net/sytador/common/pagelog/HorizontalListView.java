/*
 * Every movement ends in a layout pass. Drags add to mNextX, flings start mScroller, and data
 * changes set mDataChanged; each then requests a layout. onLayout clamps the target, moves all
 * children into the recycle pool, and rebuilds only the items overlapping the view. It caches each
 * item's measured width by position, so items left of the scroll position are skipped without
 * asking the adapter for them. While a fling runs it posts another layout, so the scroll animates
 * frame by frame.
 */
package net.sytador.common.pagelog;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Horizontally scrolling list of the adapter's views, side by side at their own widths. It can be
 * dragged and flung; a tap on an item is an item click. mCurrentX is the scroll position and
 * mMaxX the largest one (Integer.MAX_VALUE until the last item has been measured); the page log
 * popup reads both to show its arrows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Only onLayout and reset write this; it holds the clamped value of mNextX as of the last
     * layout pass.
     */
    public int mCurrentX;
    public int mMaxX = Integer.MAX_VALUE;

    private ListAdapter mAdapter;
    /**
     * Target position set by drags and flings. It may briefly be negative or above mMaxX until
     * onLayout clamps it.
     */
    private int mNextX;
    /**
     * get(position, -1) returns -1 for an item that has not been measured yet, which forces that
     * item to be built.
     */
    private final SparseIntArray mItemWidths = new SparseIntArray();
    /**
     * Views wait here to be passed back to getView as convertView. poll returns null on an empty
     * pool, and the adapter then makes a new view.
     */
    private final LinkedList<View> mRecycled = new LinkedList<>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private boolean mDataChanged = false;
    /**
     * Adapter position of the first child view.
     */
    private int mFirstPosition;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks the cached widths stale; the scroll position is kept, and the next
            // onLayout clears the widths and mMaxX.
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Unlike onChanged, this also drops the scroll position and every child.
            reset();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling, so a tap doesn't keep the list moving.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left. For example, a 30 px drag to
                // the left takes mNextX from 100 to 130.
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has a negative velocityX but must
                // raise the position. While mMaxX is still Integer.MAX_VALUE, only onLayout's
                // clamp stops the fling on the right.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        // Children are laid out left to right in adapter order with no gaps, so
                        // child i is at position mFirstPosition + i.
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void reset() {
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mItemWidths.clear();
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Widths, scroll and children from the old adapter must not carry over to the new
        // adapter's positions.
        reset();
        mRecycled.clear();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first so children still get the event. The detector sees every event as well,
        // and the event counts as handled if either one took it.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            mDataChanged = false;
            mItemWidths.clear();
            mMaxX = Integer.MAX_VALUE;
        }
        // During a fling, the scroller's current position replaces anything a drag set.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        // Example: with mMaxX 500, a target of 520 becomes 500 and the fling stops.
        if (mNextX < 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        } else if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        mCurrentX = mNextX;

        // Every shown view goes back to the pool; the visible ones are taken out again below.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();

        int width = right - left;
        int height = bottom - top;
        int count = mAdapter.getCount();
        int x = 0;
        for (int position = 0; position < count; position++) {
            // Example: with widths 100 and 100 and mCurrentX 150, item 0 ends at 100 and is
            // skipped. Item 1 starts at x 100, so it is built at childLeft -50.
            int itemWidth = mItemWidths.get(position, -1);
            if (itemWidth >= 0 && x + itemWidth <= mCurrentX) {
                x += itemWidth;
                continue;
            }
            // Once an item would start at or past the right edge, no later item can be visible.
            if (x - mCurrentX >= width) {
                break;
            }
            View child = mAdapter.getView(position, mRecycled.poll(), this);
            // The first view added in this pass sets the position that taps are mapped from.
            if (getChildCount() == 0) {
                mFirstPosition = position;
            }
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            // AT_MOST caps each child at this view's size. The measured width, not the layout
            // params, is what gets cached and used to lay the child out.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            itemWidth = child.getMeasuredWidth();
            mItemWidths.put(position, itemWidth);
            int childLeft = x - mCurrentX;
            child.layout(childLeft, 0, childLeft + itemWidth, child.getMeasuredHeight());
            x += itemWidth;
        }
        // The largest scroll position is known once every item has been measured.
        if (mItemWidths.size() >= count) {
            // Example: five items 100 px wide in a 300 px view give mMaxX 200. When the items fit,
            // the max with 0 gives 0.
            int total = 0;
            for (int i = 0; i < count; i++) {
                total += mItemWidths.get(i, 0);
            }
            mMaxX = Math.max(0, total - width);
        }

        if (!mScroller.isFinished()) {
            // Posting waits until this pass finishes, then lays out again. The chain repeats until
            // the scroller is finished.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
