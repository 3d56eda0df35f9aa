package net.sytador.common.qstyle.main.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.qstyle.main.stickyheader.calculation.DimensionCalculator;
import net.sytador.common.qstyle.main.stickyheader.util.LinearLayoutOrientationProvider;
import net.sytador.common.qstyle.main.stickyheader.util.OrientationProvider;

/**
 * Draws the adapter's section headers over a RecyclerView. Items with a header id of 0 or more
 * belong to the section of that id; an item whose id differs from the item before it starts a
 * section, and room for the section's header is left before it. The header of the first visible
 * item stays stuck to the top (or left) edge until the next section's header pushes it away.
 * Header views are made once per header id and kept until invalidateHeaders.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    private final OrientationProvider mOrientationProvider = new LinearLayoutOrientationProvider();
    private final DimensionCalculator mDimensionCalculator = new DimensionCalculator();
    private final LongSparseArray<RecyclerView.ViewHolder> mHeaderViews = new LongSparseArray<>();
    /**
     * Where each header was drawn last, by the adapter position of the item it heads.
     */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Drops the kept header views, so the next drawing makes and binds them again.
     */
    public void invalidateHeaders() {
        mHeaderViews.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !hasNewHeader(position)) {
            return;
        }
        View header = getHeaderView(parent, position);
        Rect margins = mDimensionCalculator.getMargins(header);
        if (isVertical(parent)) {
            outRect.top = header.getHeight() + margins.top + margins.bottom;
        } else {
            outRect.left = header.getWidth() + margins.left + margins.right;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        mHeaderRects.clear();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            boolean sticky = i == 0;
            if (!sticky && !hasNewHeader(position)) {
                continue;
            }
            View header = getHeaderView(parent, position);
            Rect bounds = getHeaderBounds(parent, header, child, sticky);
            if (sticky) {
                pushByNextHeader(parent, header, bounds, position, i);
            }
            mHeaderRects.put(position, bounds);
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The header over the given point, as the adapter position of the item it heads, or -1.
     */
    public int findHeaderPositionUnder(int x, int y) {
        for (int i = 0; i < mHeaderRects.size(); i++) {
            if (mHeaderRects.valueAt(i).contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        return -1;
    }

    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderViews.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            measureHeader(parent, header);
            mHeaderViews.put(headerId, holder);
        }
        return holder.itemView;
    }

    private void measureHeader(RecyclerView parent, View header) {
        int widthSpec;
        int heightSpec;
        if (isVertical(parent)) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), lp.width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), lp.height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    private boolean hasHeader(int position) {
        return position < mAdapter.getItemCount() && mAdapter.getHeaderId(position) >= 0;
    }

    /**
     * Whether the item starts a section, so its header goes before it.
     */
    public boolean hasNewHeader(int position) {
        if (!hasHeader(position)) {
            return false;
        }
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private boolean isVertical(RecyclerView parent) {
        return mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL;
    }

    /**
     * A header sits just before its item; a sticky one no further up (or left) than the list's
     * padding edge.
     */
    private Rect getHeaderBounds(RecyclerView parent, View header, View item, boolean sticky) {
        Rect margins = mDimensionCalculator.getMargins(header);
        Rect bounds = new Rect();
        if (isVertical(parent)) {
            int left = parent.getPaddingLeft() + margins.left;
            int top = item.getTop() - header.getHeight() - margins.bottom;
            if (sticky) {
                top = Math.max(top, parent.getPaddingTop() + margins.top);
            }
            bounds.set(left, top, left + header.getWidth(), top + header.getHeight());
        } else {
            int top = parent.getPaddingTop() + margins.top;
            int left = item.getLeft() - header.getWidth() - margins.right;
            if (sticky) {
                left = Math.max(left, parent.getPaddingLeft() + margins.left);
            }
            bounds.set(left, top, left + header.getWidth(), top + header.getHeight());
        }
        return bounds;
    }

    /**
     * Moves the sticky header out of the way of the next section's header as that one comes in.
     */
    private void pushByNextHeader(RecyclerView parent, View header, Rect bounds, int position, int childIndex) {
        long headerId = mAdapter.getHeaderId(position);
        for (int i = childIndex + 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition == RecyclerView.NO_POSITION || !hasNewHeader(nextPosition)
                    || mAdapter.getHeaderId(nextPosition) == headerId) {
                continue;
            }
            View nextHeader = getHeaderView(parent, nextPosition);
            Rect margins = mDimensionCalculator.getMargins(header);
            Rect nextMargins = mDimensionCalculator.getMargins(nextHeader);
            if (isVertical(parent)) {
                int nextTop = next.getTop() - nextHeader.getHeight() - nextMargins.bottom - nextMargins.top - margins.bottom;
                if (nextTop < bounds.bottom) {
                    bounds.offset(0, nextTop - bounds.bottom);
                }
            } else {
                int nextLeft = next.getLeft() - nextHeader.getWidth() - nextMargins.right - nextMargins.left - margins.right;
                if (nextLeft < bounds.right) {
                    bounds.offset(nextLeft - bounds.right, 0);
                }
            }
            return;
        }
    }
}
