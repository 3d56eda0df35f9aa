/*
 * The best-seller home section. It inflates its layout into this view on a fixed background color
 * and finds the LoopViewPager and title TextView that callers fill with data. The other getters
 * hand back stored fields or this view itself.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.views.LoopViewPager;

public class HomeBestSeller extends RelativeLayout{
    private LoopViewPager mBestSellerLoopView;
    private TextView allText;
    private TextView womenText;
    private TextView menText;
    private View subTextView;
    private TextView titleText;
    
    public HomeBestSeller(Context context) {
        super(context);
        init();
    }

    public HomeBestSeller(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
    	// attachToRoot true makes the inflated children part of this layout, which is why
    	// findViewById on this view finds the pager and title below.
    	LayoutInflater.from(getContext()).inflate(R.layout.qstyle_home_best_seller, this, true);
    	setBackgroundColor(Color.parseColor("#f5f5f5"));
        mBestSellerLoopView = (LoopViewPager)findViewById(R.id.home_best_seller_gallery);
        titleText = (TextView)findViewById(R.id.bset_seller_text);
    }

	public LoopViewPager getmBestSellerLoopView() {
		return mBestSellerLoopView;
	}
    
	
	/**
	 * init never assigns subTextView, allText, womenText or menText, so these getters return
	 * whatever the fields hold.
	 */
	public View getSubTextView(){
	    return subTextView;
	}

	public TextView getAllText() {
		return allText;
	}

	public TextView getWomenText() {
		return womenText;
	}

	public TextView getMenText() {
		return menText;
	}
    
    /**
     * This getter and getBestSellerRootLayout both return this view itself, typed as View and as
     * RelativeLayout.
     */
    public View getmBestsellerView(){
        return this;
    }
    
    public RelativeLayout getBestSellerRootLayout(){
        return this;
    }
    
    public TextView getTitleText(){
        return titleText;
    }
}
