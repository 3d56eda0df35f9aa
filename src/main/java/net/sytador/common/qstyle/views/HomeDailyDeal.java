/*
 * The daily deal home section. It inflates its layout into this view and exposes the banner pager,
 * its navigator and the inflated root layout, so callers can fill them and show or hide the
 * section.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class HomeDailyDeal extends RelativeLayout {

	private RelativeLayout dailyDealRootLayout;
	private LoopViewPager mDailyDealView;
	private GalleryNavigator mDailyDealNavi;

	public HomeDailyDeal(Context context) {
		super(context);
		init();
	}

	public HomeDailyDeal(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.qstyle_home_daily_deal, this, true);
		// This is the inflated child with the id daily_deal_root_layout, not this wrapper. Hiding
		// it leaves the wrapper itself in the parent layout.
		dailyDealRootLayout = (RelativeLayout) findViewById(R.id.daily_deal_root_layout);
		mDailyDealView = (LoopViewPager) findViewById(R.id.home_daily_deal_banner_gallery);
		mDailyDealNavi = (GalleryNavigator) findViewById(R.id.home_daily_deal_gallery_navi);
	}

	public LoopViewPager getmDailyDealView() {
		return mDailyDealView;
	}

	public GalleryNavigator getmDailyDealNavi() {
		return mDailyDealNavi;
	}
	
	public RelativeLayout getDailyDealRootLayout(){
		return dailyDealRootLayout;
	}
}
