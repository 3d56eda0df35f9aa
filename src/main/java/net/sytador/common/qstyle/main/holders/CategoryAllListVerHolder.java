/*
 * Forwards non-null QstyleData to the ThemeItemView row and hides the row on null, leaving the
 * layout params as inflated.
 */
package net.sytador.common.qstyle.main.holders;

import android.view.View;

import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.QstyleData;
import net.sytador.common.qstyle.views.ThemeItemView;

public class CategoryAllListVerHolder extends QBaseRecyclerAdapter implements DataBindable<QstyleData> {
    public static final int VIEW_TYPE = 17;

    private ThemeItemView mVerHolder;

    public CategoryAllListVerHolder(View itemView) {
        super(itemView);
        // The item view must itself be a ThemeItemView; any other view fails this cast.
        mVerHolder = (ThemeItemView)itemView;
    }

    @Override
    public void bindData(QstyleData qstyleDatas) {
        if (qstyleDatas != null) {
            itemView.setVisibility(View.VISIBLE);
            mVerHolder.bindData(qstyleDatas);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
