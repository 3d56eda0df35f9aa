/*
 * Compound view that inflates a button layout holding an image button and a count label, then
 * fills that label with one of three counts read from PreferenceManager. Each badge setter reads
 * its count fresh from preferences on every call and hides the label when the count is zero or
 * below. The cart and talk post setters cap the shown text at "99+", while the Qbox setter shows
 * the raw number. setTvCount only restyles the label and can be called before or after any setter.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceManager;

public class BadgeImageButton extends RelativeLayout {

    private ImageButton mBtnTab;
    private TextView mTvCount;

    public BadgeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root with attachToRoot true puts the inflated children directly under
        // this RelativeLayout, so the findViewById calls below can find btnCart and tvCount.
        inflater.inflate(R.layout.qstyle_view_cart_button, this, true);
        mBtnTab = (ImageButton) findViewById(R.id.btnCart);
        mTvCount = (TextView) findViewById(R.id.tvCount);
    }

    public void setTabButtonImage(int image) {
        mBtnTab.setImageResource(image);
    }

    public ImageButton getBtnTab() {
        return mBtnTab;
    }
    
    public void setBadgeState() {
        int itemCount = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        if (itemCount > 0) {
            String count = String.valueOf(itemCount);
            mTvCount.setVisibility(View.VISIBLE);
            // Only counts above 99 are capped: 99 shows "99", while 150 shows "99+".
            if (itemCount > 99) {
                count = "99+";
            }
            mTvCount.setText(count);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    public void setQboxBadgeValue() {
        int postCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();

        if (postCount > 0) {
            // No cap on this badge, so a count of 250 shows "250".
            mTvCount.setText(postCount + "");
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    public void setPostBadgeValue() {
        int postLogCount = PreferenceManager.getInstance(getContext()).getTalkPostCount();

        if (postLogCount > 0) {
            String logCount = String.valueOf(postLogCount);
            mTvCount.setVisibility(View.VISIBLE);

            if (postLogCount > 99) {
                logCount = "99+";
            }
            mTvCount.setText(logCount);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }


    public void setTvCount() {
        mTvCount.setBackgroundResource(R.drawable.qsq_bg_bell);
        // The dimension is already in pixels, so it is passed with COMPLEX_UNIT_PX to keep it from
        // being scaled a second time as sp.
        mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.home_discount_flag_off_size));
        mTvCount.setTextColor(Color.parseColor("#0cbbd2"));
    }
}
