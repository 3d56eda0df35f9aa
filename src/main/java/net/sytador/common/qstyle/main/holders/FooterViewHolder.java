/*
 * Marks the end of the list with a fixed layout; bindData ignores its argument because the footer
 * shows no data.
 */
package net.sytador.common.qstyle.main.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.qstyle.main.DataBindable;

/**
 * 하단부를 알릴 ViewHolder
 */

public class FooterViewHolder<T> extends RecyclerView.ViewHolder implements DataBindable<T> {
    public static final int VIEW_TYPE = 8;

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(T data) {
    }
}
