/*
 * Watches the WebView's own scroll and touch events without changing them. A touch down arms the
 * first-scroll and dragging flags. Each scroll change works out a direction and passes the offset
 * and flags to the callbacks. Release or cancel then reports the last direction.
 */
package net.sytador.common.qstyle.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * WebView that reports its scrolling and touches to ObservableScrollViewCallbacks. While a drag
 * on it scrolls the page, the touch interception view group (e.g. the drawer layout) may not take
 * the gesture.
 */
public class ObservableWebView extends WebView {

    /**
     * While this is null no state is tracked at all, so mPrevScrollY keeps its old value until
     * callbacks are set.
     */
    private ObservableScrollViewCallbacks mCallbacks;
    private ViewGroup mTouchInterceptionViewGroup;
    private int mPrevScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;
    private ScrollState mScrollState = ScrollState.STOP;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks == null) {
            return;
        }
        // A larger offset means the content moved up: previous 100, now 140 gives UP. An equal
        // offset keeps the old state.
        if (t > mPrevScrollY) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
        mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
        if (mDragging && mTouchInterceptionViewGroup != null) {
            mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(true);
        }
        // Cleared after the first report, so only the first change after a down carries true.
        // Scrolls with no touch before them, such as a fling after release, report false for both
        // flags.
        mFirstScroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch resets the direction to STOP, so a tap with no scroll reports
                    // STOP on release.
                    mFirstScroll = mDragging = true;
                    mScrollState = ScrollState.STOP;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mFirstScroll = mDragging = false;
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                    break;
            }
        }
        // The event is always handed on, so the page's own scrolling and clicks work as before.
        return super.onTouchEvent(ev);
    }
}
