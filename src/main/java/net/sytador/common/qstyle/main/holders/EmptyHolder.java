/*
 * Provides a recycler row that shows no data; binding it does nothing.
 */
package net.sytador.common.qstyle.main.holders;

import android.view.View;

import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;

public class EmptyHolder extends QBaseRecyclerAdapter implements DataBindable {

    public static final int VIEW_TYPE = 22;

    public EmptyHolder(View itemView) {
        super(itemView);
    }

    /**
     * Ignores its argument, so any bound value leaves the row as it was inflated.
     */
    @Override
    public void bindData(Object o) {

    }
}
