/*
 * The brand zone home section. It inflates its layout, applies a fixed background and horizontal
 * padding, and exposes the banner pager and its navigator. It starts GONE, so a caller must make
 * it visible once content is ready.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class HomeBrandZone extends RelativeLayout {
    private LoopViewPager mBrandView;
    private GalleryNavigator mBrandNavi;

    public HomeBrandZone(Context context) {
        super(context);
        init();
    }

    public HomeBrandZone(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
    	LayoutInflater.from(getContext()).inflate(R.layout.qstyle_home_brand_zone, this, true);
    	setBackgroundColor(Color.parseColor("#f5f5f5"));
    	
        // 10 dp converted to pixels for the screen density, applied left and right only. Top and
        // bottom stay 0.
        int side_padding = QstyleUtils.dipToPx(getContext(), 10.0F);
        setPadding(side_padding, 0, side_padding, 0);

        mBrandView = (LoopViewPager)findViewById(R.id.home_brand_banner_gallery);
        mBrandNavi = (GalleryNavigator)findViewById(R.id.home_brand_gallery_navi);
        
        // Hidden until a caller sets it visible, so an empty section takes no space.
        setVisibility(View.GONE);
    }

	public GalleryNavigator getmBrandNavi() {
		return mBrandNavi;
	}

	public LoopViewPager getmBrandView() {
		return mBrandView;
	}
    
    /**
     * Returns this view itself, not an inflated child as the daily deal, event banner and group
     * buy root getters do.
     */
    public RelativeLayout getBrandZoneRootLayout(){
      return this;	
    }
    
}
