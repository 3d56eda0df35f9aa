/*
 * Hands each scroll change to one listener after HorizontalScrollView has handled it.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll position change to a listener.
 */
public class HorScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        /**
         * The new and old horizontal and vertical scroll offsets in pixels, passed on unchanged.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener mScrollListener;

    public HorScrollView(Context context) {
        super(context);
    }

    public HorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the reports.
     */
    public void setScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
