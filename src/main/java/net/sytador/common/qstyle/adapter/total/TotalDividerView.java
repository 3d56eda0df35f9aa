/*
 * Provides a full-width spacer row, 10 dp high with a partition background, built in code without
 * a layout file; binding has nothing to set.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

public class TotalDividerView implements TotalContents {

    private Context mContext;

    public TotalDividerView(Context con) {
        mContext = con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(mContext);
        DividerHolder divHolder = new DividerHolder(view);
        return divHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    public class DividerHolder extends ViewHolder {

        public DividerHolder(View itemView) {
            super(itemView);
            // The height is 10 dp converted to pixels for the device density, and these params
            // replace any the plain View had.
            ViewGroup.LayoutParams gp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QstyleUtils.dipToPx(mContext, 10));
            itemView.setBackgroundResource(R.drawable.qsq_bg_search_partition20);
            itemView.setLayoutParams(gp);
        }
    }
}
