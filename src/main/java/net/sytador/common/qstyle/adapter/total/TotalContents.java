package net.sytador.common.qstyle.adapter.total;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for one section of the combined search list: it creates holders for its rows and binds
 * a row by its index within that section.
 */
public interface TotalContents {
    ViewHolder onCreateViewHolder(ViewGroup viewGroup, int forContentsType);

    void onBindViewHolder(ViewHolder viewHolder, int index);

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
