/*
 * Bottom-bar tab cell that shows an image with a count badge and reports taps using the tab number
 * given to setTabNumber. Taps are wired only in setImageResource, so the image ignores clicks
 * until that runs. The listener and tab number are read at click time, so they may be set in
 * either order. The two badge methods read different stored counts from PreferenceManager but
 * share one badge view.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;

public class MainBottomBadgeImageButton extends RelativeLayout {

    private ImageView mBtnTab;

    private OnTabClickListener listener;

    public interface OnTabClickListener {
        void onClick(String tabNum);
    }

    private String tabNum;

    public MainBottomBadgeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_badge_button, this, true);

        mBtnTab = (ImageView) findViewById(R.id.btnCart);
        mTvCount = (TextView) findViewById(R.id.tvCount);


        // Zero width with weight 1 asks a LinearLayout parent to split free width equally among
        // such tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        setLayoutParams(params);
    }

    public void setTabNumber(String tabNum) {
        this.tabNum = tabNum;
    }

    public void setImageResource(int resId) {
        mBtnTab.setImageResource(resId);
        mBtnTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(tabNum);
                }
            }
        });
    }

    /**
     * A count of 0 or less hides the badge; a positive count, say 5, is shown as the text that
     * QstyleUtils.getBadgeCount(5) returns.
     */
    public void setBadgeCount() {
        int count = PreferenceManager.getInstance(getContext()).getQpostMessageCount();
        if (count > 0) {
            mTvCount.setText(getCountString(count) + "");
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setBadgeCount, but applied to the stored cart count.
     */
    public void setCartBadgeCount() {
        int count = PreferenceManager.getInstance(getContext()).getCurrentCartCount();
        if (count > 0) {
            mTvCount.setText(getCountString(count) + "");
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
        }

    }
    private TextView mTvCount;

    private String getCountString(int count) {
        return QstyleUtils.getBadgeCount(count);
    }
}
