/*
 * Routes drawer events to separate listeners for a right and a left drawer plus a main listener,
 * keeping one drawer usable at a time. One listener installed on itself forwards every state
 * change and slide to all set listeners. Open and close events go to the drawer-specific listener
 * matched by view identity. The opposite drawer is locked while one is open.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * 좌/우 drawer를 가진 drawer
 */
public class DoubleDrawerLayout extends QDrawerLayout {

    /**
     * Compared by reference with the view in open and close events; while null, that drawer's open
     * and close events reach only mainListener.
     */
    private View rightChild;
    private View leftChild;

    private DrawerLayout.DrawerListener rightListener;
    private DrawerLayout.DrawerListener leftListener;
    private DrawerLayout.DrawerListener mainListener;

    public DoubleDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        /**
         * listener 재정의한 부분
         */
        setDrawerListener(new QDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                if (rightListener != null) rightListener.onDrawerStateChanged(newState);
                if (leftListener != null) leftListener.onDrawerStateChanged(newState);
                if (mainListener != null) mainListener.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (rightListener != null) rightListener.onDrawerSlide(drawerView, slideOffset);
                if (leftListener != null) leftListener.onDrawerSlide(drawerView, slideOffset);
                if (mainListener != null) mainListener.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View v) {
                // lock the opposite drawer while one is open
                if (v == rightChild) {
                    if (rightListener != null) rightListener.onDrawerOpened(v);
                    if (leftChild != null)
                        setDrawerLockMode(1, leftChild);
                } else if (v == leftChild) {
                    if (leftListener != null) leftListener.onDrawerOpened(v);
                    if (rightChild != null)
                        setDrawerLockMode(1, rightChild);
                }
                if (mainListener != null) mainListener.onDrawerOpened(v);
            }

            @Override
            public void onDrawerClosed(View v) {
                if (v == rightChild) {
                    if (rightListener != null) rightListener.onDrawerClosed(v);
                } else if (v == leftChild) {
                    if (leftListener != null) leftListener.onDrawerClosed(v);
                }

                if (mainListener != null) mainListener.onDrawerClosed(v);
                // Applies mode 0 to every drawer after any close, replacing the per-drawer mode
                // set when the other drawer opened.
                setDrawerLockMode(0);
            }
        });

    }

    /**
     * The view must be the same instance the layout passes in drawer events, or its open and close
     * events never match this listener.
     */
    public void setRightDrawerListener(View v, DrawerLayout.DrawerListener listener) {
        this.rightChild = v;
        this.rightListener = listener;
    }

    public void setLeftDrawerListener(View v, DrawerLayout.DrawerListener listener) {
        this.leftChild = v;
        this.leftListener = listener;
    }

    public void setMainDrawerListener(DrawerLayout.DrawerListener listener) {
        mainListener = listener;
    }

    private CustomCloseListener mCustomCloseListener;

    public interface CustomCloseListener {
        void closeDrawers();
    }

    public void setCustomCloseListener(CustomCloseListener onClickListener) {
        mCustomCloseListener = onClickListener;
    }

    /**
     * Closes the start drawer if it is open; otherwise hands closing to the listener from
     * setCustomCloseListener, which must be set by then.
     */
    @Override
    protected void drawerCustomClose() {
        if (isDrawerOpen(Gravity.START)) {
            this.closeDrawer(Gravity.START);
        } else {
            mCustomCloseListener.closeDrawers();
        }
    }
}
