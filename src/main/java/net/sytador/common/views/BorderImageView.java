package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import net.sytador.qlibrary.ui.AutoResizableImageView;

/**
 * Banner image with a thin grey frame. While auto resize is on (the default), its height follows
 * the image's aspect ratio at the laid-out width, as in AutoResizableImageView; with it off, the
 * layout decides both sizes.
 */
public class BorderImageView extends AutoResizableImageView {

    private boolean mIsAutoResize = true;
    private final Paint mBorderPaint = new Paint();

    public BorderImageView(Context context) {
        super(context);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1);
        mBorderPaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setIsAutoResize(boolean isAutoResize) {
        if (mIsAutoResize != isAutoResize) {
            mIsAutoResize = isAutoResize;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIsAutoResize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, mBorderPaint);
    }
}
