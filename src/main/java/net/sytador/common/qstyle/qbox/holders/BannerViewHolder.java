/*
 * Shows a paged banner sized to the full screen width at a 3.2 to 1 width-to-height ratio.
 * bindData hides the whole item when the list is null or empty; otherwise setMainBanner builds the
 * pager adapter once, links the pager to the navigator and shows the navigator only for more than
 * one page. Later binds only tell that adapter its data changed, until bannerAdapterReset clears
 * it. A banner tap goes through the adapter's startWebActivity override to the holder's
 * startWebActivity, along with the theme color, which falls back to a color resource while unset.
 */
package net.sytador.common.qstyle.qbox.holders;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.qbox.MainBannerPagerAdapter;
import net.sytador.common.qstyle.qbox.MainBaseRecyclerViewAdapter;
import net.sytador.common.qstyle.qbox.views.MainLoopViewPager;
import net.sytador.common.views.GalleryNavigator;

public class BannerViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<BannerDataList> {

    /**
     * Width divided by height: a 1080 px wide screen gives 1080 / 3.2 = 337.5, truncated to a 337
     * px banner.
     */
    private float ratio = 3.2f;
    private int mBannerHeight;
    private int mWidthPx;
    private MainLoopViewPager mViewPager;
    private MainBannerPagerAdapter adapter;
    private GalleryNavigator mNavigator;
    private FrameLayout mNaviBg;
    /**
     * Zero means unset, so getThemeColor swaps in the resource color; a stored color value of 0 is
     * therefore never returned.
     */
    private int themeColor = 0;

    public BannerViewHolder(View itemView) {
        super(itemView);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigator = (GalleryNavigator) findViewById(R.id.home_banner_navi);
        mNaviBg = (FrameLayout) findViewById(R.id.navi_bg);

        // Width and height are measured once here, from the default display, and are not
        // recomputed on later binds.
        mWidthPx = getDispWidth();
        mBannerHeight = (int) (mWidthPx / ratio);

        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = mBannerHeight;
        layoutParams.width = mWidthPx;
        mViewPager.setLayoutParams(layoutParams);

        itemView.setPadding(0, 0, 0, 0);
        itemView.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    private void setMainBanner(BannerDataList resultList, String localFilePath) {
        // The list and path are used only on the first bind after construction or after
        // bannerAdapterReset; later binds take the else branch and pass neither.
        if(adapter == null) {
            adapter = new MainBannerPagerAdapter(itemView.getContext(), resultList, localFilePath) {
                @Override
                public void startWebActivity(String url) {
                    // The outer-class qualifier is required: an unqualified call inside the
                    // anonymous class would resolve to this same override and recurse.
                    BannerViewHolder.this.startWebActivity(getContext(), url, BannerViewHolder.this.getThemeColor());
                }
            };
            mViewPager.setAdapter(adapter);

            mViewPager.setPageNavigation(mNavigator);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    mViewPager.setCurrentItem(index);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
            });

            // The page count is read from the adapter just set, and only when it is created, so
            // visibility is not re-evaluated on later binds.
            if(((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount() > 1) {
                mNaviBg.setVisibility(View.VISIBLE);
                mNavigator.setVisibility(View.VISIBLE);
            } else {
                mNaviBg.setVisibility(View.GONE);
                mNavigator.setVisibility(View.GONE);
            }
            itemView.invalidate();
        } else {
            adapter.notifyDataSetChanged();
            itemView.requestLayout();
        }

    }

    @Override
    public void bindData(BannerDataList bannerDataItems) {
        // Returns before touching the adapter, so an empty bind leaves the existing pager state in
        // place.
        if (bannerDataItems == null || bannerDataItems.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // A recycled holder may have been hidden by an earlier empty bind, so visibility is
        // restored before every non-empty bind.
        itemView.setVisibility(View.VISIBLE);
        setMainBanner(bannerDataItems, bannerDataItems.getContentsDirPath());
    }

    private int getDispWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getThemeColor() {
        if (themeColor == 0) {
            themeColor = getContext().getResources().getColor(R.color.theme_home);
        }
        return themeColor;
    }

    /**
     * The next bindData then builds a new adapter from its list and registers the navigator and
     * page listener again.
     */
    public void bannerAdapterReset() {
        adapter = null;
    }
}
