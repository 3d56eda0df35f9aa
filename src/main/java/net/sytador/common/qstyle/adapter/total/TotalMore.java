/*
 * Supplies one "more" button row whose label comes from a string resource id given to the
 * constructor; a flag decides whether the button is shown. Taps reach the subclass's
 * onClickListener only while the button has no left drawable. showLoadingIconView puts an animated
 * loading drawable there, which blocks further taps until the row is bound again, because binding
 * clears all compound drawables. setButtonVisibility only changes the flag, so a change takes
 * effect at the next bind.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

public abstract class TotalMore implements TotalContents {

    private Context mContext;
    private boolean isVisible = true;
    private int resId;

    public TotalMore(Context con, boolean isVisible, int resId) {
        mContext = con;
        this.isVisible = isVisible;
        this.resId = resId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are dropped; full-width,
        // wrap-content RecyclerView params are set instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.btn_total_more, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MoreButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isVisible) {
            ((MoreButtonHolder) holder).moreButton.setText(mContext.getString(resId));
            ((MoreButtonHolder) holder).moreButton.setVisibility(View.VISIBLE);
            // Binding restores the idle look: 40 dp padding on both sides and no compound
            // drawables.
            int padding = QstyleUtils.dipToPx(mContext, 40);
            ((MoreButtonHolder) holder).moreButton.setPadding(padding, 0, padding, 0);
            ((MoreButtonHolder) holder).moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ((MoreButtonHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button button = (Button) v;
                    // Index 0 is the left drawable, and it is non-null only while the loading icon
                    // is shown.
                    if (button.getCompoundDrawables()[0] == null) {
                        onClickListener(v);
                    }
                }
            });
        } else {
            ((MoreButtonHolder) holder).moreButton.setVisibility(View.GONE);
        }
    }

    public void showLoadingIconView(Button button) {
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        // Left padding drops from 40 dp to 12 dp to make room for the icon, and the right padding
        // stays at 40 dp.
        button.setPadding(QstyleUtils.dipToPx(mContext, 12), 0, QstyleUtils.dipToPx(mContext, 40), 0);
        // The cast requires loading_animation_more to be an animation-list drawable.
        AnimationDrawable loadingAniDrawable = (AnimationDrawable) button.getCompoundDrawables()[0];
        loadingAniDrawable.start();
    }

    public void setButtonVisibility(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public abstract void onClickListener(View view);

    public static class MoreButtonHolder extends ViewHolder {

        Button moreButton;

        public MoreButtonHolder(View itemView) {
            super(itemView);
            moreButton = (Button) itemView.findViewById(R.id.more_btn);
        }
    }
}
