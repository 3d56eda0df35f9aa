package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose gestures its parents (the drawer layout, the pull-to-refresh layout) may not
 * take over once the list is scrolled away from its top. At the top they still can, so a pull
 * there refreshes.
 */
public class UnInterceptableListView extends ListView {

    public UnInterceptableListView(Context context) {
        super(context);
    }

    public UnInterceptableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnInterceptableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null && canScrollVertically(-1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
