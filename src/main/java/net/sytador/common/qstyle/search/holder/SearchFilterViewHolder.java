/*
 * Builds a SearchFilterView, loads its category and sort option lists from the given type codes,
 * attaches the selection listener, and wraps the view as a holder's item view. The private
 * constructor leaves the static factory as the only way to create one, so every holder comes fully
 * configured.
 */
package net.sytador.common.qstyle.search.holder;

import android.content.Context;
import android.view.View;

import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.search.view.SearchFilterView;

public class SearchFilterViewHolder extends QBaseRecyclerAdapter {

    public static SearchFilterViewHolder getFilterViewHolder(Context con, int categoryType, int sortType, SearchFilterView.OnItemSelectedListener listener) {
        SearchFilterView filterView = new SearchFilterView(con);
        filterView.setCategoryFilterData(categoryType);
        filterView.setSortFilterData(sortType);
        filterView.setItemSelectedListener(listener);

        return new SearchFilterViewHolder(filterView);
    }

    private SearchFilterViewHolder(View itemView) {
        super(itemView);
    }
}
