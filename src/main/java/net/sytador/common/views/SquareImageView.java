package net.sytador.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.sytador.common.R;

/**
 * ImageView whose height follows its width: square by default, or width times the heightRatio
 * attribute. changeBorder draws a one-pixel frame of the given colour over the image.
 */
public class SquareImageView extends ImageView {

    private float mHeightRatio = 1f;
    private Paint mBorderPaint;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        mHeightRatio = a.getFloat(R.styleable.SquareImageView_heightRatio, 1f);
        a.recycle();
    }

    public void changeBorder(int color) {
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(1);
        }
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * mHeightRatio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderPaint != null) {
            canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, mBorderPaint);
        }
    }
}
