/*
 * Shows a banner of popular curators inside a recycler list row. bindData takes the curator list
 * and hides the row when the list is null or empty. Otherwise it installs a pager whose adapter
 * lays out up to three curators per page and also drives the GalleryNavigator. Tapping a curator
 * picture opens that curator's page in StyleWebActivity, and tapping the title opens a ranking
 * page.
 */
package net.sytador.common.qstyle.main.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.PopularCurator;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class PopularCuratorHolder extends QBaseRecyclerAdapter implements DataBindable<ArrayList<PopularCurator>> {

    public static final int VIEW_TYPE = 6;

    private Context context;

    private TextView title;
    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;

    private ArrayList<PopularCurator> mData;
    private HomeCuratorsPagerAdapter mAdapter;

    public PopularCuratorHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        title = (TextView) itemView.findViewById(R.id.popular_curator_title);

        mViewPager = (LoopViewPager) itemView.findViewById(R.id.curator_banner_pager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.curator_banner_navi);

        // The ranking address is built at tap time from getSiteUrl(), then handed to
        // startWebActivity along with the context taken from the row view.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/ShoppingTalk/Sub/Ranking.aspx";
                startWebActivity(context, url);
            }
        });
    }

    @Override
    public void bindData(ArrayList<PopularCurator> data) {
        // This compares references. Passing the same list instance again skips all work even if
        // its contents changed, while any different instance rebinds.
        if (mData != data) {
            mData = data;
            if(mData != null && mData.size() > 0) {
                itemView.setVisibility(View.VISIBLE);
                // The adapter is built from the first non-empty list. Later lists get a new
                // adapter built from them.
                if(mAdapter == null) {
                    // The third argument is 3, the number of curator slots that instantiateItem
                    // fills per page.
                    mAdapter = new HomeCuratorsPagerAdapter(getContext(), mData, 3);
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setPageNavigation(mNavigator);

                    // Only the first adapter gets a random starting page. Later lists skip the
                    // random start.
                    shuffleIndex();
                } else {
                    mAdapter = new HomeCuratorsPagerAdapter(getContext(), mData, 3);
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setPageNavigation(mNavigator);
                    mAdapter.notifyDataSetChanged();
                    itemView.requestLayout();
                }
            } else {
                // A null or empty list collapses the row with GONE so it takes no space, and any
                // earlier adapter stays on the pager.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    // Starts the pager on a random page
    private void shuffleIndex() {
        // nextInt needs a positive bound, so getCount() must be above zero. With a count of 4, the
        // start page is 0 to 3.
        Random rnd = new Random();
        mViewPager.setCurrentItem(rnd.nextInt(mAdapter.getCount()));
        itemView.invalidate();
    }

    public class HomeCuratorsPagerAdapter extends ViewPagerAdapter<PopularCurator> {

        ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

        public HomeCuratorsPagerAdapter(Context context, ArrayList<PopularCurator> objects, int count) {
            super(context, objects, count);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent, added to the container below and returned as
            // the object that destroyItem later receives.
            View itemView = getInflater().inflate(R.layout.main_item_curators, null);
            // pos is the list index of the page's first curator. Slots B and C show the next two
            // entries when they exist.
            final int pos = getFirstItemPosition(position);

            ImageView curatorAimage = (ImageView) itemView.findViewById(R.id.curator_img_a);
            ImageView curatorBimage = (ImageView) itemView.findViewById(R.id.curator_img_b);
            ImageView curatorCimage = (ImageView) itemView.findViewById(R.id.curator_img_c);

            TextView curatorAname = (TextView) itemView.findViewById(R.id.curator_name_a);
            TextView curatorBname = (TextView) itemView.findViewById(R.id.curator_name_b);
            TextView curatorCname = (TextView) itemView.findViewById(R.id.curator_name_c);

            setCurator(curatorAimage, curatorAname, getItem(pos));

            // A slot is filled only when its index is below getOrgCount(). For example, with 5
            // curators and pos 3, slot B shows index 4 and slot C is hidden because 5 is not below
            // 5.
            if (pos + 1 < getOrgCount()) {
                setCurator(curatorBimage, curatorBname, getItem(pos + 1));
            } else {
                curatorBimage.setVisibility(View.GONE);
                curatorBname.setVisibility(View.GONE);
            }

            if (pos + 2 < getOrgCount()) {
                setCurator(curatorCimage, curatorCname, getItem(pos + 2));
            } else {
                curatorCimage.setVisibility(View.GONE);
                curatorCname.setVisibility(View.GONE);
            }

            container.addView(itemView);
            return itemView;
        }


        private void setCurator(ImageView imageView, TextView nameView, final PopularCurator item) {
            // An empty or null image address skips loading and leaves the image view as inflated.
            // The pen name is set either way.
            if (!TextUtils.isEmpty(item.getProfileImage())) {
                imageLoader.displayImage(item.getProfileImage(), imageView, getUniversalDisplayImageOptions());
            }
            nameView.setText(item.getPenName());
            // The listener captures this item, so each picture opens its own page: the site URL
            // followed by getCuratorUrl().
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = CommApplication.sApplicationInfo.getSiteUrl() + item.getCuratorUrl();
                    startWebActivity(url);
                }
            });
        }

        /**
         * A new options object is built on every call. The placeholder shows while loading, the
         * view is reset first, loading waits 1000 ms and the image fades in over 500 ms. It is
         * cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel.
         */
        private DisplayImageOptions getUniversalDisplayImageOptions() {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ma_img_curator_default)
                    .showImageForEmptyUri(R.drawable.ma_img_curator_default)
                    .showImageForEmptyUri(R.drawable.ma_img_curator_default)
                    .resetViewBeforeLoading(true)
                    .delayBeforeLoading(1000)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            return options;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        protected void startWebActivity(String url) {
            Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a context
            // that is not an Activity. The address travels in the url extra.
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webIntent.putExtra("url", url);
            getContext().startActivity(webIntent);
        }
    }
}
