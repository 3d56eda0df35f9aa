/*
 * Shows popular curators in a looping pager 97dp high. Each page is inflated from a layout and
 * filled with pen name, description, three counts, a badge chosen by reviewer type and a rounded
 * profile picture. bindData takes a new list only when the reference changes, then builds a new
 * adapter. The adapter tracks its live pages in a SparseArray so notifyDataSetChanged can refill
 * them in place. Tapping a page builds a site URL and passes it to the abstract nextPage.
 */
package net.sytador.common.qstyle.main.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.CategoryPopularCurator;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public abstract class CategoryPopularCuratorHolder extends QBaseRecyclerAdapter implements DataBindable<ArrayList<CategoryPopularCurator>> {
    public static final int VIEW_TYPE = 22;

    private LoopViewPager mViewPager;
    private PopularCuratorAdapter mPagerAdapter;
    private GalleryNavigator mNavi;
    private Context mContext;

    /**
     * Starts empty; bindData replaces it by reference with the caller's list, which the adapter
     * reads for its count and content.
     */
    private ArrayList<CategoryPopularCurator> dataList = new ArrayList<>();

    public CategoryPopularCuratorHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mViewPager = (LoopViewPager) itemView.findViewById(R.id.viewpager);
        mNavi = (GalleryNavigator) itemView.findViewById(R.id.navi);
    }

    @Override
    public void bindData(ArrayList<CategoryPopularCurator> categoryPopularCurators) {
        // The field is assigned before the null check, so a null or empty list also becomes the
        // adapter's source, and getCount then returns 0.
        if (dataList != categoryPopularCurators) {
            dataList = categoryPopularCurators;

            if (dataList != null && dataList.size() > 0) {
                itemView.setVisibility(View.VISIBLE);
                mPagerAdapter = new PopularCuratorAdapter();
                mViewPager.setAdapter(mPagerAdapter);
                // The pager height is 97dp, converted to pixels for this device.
                mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QstyleUtils.dipToPx(itemView.getContext(), 97)));
                mViewPager.setPageNavigation(mNavi);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    private class PopularCuratorAdapter extends PagerAdapter {
        /**
         * Live pages keyed by position: instantiateItem adds them and destroyItem removes them, so
         * the array holds the pages currently attached.
         */
        SparseArray<View> views = new SparseArray<>();

        public PopularCuratorAdapter() {
        }

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            views.remove(position);
        }

        /**
         * After the base notify, each live page is refilled from dataList at its key, so attached
         * pages show the new data in place.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            for (int i = 0; i < views.size(); i++) {
                int key = views.keyAt(i);
                View view = views.get(key);
                setView(view, key);
            }
        }

        /**
         * POSITION_NONE marks every page as changed, so on notify the pager destroys and
         * re-instantiates all pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent, so the layout root's own layout params are not applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_category_curator, null);
            // The finally block records and attaches the view even if setView throws; the
            // exception still propagates after the view is added.
            try {
                setView(view, position);
            } finally {
                views.put(position, view);
                container.addView(view);
            }
            return view;
        }

        private void setView(View view, final int position) {
            final ImageView profileImage = (ImageView) view.findViewById(R.id.profile_image);
            ImageView badgeImage = (ImageView) view.findViewById(R.id.badge_image);
            TextView curatorTitle = (TextView) view.findViewById(R.id.curator_title);
            TextView curatorDescription = (TextView) view.findViewById(R.id.curator_description);
            TextView curatorInfo = (TextView) view.findViewById(R.id.curator_info);

            // A null entry leaves the inflated layout unfilled and without a click listener.
            final CategoryPopularCurator data = dataList.get(position);

            if (data != null) {
                curatorTitle.setText(data.getPenName());
                curatorDescription.setText(data.getDescription());
                // %,d adds grouping separators in the default locale; for example, counts 1234, 56
                // and 7 follow their labels as 1,234, 56 and 7.
                curatorInfo.setText(String.format(mContext.getResources().getString(R.string.side_create) + " : %,d    "
                                + mContext.getResources().getString(R.string.side_write) + " : %,d    "
                                + mContext.getResources().getString(R.string.home_fellow) + " : %,d",
                        data.getThemeCount(),
                        data.getPostCount(),
                        data.getFellowCount())
                );


                // Reviewer types S, C and P each select a badge; any other value leaves whatever
                // the badge image already shows.
                if ("S".equals(data.getReviewerType())) {
                    badgeImage.setImageResource(R.drawable.cate_icon_shopmaster);
                } else if ("C".equals(data.getReviewerType())) {
                    badgeImage.setImageResource(R.drawable.cate_icon_curator);
                } else if ("P".equals(data.getReviewerType())) {
                    badgeImage.setImageResource(R.drawable.cate_icon_pwcurator);
                }

                // The profile image loads only for a non-empty URL; otherwise a different default
                // image is shown.
                if (!TextUtils.isEmpty(data.getProfileImg())) {
                    DisplayImageOptions displayImageOption = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.shopping_icon_profile_default)
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    CommApplication.getUniversalImageLoader().displayImage(data.getProfileImg(), profileImage, displayImageOption, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Failed and cancelled loads both fall back to the default profile
                            // icon.
                            profileImage.setImageResource(R.drawable.shopping_icon_profile_default);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // The corner radius is 36dp in pixels with a margin of 2; the URI is
                            // stored as the view's tag once the image is shown.
                            Drawable roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, QstyleUtils.dipToPx(itemView.getContext(), 36), 2);
                            profileImage.setImageDrawable(roundedDrawable);
                            profileImage.setTag(imageUri);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            profileImage.setImageResource(R.drawable.shopping_icon_profile_default);
                        }
                    });
                } else {
                    profileImage.setImageResource(R.drawable.side_img_pl_default);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target is the site URL, a slash, then the curator's connect URL; for
                        // example, site URL S and connectURL abc give S/abc.
                        String url = CommApplication.sApplicationInfo.getSiteUrl() + "/" + data.getConnectURL();
                        nextPage(url);
                    }
                });
            }
        }
    }

    /**
     * Subclasses decide how to open the built URL.
     */
    public abstract void nextPage(String url);
}
