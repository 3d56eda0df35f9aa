/*
 * Adds vertical spacing around RecyclerView items based on the int stored in each item view's tag.
 * Values 7 and 10 get the qbox_view_offset dimension above and below, 8 gets it below only, and 9
 * above only. Views with no tag, or with any other value, get no offset from this decoration.
 */
package net.sytador.common.qstyle.qbox.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.R;

public class QboxItemDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public QboxItemDecoration(int padding) {
        super();
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(view.getTag()!=null){
            // the view tag holds the adapter view type
            int viewType = (int) view.getTag();

            if(viewType == 7){
                outRect.top =  view.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
                outRect.bottom = view.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
            } else if(viewType == 8) {
                outRect.bottom = view.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
            }else if(viewType == 9) {
                outRect.top = view.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
            } else if(viewType == 10) {
                outRect.top = view.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
                outRect.bottom = view.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
            }
        }
    }
}
