/*
 * Extends the pull-to-refresh layout so horizontal drags reach the child views and the refresh
 * gesture can be turned off. onInterceptTouchEvent stops intercepting once a move strays
 * horizontally past the touch slop, and canChildScrollUp, which the parent checks before starting
 * a pull, reports true when refresh is disabled or the child is not at its top.
 */
package net.sytador.common.qstyle.main;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

public class SwifeLayoutView extends SwipeRefreshLayout {
    private float mPrevX;
    private int mTouchSlop;
    private boolean mIsAbleRefresh = true;

    private View mChildView;

    /**
     * This constructor leaves mTouchSlop at 0, so any horizontal movement in a move event stops
     * interception.
     */
    public SwifeLayoutView(Context context) {
        super(context);
    }

    public SwifeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the reference for every later move until the next down.
                mPrevX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = ev.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // A horizontal drag is left to the child views
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Passing false makes canChildScrollUp always return true, so a pull down never starts a
     * refresh.
     */
    public void setAbleRefresh(boolean ableRefresh) {
        mIsAbleRefresh = ableRefresh;
    }

    @Override
    public boolean canChildScrollUp() {
        // The first child is checked when mChildView is null.
        final View child = mChildView == null ? getChildAt(0) : mChildView;
        boolean canScrollUp;
        if(!mIsAbleRefresh) {
            canScrollUp = true;
        } else if (Build.VERSION.SDK_INT >= 14) {
             canScrollUp = ViewCompat.canScrollVertically(child, -1);
        } else if (child instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) child;
            canScrollUp = absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop());
        } else if (child instanceof RecyclerView) {
            // The layout manager must be a LinearLayoutManager, or the cast throws a
            // ClassCastException.
            RecyclerView recyclerView = (RecyclerView) child;
            canScrollUp = recyclerView.getChildCount() > 0
                    && recyclerView.getLayoutManager() != null
                    && (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0 || recyclerView.getChildAt(
                    0).getTop() < recyclerView.getPaddingTop());
        } else {
            canScrollUp = ViewCompat.canScrollVertically(child, -1) || child.getScrollY() > 0;
        }
        return canScrollUp;
    }
}
