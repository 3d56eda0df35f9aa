/*
 * Provides one static row inflated from item_total_index; binding sets nothing, so every instance
 * of this row looks the same.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;

public class TotalIndexBar implements TotalContents {

    private Context mContext;

    public TotalIndexBar(Context con) {
        mContext = con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout's own size parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_index, parent, false);
        return new IndexBarHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    public class IndexBarHolder extends ViewHolder {
        public IndexBarHolder(View itemView) {
            super(itemView);
        }
    }
}
