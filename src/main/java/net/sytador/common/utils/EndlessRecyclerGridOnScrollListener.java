/*
 * Grid scroll listener that calls onLoadMore once when the list reaches its end, then stays quiet
 * until readyToLoad re-arms it.
 */
package net.sytador.common.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerGridOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerGridOnScrollListener.class.getSimpleName();

    private boolean isLoading = true;
    private int visibleItemCount, totalItemCount, pastVisibleItems;

    private GridLayoutManager mLayoutManager;

    public EndlessRecyclerGridOnScrollListener(GridLayoutManager linearLayoutManager) {
        this.mLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLayoutManager.getItemCount();
        pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

        // Fires only when the first visible position is above 0 and that position plus the
        // on-screen children reaches the item count; for example, 20 + 10 >= 30 triggers.
        if (isLoading) {
            if (pastVisibleItems > 0) {
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    isLoading = false;
                    onLoadMore();
                }
            }
        }
    }

    /**
     * Call after the new page is added so the next end-of-list scroll can trigger again.
     */
    public void readyToLoad() {
        this.isLoading = true;
    }

    public abstract void onLoadMore();
}
