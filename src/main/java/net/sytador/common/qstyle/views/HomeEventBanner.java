/*
 * The event banner home section. It inflates a layout holding a banner pager, its navigator and a
 * root layout, and exposes them to callers. startWebActivity opens a given URL in
 * StyleWebActivity, for example when a banner is tapped.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class HomeEventBanner extends RelativeLayout {

	private LoopViewPager mBottomBanner;
	private GalleryNavigator mBannerNavi;
	private RelativeLayout eventBannerRootLayout;

	public HomeEventBanner(Context context) {
		super(context);
		init();
	}

	public HomeEventBanner(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.qstyle_home_event_banner, this, true);
		// This is the inflated child layout, not this view, so hiding it leaves this wrapper
		// attached.
		eventBannerRootLayout = (RelativeLayout) findViewById(R.id.event_banner_root_layout);
		mBottomBanner = (LoopViewPager) findViewById(R.id.home_event_banner_gallery);
		mBannerNavi = (GalleryNavigator) findViewById(R.id.home_session_gallery_navi);
	}

	public void startWebActivity(String path) {
		Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when getContext() is not an Activity.
		// The path travels as the "url" extra.
		webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		webIntent.putExtra("url", path);
		getContext().startActivity(webIntent);
	}

	public LoopViewPager getmBottomBanner() {
		return mBottomBanner;
	}

	public GalleryNavigator getmBannerNavi() {
		return mBannerNavi;
	}
	
	public RelativeLayout getEventBannerRootLayout(){
		return eventBannerRootLayout;
	}
}
