/*
 * Recycler row holder that treats its item view as a RelativeLayout and fills it with a view built
 * by a SearchSquare, which is created once per holder with the click listener passed in.
 */
package net.sytador.common.qstyle.search.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.search.view.SearchSquare;

public class QsquareHolder extends RecyclerView.ViewHolder {

    private RelativeLayout mLayout;
    private SearchSquare mSearchSquare;

    public QsquareHolder(View itemView, SearchSquare.MoveLinkPageListener listener) {
        super(itemView);

        mLayout = (RelativeLayout) itemView;
        mSearchSquare = new SearchSquare(itemView.getContext(), listener);
    }

    /**
     * A null result, or a null view from createView, returns early and leaves the previous
     * children in place; the row is cleared only when a replacement view exists.
     */
    public void bindData(SytadorSearchAPIResult data, boolean displayFlag) {
        if (data == null)
            return;

        View view = mSearchSquare.createView(data, displayFlag);
        if (view != null) {
            mLayout.removeAllViews();
            mLayout.addView(view);
        }
    }
}
