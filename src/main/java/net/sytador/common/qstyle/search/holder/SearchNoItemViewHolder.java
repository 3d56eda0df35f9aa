/*
 * Creates the empty-result row: a NoItemView that is as wide as its parent and as tall as its
 * content, wrapped in a holder. The holder keeps a typed reference to that view so its message can
 * be changed after the holder is handed out.
 */
package net.sytador.common.qstyle.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.search.view.NoItemView;

public class SearchNoItemViewHolder extends QBaseRecyclerAdapter {

    /**
     * The view created for this holder by the factory call.
     */
    private NoItemView noItemView;

    public static SearchNoItemViewHolder getSearchNoItemViewHolder(Context mContext) {

        NoItemView noItemView = new NoItemView(mContext);

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        noItemView.setLayoutParams(p);

        SearchNoItemViewHolder holder = new SearchNoItemViewHolder(noItemView);
        // Assigned after construction because the constructor only receives a plain View; until
        // this line the field is null, which setTextView checks for.
        holder.noItemView = noItemView;
        return holder;
    }

    private SearchNoItemViewHolder(View itemView) {
        super(itemView);
    }

    public void setTextView(String text) {
        // Null or empty text is ignored, so the message already shown stays.
        if (noItemView != null && !TextUtils.isEmpty(text))
            noItemView.setTextView(text);
    }
}
