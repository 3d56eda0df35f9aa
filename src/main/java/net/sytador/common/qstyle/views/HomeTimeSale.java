/*
 * Builds a compound view by inflating a layout into itself, caching its gallery pager, navigator,
 * timer, item view and refresh button, and exposing them through getters so outside code fills and
 * drives them. Both constructors run the same init, so every child is looked up before any getter
 * can be called.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.TimerView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class HomeTimeSale extends RelativeLayout {

    private LoopViewPager mTimeSaleLoopView;
    private GalleryNavigator mTimeSaleNavi;
    private TimerView mTimerView;
    private View mItemView;
    private Button mRefreshButton;

    public HomeTimeSale(Context context) {
        super(context);
        init();
    }

    public HomeTimeSale(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        // Passing this with attachToRoot true makes the inflated children descendants of this
        // view, which is why the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_home_time_sale, this, true);
        
        mTimeSaleLoopView = (LoopViewPager) findViewById(R.id.home_time_sale_gallery);
        mTimerView = (TimerView) findViewById(R.id.home_timesale_timer_text);
        mTimeSaleNavi = (GalleryNavigator) findViewById(R.id.home_time_sale_gallery_navi);
        mItemView = findViewById(R.id.item_view);

        //@ 가격영역 default 0원으로 처리.
        TextView SellPriceText1 = (TextView) mItemView.findViewById(R.id.home_time_sale_sell_price_text);
        // Both price lookups go through mItemView, so a layout without item_view makes init throw
        // a NullPointerException here.
        TextView sellPriceText2 = (TextView) mItemView.findViewById(R.id.home_time_sale_sell_price_text2);
        SellPriceText1.setText(PriceUtils.getCurrencyPrice(getContext(), 0.0));
        sellPriceText2.setText(PriceUtils.getCurrencyPrice(getContext(), 0.0));

        // The refresh button gets no listener here; callers attach one through getRefreshButton.
        mRefreshButton = (Button)findViewById(R.id.refresh_btn);
    }

    /**
     * Getters hand out the live child views, so callers change what is on screen directly.
     */
    public LoopViewPager getmTimeSaleLoopView() {
        return mTimeSaleLoopView;
    }

    public GalleryNavigator getmTimeSaleNavi() {
        return mTimeSaleNavi;
    }

    public TimerView getmTimerView() {
        return mTimerView;
    }

    public View getItemView() {
        return mItemView;
    }

    public Button getRefreshButton() { return mRefreshButton; }
}
