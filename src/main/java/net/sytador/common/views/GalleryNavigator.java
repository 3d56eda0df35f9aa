/*
 * The pager pushes in the page count and the current page through the setters. Each setter clamps
 * its value and asks for a new layout or a redraw. onMeasure sizes the view to the dot row plus
 * padding, and onDraw centres that row and draws one dot per page. The current page is drawn with
 * the selected state or colour.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a LoopViewPager, one per page, the current one marked. The pager sets
 * the page count and the current page (LoopViewPager.setPageNavigation). Dots are drawn as
 * circles, or with the drawable given to setNavigationType, in its selected state for the
 * current page.
 */
public class GalleryNavigator extends View {

    /**
     * One drawable is shared by every dot, so each dot sets its state before drawing; the empty
     * set stops a dot after the current one from keeping the selected look.
     */
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_NORMAL = {};

    private int mPageCount;
    private int mCurrentPage;
    private int mDotSize;
    private int mDotSpacing;
    private Drawable mDotDrawable;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectedColor = Color.parseColor("#555555");
    private int mNormalColor = Color.parseColor("#cccccc");

    public GalleryNavigator(Context context) {
        super(context);
        init();
    }

    public GalleryNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Dot size and gap are given in dp and rounded to pixels: at density 1.5 the dot is 9 px
        // and the gap is 8 px (7.5 rounded).
        float density = getResources().getDisplayMetrics().density;
        mDotSize = Math.round(6 * density);
        mDotSpacing = Math.round(5 * density);
    }

    /**
     * Draws each dot with this drawable (a selector with a selected state) instead of a circle.
     */
    public void setNavigationType(int res) {
        // A res of 0 clears the drawable and returns to circles. The drawable's width can only
        // shrink the dot: with 12 px dots, a 24 px drawable keeps 12 and an 8 px one lowers it to
        // 8.
        mDotDrawable = res != 0 ? getResources().getDrawable(res) : null;
        if (mDotDrawable != null && mDotDrawable.getIntrinsicWidth() > 0) {
            mDotSize = Math.min(mDotSize, mDotDrawable.getIntrinsicWidth());
        }
        requestLayout();
        invalidate();
    }

    /**
     * Caps the dot diameter, in pixels.
     */
    public void setMaximumCircleSize(int px) {
        // The cap only lowers the size; a px of 0 or less, or one at or above the current size,
        // changes nothing.
        if (px > 0 && mDotSize > px) {
            mDotSize = px;
            requestLayout();
            invalidate();
        }
    }

    public void setPageCount(int count) {
        // Negative counts become 0, and a current page left outside the new range resets to 0:
        // page 4 of 5 becomes page 0 when the count drops to 3.
        mPageCount = Math.max(count, 0);
        if (mCurrentPage >= mPageCount) {
            mCurrentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setCurrentPage(int page) {
        // Out-of-range pages are ignored, so a page set before the count is ignored too; only a
        // redraw is needed, because the size does not change.
        if (page >= 0 && page < mPageCount && page != mCurrentPage) {
            mCurrentPage = page;
            invalidate();
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 4 pages, 12 px dots and 10 px gaps, the content is 4*12 + 3*10 = 78 px wide; with
        // no pages only the padding is left, and resolveSize lets the parent's spec override this.
        int width = getPaddingLeft() + getPaddingRight()
                + (mPageCount > 0 ? mPageCount * mDotSize + (mPageCount - 1) * mDotSpacing : 0);
        int height = getPaddingTop() + getPaddingBottom() + mDotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount <= 0) {
            return;
        }
        int rowWidth = mPageCount * mDotSize + (mPageCount - 1) * mDotSpacing;
        // The row is centred in the padded area with integer division; if the view is narrower
        // than the row, the offset is negative and dots start inside the left padding.
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mDotSize) / 2;
        for (int i = 0; i < mPageCount; i++) {
            // Each dot advances by one dot plus one gap: with left 0, 12 px dots and 10 px gaps,
            // dot 2 starts at x 44.
            int x = left + i * (mDotSize + mDotSpacing);
            boolean selected = i == mCurrentPage;
            if (mDotDrawable != null) {
                mDotDrawable.setState(selected ? STATE_SELECTED : STATE_NORMAL);
                mDotDrawable.setBounds(x, top, x + mDotSize, top + mDotSize);
                mDotDrawable.draw(canvas);
            } else {
                mPaint.setColor(selected ? mSelectedColor : mNormalColor);
                // The circle fills the dot's square, with its centre half a dot in from x and top.
                float r = mDotSize / 2f;
                canvas.drawCircle(x + r, top + r, r, mPaint);
            }
        }
    }
}
