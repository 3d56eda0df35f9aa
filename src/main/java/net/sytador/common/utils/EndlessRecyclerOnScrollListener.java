package net.sytador.common.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The StaggeredGridLayoutManager twin of EndlessRecyclerGridOnScrollListener: calls onLoadMore
 * once when the end of the list comes into view, then stays disarmed until readyToLoad is called.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    private boolean isLoading = true;
    private int visibleItemCount, totalItemCount, pastVisibleItems;

    private StaggeredGridLayoutManager mLayoutManager;

    public EndlessRecyclerOnScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLayoutManager.getItemCount();
        pastVisibleItems = getFirstVisibleItemPosition();

        if (isLoading) {
            // As in the grid version: the list must be scrolled past its first item, and the
            // first visible position plus the children shown must reach the item count.
            if (pastVisibleItems > 0) {
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    isLoading = false;
                    onLoadMore();
                }
            }
        }
    }

    /**
     * The smallest first-visible position over the spans (-1 when nothing is shown).
     */
    private int getFirstVisibleItemPosition() {
        int[] positions = mLayoutManager.findFirstVisibleItemPositions(null);
        int first = -1;
        for (int position : positions) {
            if (position != RecyclerView.NO_POSITION && (first == -1 || position < first)) {
                first = position;
            }
        }
        return first;
    }

    /**
     * Call this after each load finishes, or no further loads are triggered.
     */
    public void readyToLoad() {
        this.isLoading = true;
    }

    public abstract void onLoadMore();
}
