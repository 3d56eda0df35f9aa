package net.sytador.common.views.option;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, with whether it holds the focus. The option
 * drawer reads a large change of height as the soft keyboard opening or closing.
 */
public class SizeCheckRelativeLayout extends RelativeLayout {

    public interface OnSizeChangeListener {
        void onSizeChanged(boolean hasFocus, int w, int h, int oldw, int oldh);
    }

    private OnSizeChangeListener mSizeChangeListener;

    public SizeCheckRelativeLayout(Context context) {
        super(context);
    }

    public SizeCheckRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeCheckRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChanged(hasFocus(), w, h, oldw, oldh);
        }
    }
}
