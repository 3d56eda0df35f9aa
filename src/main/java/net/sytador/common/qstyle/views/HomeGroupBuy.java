/*
 * The group buy home section. It inflates its layout into this view and exposes the banner pager,
 * its navigator and the inflated root layout, so callers can fill the banners and show or hide the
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

public class HomeGroupBuy extends RelativeLayout {
    private LoopViewPager mGroupBuyView;
    private GalleryNavigator mGroupBuyNavi;
    private RelativeLayout groupBuyRootLayout;

    public HomeGroupBuy(Context context) {
        super(context);
        init();
    }

    public HomeGroupBuy(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_home_group_buy, this, true);
        // Looked up by id inside the inflated layout, so it is a child of this view rather than
        // this view itself.
        groupBuyRootLayout = (RelativeLayout)findViewById(R.id.group_buy_root_layout);
        mGroupBuyView = (LoopViewPager) findViewById(R.id.home_group_buy_banner_gallery);
        mGroupBuyNavi = (GalleryNavigator) findViewById(R.id.home_group_buy_gallery_navi);
    }

    public LoopViewPager getmGroupBuyView() {
        return mGroupBuyView;
    }

    public GalleryNavigator getmGroupBuyNavi() {
        return mGroupBuyNavi;
    }
    
    /**
     * Returns that inflated child, so hiding it leaves this outer layout in its parent.
     */
    public RelativeLayout getGroupBuyRootLayout(){
       return groupBuyRootLayout; 
    }
}
