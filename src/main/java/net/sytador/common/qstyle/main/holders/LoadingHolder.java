/*
 * Shows a "load more" row: a tap shows the progress bar and asks the subclass to load through
 * onClickLoadMore, and each bind resets the row to the button alone with the progress bar hidden.
 */
package net.sytador.common.qstyle.main.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;

public abstract class LoadingHolder extends QBaseRecyclerAdapter implements DataBindable<Object> {
    public static final int VIEW_TYPE = 19;

    private ProgressBar progressBar;
    private Button moreBtn;

    public LoadingHolder(View itemView) {
        super(itemView);

        moreBtn = (Button) itemView.findViewById(R.id.btnLoad);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

        moreBtn.setTextColor(itemView.getContext().getResources().getColor(R.color.qstyle_main_theme_color));
        // Full width and wrapped height, so the row spans the list whatever layout params
        // inflation gave it.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays visible while loading; only the next bind hides the progress
                // bar again.
                progressBar.setVisibility(View.VISIBLE);
                onClickLoadMore();
            }
        });
    }

    @Override
    public void bindData(Object data) {
        moreBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public abstract void onClickLoadMore();
}
