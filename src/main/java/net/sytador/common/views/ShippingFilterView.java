package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Shipping filter row above a search result list: one "free shipping" check box, and the text
 * R.id.filter_no_result that the screen shows when the filter leaves no item. Checking or
 * unchecking reports the new filter value: FILTER_FREE_SHIPPING, or "" for no filter.
 */
public class ShippingFilterView extends LinearLayout {

    /**
     * The filterDelivery value sent to the search API while the box is checked.
     */
    public static final String FILTER_FREE_SHIPPING = "FREE";

    public interface OnCheckedChangeListener {
        void onCheckedChanged(String filter);
    }

    private CheckBox mFreeShippingCheck;
    private OnCheckedChangeListener mListener;
    private boolean mIsSettingState = false;

    public ShippingFilterView(Context context) {
        super(context);
        init();
    }

    public ShippingFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(Color.WHITE);

        mFreeShippingCheck = new CheckBox(getContext());
        mFreeShippingCheck.setText(R.string.shipping_price_free);
        mFreeShippingCheck.setTextColor(Color.parseColor("#454545"));
        mFreeShippingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mIsSettingState && mListener != null) {
                    mListener.onCheckedChanged(isChecked ? FILTER_FREE_SHIPPING : "");
                }
            }
        });
        addView(mFreeShippingCheck, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView noResult = new TextView(getContext());
        noResult.setId(R.id.filter_no_result);
        noResult.setGravity(Gravity.CENTER);
        noResult.setTextColor(Color.parseColor("#7a7a7a"));
        noResult.setPadding(0, padding, 0, padding);
        noResult.setVisibility(View.GONE);
        addView(noResult, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Shows the given filter value as checked or not, without reporting it as a change.
     */
    public void setTextCheckedState(String filterDelivery) {
        mIsSettingState = true;
        mFreeShippingCheck.setChecked(FILTER_FREE_SHIPPING.equals(filterDelivery));
        mIsSettingState = false;
    }
}
