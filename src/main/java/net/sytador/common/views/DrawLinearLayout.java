package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its size to a listener each time it has been drawn, so the size can
 * be kept with the item it shows.
 */
public class DrawLinearLayout extends LinearLayout {

    public interface DrawListener {
        void doneDraw(ViewSizeInfo info);
    }

    /**
     * The layout's size in pixels when it was drawn.
     */
    public static class ViewSizeInfo {
        private final int mWidth;
        private final int mHeight;

        public ViewSizeInfo(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    private DrawListener mDrawListener;

    public DrawLinearLayout(Context context) {
        super(context);
    }

    public DrawLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawListener(DrawListener listener) {
        mDrawListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDrawListener != null) {
            mDrawListener.doneDraw(new ViewSizeInfo(getWidth(), getHeight()));
        }
    }
}
