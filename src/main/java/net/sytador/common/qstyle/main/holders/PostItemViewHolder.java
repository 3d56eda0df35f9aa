/*
 * Holds one post card row. When the row view is a PostItemView, size and data calls pass straight
 * through to it; otherwise they do nothing.
 */
package net.sytador.common.qstyle.main.holders;

import android.view.View;

import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.QstyleSearchPostInfo;
import net.sytador.common.qstyle.main.views.PostItemView;

public class PostItemViewHolder extends QBaseRecyclerAdapter {
    public static final int VIEW_TYPE = 4;

    private PostItemView mItemView;

    public PostItemViewHolder(View itemView) {
        super(itemView);
        // mItemView stays null for any other view, which makes setViewSize and bindData no-ops.
        if(itemView instanceof PostItemView) {
            mItemView = (PostItemView)itemView;
        }
    }

    public void setViewSize(int w, int h) {
        if(mItemView != null) {
            mItemView.setViewSize(w, h);
        }
    }

    public void bindData(int itemPos, QstyleSearchPostInfo.QstyleSearchPost item) {
        if(mItemView != null) {
            mItemView.bindData(itemPos, item);
        }
    }
}
