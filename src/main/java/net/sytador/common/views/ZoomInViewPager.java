/*
 * A ViewPager whose swiping its adapter can switch off. Touches are intercepted for paging only
 * while the MainPagerAdapter reports canScroll(). Otherwise every gesture goes through to the
 * child views.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.sytador.common.qstyle.adapter.MainPagerAdapter;

public class ZoomInViewPager extends ViewPager {
    private MainPagerAdapter adapter;

    public ZoomInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomInViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (adapter == null) {
            // The adapter is looked up and cached on the first intercept. It must be a
            // MainPagerAdapter or the cast fails, and an adapter set after caching is not picked
            // up.
            adapter = (MainPagerAdapter) getAdapter();
        }

        boolean shouldIntercept = false;
        if (null != adapter) {
            if (adapter.canScroll()) {
                try {
                    // An IllegalArgumentException thrown by the base intercept logic is logged and
                    // treated as "do not intercept".
                    shouldIntercept = super.onInterceptTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    shouldIntercept = false;
                }

            }
        }
        return shouldIntercept;
    }
}
