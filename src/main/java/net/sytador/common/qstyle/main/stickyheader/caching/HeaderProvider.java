package net.sytador.common.qstyle.main.stickyheader.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Defines an interface for a class responsible for providing the sticky headers.
 * Provides a method for flushing the cache.
 */
public interface HeaderProvider {
    /**
     * Returns the header view for the item at the given position.
     *
     * @param recyclerView the RecyclerView to which the header view will be added
     * @param position     the position of the item in the RecyclerView for which a header view is
     *                     being requested
     */
    View getHeader(RecyclerView recyclerView, int position);

    /**
     * Informs the view holder cache that the data set has changed and that it should
     * update it's cached views.
     */
    void invalidate();
}
