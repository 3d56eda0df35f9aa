/*
 * The pager can have user swiping switched off with setPagingEnabled. While it is disabled, touch,
 * touch-intercept and hover-intercept handling return false and scrollTo is ignored. Programmatic
 * setCurrentItem still moves the pager, because it raises changeCurrentItem around the super call
 * and that lets scrollTo through.
 */
package net.sytador.common.qstyle.main.floatingevent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.sytador.common.qstyle.qbox.views.MainLoopViewPager;

public class NonScrollablePager extends MainLoopViewPager {
    private boolean isPagingEnabled = true;
    private boolean changeCurrentItem = false;

    public NonScrollablePager(Context context) {
        super(context);
    }

    public NonScrollablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        changeCurrentItem = true;
        super.setCurrentItem(item, smoothScroll);
        // The flag is cleared right after the call, so only scrolls triggered inside
        // setCurrentItem get past the check.
        changeCurrentItem = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so the pager never sees the event while paging is off.
        return this.isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }

    // Scrolling is still allowed while paging is disabled if it comes from setCurrentItem.
    @Override
    public void scrollTo(int x, int y) {
        if (this.isPagingEnabled || changeCurrentItem) {
            super.scrollTo(x, y);
        }
    }
}
