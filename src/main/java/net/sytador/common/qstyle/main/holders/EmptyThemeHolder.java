/*
 * Provides a full-width spacer row whose height is set in the constructor and applied again on
 * each bind, ignoring the bound value.
 */
package net.sytador.common.qstyle.main.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;

public class EmptyThemeHolder extends QBaseRecyclerAdapter implements DataBindable {

    public static final int VIEW_TYPE = 0;

    private int marginHeight;

    /**
     * The height is in pixels, as RecyclerView.LayoutParams takes it, and the row keeps this
     * height for its whole life.
     */
    public EmptyThemeHolder(View view, int height) {
        super(view);
        marginHeight = height;
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, marginHeight));
        view.requestLayout();
    }

    @Override
    public void bindData(Object o) {
        // New params on every bind bring back the spacer height if the row's params were changed
        // while it was in use.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, marginHeight));
        itemView.requestLayout();
    }
}
