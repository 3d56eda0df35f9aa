/*
 * Wraps a ThemeItemView row as a holder with full width and content height, forwards non-null data
 * to the view, and hides the row when the data is null.
 */
package net.sytador.common.qstyle.main.holders;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.QstyleData;
import net.sytador.common.qstyle.views.ThemeItemView;

public class CategoryAllListHorHolder extends QBaseRecyclerAdapter implements DataBindable<QstyleData> {
    public static final int VIEW_TYPE = 16;

    private ThemeItemView mHorHolder;

    public CategoryAllListHorHolder(View itemView) {
        super(itemView);
        // The item view must itself be a ThemeItemView; any other view fails this cast.
        mHorHolder = (ThemeItemView) itemView;
        mHorHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(QstyleData qstyleDatas) {
        if (qstyleDatas != null) {
            itemView.setVisibility(View.VISIBLE);
            mHorHolder.bindData(qstyleDatas);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
