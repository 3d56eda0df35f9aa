/*
 * setAdapter and every adapter change rebuild all children through fillViews. onMeasure picks the
 * column count and cell width, stores them in fields and measures the visible rows. onLayout
 * places the children from those stored values, so it relies on onMeasure having run first.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import net.sytador.common.R;

/**
 * Grid that lays out every view of its adapter at once, without scrolling, so it can sit inside
 * a scrolling list. Columns come from numColumns, or from columnWidth when numColumns is not set;
 * unless stretchMode is none (0), columns share the width equally. Collapsed, the grid shows only
 * closedRowCount rows (all rows when that is 0); expanded, it shows all rows. With align base line
 * on, the cells of a row take the height of the row's tallest cell.
 */
public class GridAdapterView extends ViewGroup {

    /**
     * Any other stretchMode, including the default 2, splits the content width evenly between
     * columns.
     */
    private static final int STRETCH_NONE = 0;

    private ListAdapter mAdapter;
    private int mNumColumns = 2;
    private int mColumnWidth;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private int mStretchMode = 2;
    private int mClosedRowCount;
    private boolean mExpanded = false;
    private boolean mAlignBaseLine = false;

    /**
     * Both are set in onMeasure and read by getVisibleRowCount and onLayout; onMeasure never sets
     * mColumns below 1, and its starting value of 1 keeps the row division safe before the first
     * measure.
     */
    private int mColumns = 1;
    private int mCellWidth;

    /**
     * Both a change and an invalidation throw away every child and build all of them again from
     * the adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public GridAdapterView(Context context) {
        super(context);
    }

    public GridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridAdapterView);
        // When the XML sets columnWidth without numColumns, the default becomes 0, so the column
        // count is worked out from the width; otherwise it is 2.
        mNumColumns = a.getInt(R.styleable.GridAdapterView_numColumns,
                a.hasValue(R.styleable.GridAdapterView_columnWidth) ? 0 : mNumColumns);
        mColumnWidth = a.getDimensionPixelSize(R.styleable.GridAdapterView_columnWidth, 0);
        mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.GridAdapterView_horizontalSpacing, 0);
        mVerticalSpacing = a.getDimensionPixelSize(R.styleable.GridAdapterView_verticalSpacing, 0);
        mStretchMode = a.getInt(R.styleable.GridAdapterView_stretchMode, mStretchMode);
        mClosedRowCount = a.getInt(R.styleable.GridAdapterView_closedRowCount, 0);
        a.recycle();
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered, so its later changes no longer rebuild this grid.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        requestLayout();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setAlignBaseLine(boolean alignBaseLine) {
        mAlignBaseLine = alignBaseLine;
        requestLayout();
    }

    private void fillViews() {
        // The InLayout variants skip a layout request per child; one requestLayout follows. Each
        // view is created with no convertView, and views without params get full width and
        // wrap_content height.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, i, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Rows shown: all of them when expanded or when no closed row count is set.
     */
    private int getVisibleRowCount() {
        // Rounds up: 7 children in 3 columns gives (7+2)/3 = 3 rows, cut to 2 when collapsed with
        // closedRowCount 2.
        int rows = (getChildCount() + mColumns - 1) / mColumns;
        if (!mExpanded && mClosedRowCount > 0) {
            rows = Math.min(rows, mClosedRowCount);
        }
        return rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());

        if (mNumColumns > 0) {
            mColumns = mNumColumns;
        } else if (mColumnWidth > 0) {
            // Content 340 px, columnWidth 100 and spacing 20 give (340+20)/(100+20) = 3 columns; a
            // width narrower than one column still gives 1.
            mColumns = Math.max(1, (contentWidth + mHorizontalSpacing) / (mColumnWidth + mHorizontalSpacing));
        } else {
            mColumns = 1;
        }
        if (mStretchMode == STRETCH_NONE && mColumnWidth > 0) {
            mCellWidth = mColumnWidth;
        } else {
            // 340 px across 3 columns with 20 px spacing gives (340-40)/3 = 100 px per cell;
            // leftover pixels from the division are dropped.
            mCellWidth = Math.max(0, (contentWidth - (mColumns - 1) * mHorizontalSpacing) / mColumns);
        }

        int rows = getVisibleRowCount();
        int height = getPaddingTop() + getPaddingBottom();
        int cellSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int col = 0; col < mColumns; col++) {
                View child = getChildAt(row * mColumns + col);
                if (child == null) {
                    break;
                }
                LayoutParams lp = child.getLayoutParams();
                // A positive fixed height is used exactly; match_parent and wrap_content are
                // negative constants, so those cells are measured unbounded.
                int heightSpec = lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(cellSpec, heightSpec);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // A second pass measures every shorter cell again at exactly the row's height, so all
            // cells of a row end level.
            if (mAlignBaseLine) {
                for (int col = 0; col < mColumns; col++) {
                    View child = getChildAt(row * mColumns + col);
                    if (child != null && child.getMeasuredHeight() != rowHeight) {
                        child.measure(cellSpec, MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
                    }
                }
            }
            // Vertical spacing is added only between rows, not above the first.
            height += rowHeight + (row > 0 ? mVerticalSpacing : 0);
        }
        // The width is the spec's size whatever its mode.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rows = getVisibleRowCount();
        int top = getPaddingTop();
        // Children past the visible rows are not measured in this pass; they are laid out with
        // zero size.
        for (int i = rows * mColumns; i < getChildCount(); i++) {
            // Rows past the closed row count get no room.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int col = 0; col < mColumns; col++) {
                View child = getChildAt(row * mColumns + col);
                if (child == null) {
                    break;
                }
                // Cells step by the stored cell width plus spacing, so with stretch mode none any
                // spare width stays at the right.
                int left = getPaddingLeft() + col * (mCellWidth + mHorizontalSpacing);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            top += rowHeight + mVerticalSpacing;
        }
    }
}
