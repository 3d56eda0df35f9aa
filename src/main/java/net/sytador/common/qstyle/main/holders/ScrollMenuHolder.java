/*
 * Wraps a SubMenuView row stretched to the list width; each bind passes a category string to the
 * menu view.
 */
package net.sytador.common.qstyle.main.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.views.SubMenuView;

/**
 * 스크롤 메뉴 Holder
 */
public class ScrollMenuHolder extends QBaseRecyclerAdapter implements DataBindable {

    public static final int VIEW_TYPE = 3;

    private SubMenuView mMenuView;

    public ScrollMenuHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // The item view must itself be a SubMenuView, or this cast throws.
        mMenuView = (SubMenuView) itemView;
    }

    @Override
    public void bindData(Object data) {
        // Data must be a String or null; any other type throws ClassCastException.
        String category = (String) data;
        mMenuView.setCategory(category);
    }
}
