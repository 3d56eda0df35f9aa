/*
 * A full-width row, 400 dp tall by default, whose refresh button calls the subclass's reloadData;
 * bindData ignores its argument, so the row shows no data.
 */
package net.sytador.common.qstyle.main.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.utils.QstyleUtils;

/**
 * 재조회 Holder
 */
public abstract class ReloadHolder extends QBaseRecyclerAdapter implements DataBindable {

    public static final int VIEW_TYPE = 20;

    private Button reloadBtn;

    public ReloadHolder(View itemView) {
        super(itemView);
        reloadBtn = (Button) itemView.findViewById(R.id.refresh_btn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        // Replaces any layout params from inflation with RecyclerView params at the default
        // height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, QstyleUtils.dipToPx(itemView.getContext(), 400.0f)));

    }

    @Override
    public void bindData(Object data) {

    }

    public abstract void reloadData();

    /**
     * Height is in pixels, unlike the 400 dp default set in the constructor; width stays
     * MATCH_PARENT.
     */
    public void setHeight(int height) {
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
    }

}
