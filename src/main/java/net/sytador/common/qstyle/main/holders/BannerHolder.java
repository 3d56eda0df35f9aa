/*
 * Shows the top banners in a looping pager with one image view per banner, and a navigator that
 * follows the selected page. bindData builds a new adapter only when a different list object
 * arrives. The inner adapter reads the shared mBannerDataList for its count, images and click
 * targets. Tapping a banner opens that banner's contents URL in a web activity.
 */
package net.sytador.common.qstyle.main.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.TopBanner;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.PagerNavigationView;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class BannerHolder extends QBaseRecyclerAdapter implements DataBindable<ArrayList<TopBanner>> {
    public static final int VIEW_TYPE = 0;

    private ArrayList<TopBanner> mBannerDataList;
    private LoopViewPager mPager;
    private BannerAdapter mPagerAdapter;
    private PagerNavigationView mBannerNavi;
    private Context mContext;


    public BannerHolder(View itemView) {
        super(itemView);

        mPager = (LoopViewPager) itemView.findViewById(R.id.home_banner_gallery);
        mBannerNavi = (PagerNavigationView) itemView.findViewById(R.id.home_session_gallery_navi);
        mContext = itemView.getContext();
    }

    @Override
    public void bindData(ArrayList<TopBanner> bannerData) {
        // When the list object is the same, nothing is rebuilt. A null or empty list only hides
        // the navigator; mBannerDataList and the current adapter are kept.
        if(mBannerDataList != bannerData) {
            if (bannerData != null && bannerData.size() > 0) {
                mBannerDataList = bannerData;
                // A new adapter is created on each change so the pager rereads the count and
                // recreates every page for the new list.
                mPagerAdapter = new BannerAdapter();
                mPager.setAdapter(mPagerAdapter);

                if (bannerData.size() > 0) {
                    mBannerNavi.setVisibility(View.VISIBLE);
                    // The navigator starts at the pager's current item out of the adapter count,
                    // for example item 0 of 4, and the listener below moves it on each selection.
                    mBannerNavi.setPosition(mPager.getCurrentItem(), mPager.getAdapter().getCount());
                    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            mBannerNavi.setPosition(position, mPager.getAdapter().getCount());
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                } else {
                    mBannerNavi.setVisibility(View.GONE);
                }
            } else {
                mBannerNavi.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pages are built on demand from mBannerDataList and removed on destroy; no views are cached,
     * so each instantiation creates a fresh image view.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBannerDataList == null ? 0 : mBannerDataList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is the view itself, matching what instantiateItem returns.
            return view == object;
        }

        private void setView(AutoResizableImageView viewPageIamge, final int position) {
            // The options cache in memory and on disk, reset the view before loading and decode at
            // RGB_565; they are rebuilt for every page.
            final DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.qsquare_all_list_bnr_default)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            String bannerImgPath = mBannerDataList.get(position).getImageSrc();
            // An empty image path skips loading and leaves the view blank, but the click listener
            // is still attached.
            if (!TextUtils.isEmpty(bannerImgPath)) {
                displayImage(bannerImgPath, viewPageIamge, displayImageOptionsForBanner);
            }

            viewPageIamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at click time from the current list, so position must still
                    // be valid in it.
                    String bannerLinkUrl = mBannerDataList.get(position).getContentsUrl();
                    startWebActivity(mContext, bannerLinkUrl);
                }
            });

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh AutoResizableImageView is created per page from the holder's context.
            AutoResizableImageView viewPageIamge = new AutoResizableImageView(getContext());
            AutoResizableImageView view = viewPageIamge;
            setView(viewPageIamge, position);
            container.addView(view);
            return view;
        }
    }

}
