/*
 * A holder for row type 0 that only wraps its item view and binds no data.
 */
package net.sytador.common.qstyle.main.holders;

import android.view.View;

import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;

/**
 * 검색 Holder
 */
public class SearchViewHolder extends QBaseRecyclerAdapter {

    public static final int VIEW_TYPE = 0;

    public SearchViewHolder(View itemView) {
        super(itemView);
    }
}
