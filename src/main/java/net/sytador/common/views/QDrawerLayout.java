package net.sytador.common.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

/**
 * DrawerLayout with two additions its users need: the drag helper of the right (end) drawer, so a
 * view inside it can tell a drag from a settle, and a hook, drawerCustomClose, that a tap on the
 * dimmed content runs instead of closing every drawer at once.
 */
public class QDrawerLayout extends DrawerLayout {

    /**
     * Same callbacks as the support DrawerListener, so one listener object serves both.
     */
    public interface DrawerListener extends DrawerLayout.DrawerListener {
    }

    private ViewDragHelper mRightDragHelper;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public QDrawerLayout(Context context) {
        this(context, null);
    }

    public QDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The drag helper that moves the drawer at the end edge. DrawerLayout keeps it private, so it
     * is read once by reflection.
     */
    public ViewDragHelper getRightDragHelper() {
        if (mRightDragHelper == null) {
            try {
                Field field = DrawerLayout.class.getDeclaredField("mRightDragger");
                field.setAccessible(true);
                mRightDragHelper = (ViewDragHelper) field.get(this);
            } catch (Exception e) {
                throw new IllegalStateException("DrawerLayout has no right drag helper", e);
            }
        }
        return mRightDragHelper;
    }

    /**
     * Runs when the user taps the dimmed content while a drawer is open. Closes every drawer here;
     * subclasses close in their own way.
     */
    protected void drawerCustomClose() {
        closeDrawers();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isScrimTap(ev)) {
                    // DrawerLayout would close every drawer on this tap. It gets a cancel instead,
                    // which ends its gesture without closing an opened drawer.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    drawerCustomClose();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A tap (no move beyond the touch slop) outside an opened, not locked-open drawer.
     */
    private boolean isScrimTap(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (dx * dx + dy * dy >= mTouchSlop * mTouchSlop) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (gravity == Gravity.NO_GRAVITY || !isDrawerOpen(child)) {
                continue;
            }
            if (getDrawerLockMode(child) == LOCK_MODE_LOCKED_OPEN) {
                return false;
            }
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            return !(x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom());
        }
        return false;
    }
}
