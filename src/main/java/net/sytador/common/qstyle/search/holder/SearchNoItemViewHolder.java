package net.sytador.common.qstyle.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.search.view.NoItemView;

public class SearchNoItemViewHolder extends QBaseRecyclerAdapter {

    /**
     * Static, so every factory call replaces it. setTextView on any holder then updates only the
     * most recently created view.
     */
    private static NoItemView noItemView;

    public static SearchNoItemViewHolder getSearchNoItemViewHolder(Context mContext) {

        noItemView = new NoItemView(mContext);

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        noItemView.setLayoutParams(p);

        return new SearchNoItemViewHolder(noItemView);
    }

    private SearchNoItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Null or empty text is ignored, so the current message stays.
     */
    public void setTextView(String text) {
        if (noItemView != null && !TextUtils.isEmpty(text))
            noItemView.setTextView(text);
    }
}
