/*
 * Shows a horizontally paged carousel of popular stores inside one list row, with one page per
 * PopularQstore. bindData stores the list in mData, which the inner QstorePagerAdapter reads on
 * demand. The first call creates the adapter and attaches it along with the GalleryNavigator;
 * later calls only notify it, and because getItemPosition returns POSITION_NONE every page is
 * rebuilt from the new list. Each page fills in the icon, title, description, counts and three
 * goods images, and sends taps to the join link, the goods links or the store domain. Tapping the
 * header passes STORE to the abstract moveTab, which subclasses implement.
 */
package net.sytador.common.qstyle.main.holders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.PopularQstore;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public abstract class QstoreViewHolder extends QBaseRecyclerAdapter implements DataBindable<ArrayList<PopularQstore>> {
    public static final int VIEW_TYPE = 7;

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    /**
     * Created on the first bindData and kept for the life of the row, so later binds reuse it
     * instead of replacing the pager's adapter.
     */
    private QstorePagerAdapter mPagerAdapter;

    /**
     * Shared with the pager adapter, which reads it each time it counts or builds pages rather
     * than holding its own copy.
     */
    private ArrayList<PopularQstore> mData;

    public QstoreViewHolder(View itemView) {
        super(itemView);
        mViewPager = (LoopViewPager) itemView.findViewById(R.id.viewPager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.navigator);

        // The header switches to the store tab; what that does is left to the subclass's moveTab.
        itemView.findViewById(R.id.headerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTab(CategoryBar.TabIndex.STORE);
            }
        });
    }

    /**
     * Opens the URL through an ACTION_VIEW intent; FLAG_ACTIVITY_NEW_TASK is set because
     * getContext() may not be an Activity, and starting an activity from a non-Activity context
     * requires a new task.
     */
    private void startOuterWebView(String url) {
        Intent outerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        outerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(outerIntent);
    }

    @Override
    public void bindData(ArrayList<PopularQstore> data) {
        // Assigned before the adapter is created or notified, so the first getCount and every
        // rebuilt page see this list.
        mData = data;

        if (mPagerAdapter == null) {
            mPagerAdapter = new QstorePagerAdapter();
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setPageNavigation(mNavigator);
        } else {
            // Together with POSITION_NONE this destroys and re-creates every page, so no page
            // keeps views or listeners from the previous list.
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from the header click; subclasses decide how moving to the given CategoryBar tab
     * happens.
     */
    public abstract void moveTab(CategoryBar.TabIndex tab);


    private class QstorePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // bindData(null) leaves the pager with zero pages instead of failing.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page view, so it can be cast and detached directly.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after each notify so they show the current list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.item_view_qstore, container, false);

            // position is always below getCount, so the index is in range; only a null element
            // inside the list reaches the blank-page branch.
            final PopularQstore itemData = mData.get(position);
            if (itemData == null) {
                // Empty page is still added so the pager stays consistent
                container.addView(contentsView);
                return contentsView;
            }

            ImageView profileImageView = (ImageView) contentsView.findViewById(R.id.iconImageView);
            TextView titleTextView = (TextView) contentsView.findViewById(R.id.nameTextView);
            TextView subTitleTextView = (TextView) contentsView.findViewById(R.id.descriptionTextView);
            TextView fellowCntTextView = (TextView) contentsView.findViewById(R.id.fellowCountText);
            TextView liveForumCntTextView = (TextView) contentsView.findViewById(R.id.liveForumCountText);
            ImageView goodsImageView1 = (ImageView) contentsView.findViewById(R.id.goodsImageView1);
            ImageView goodsImageView2 = (ImageView) contentsView.findViewById(R.id.goodsImageView2);
            ImageView goodsImageView3 = (ImageView) contentsView.findViewById(R.id.goodsImageView3);

            Button mBtnJoin = (Button) contentsView.findViewById(R.id.btnJoin);

            // Icon images show placeholder drawables while loading, on failure and for an empty
            // URL. resetViewBeforeLoading clears any previous image first. Images are cached in
            // memory and on disk, and RGB_565 uses two bytes per pixel instead of the four of
            // ARGB_8888.
            DisplayImageOptions displayImageOptionsForIcon = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.qsquare_bnr_default640x297)
                    .showImageOnLoading(R.drawable.img_qstore_d)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.img_qstore_d)
                    .showImageOnFail(R.drawable.img_qstore_d)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            String iconUrl = itemData.getProfileImageUrl();
            displayImage(iconUrl, profileImageView, displayImageOptionsForIcon);

            String storeTitle = itemData.getStoreTitle();
            titleTextView.setText(storeTitle);

            String description = itemData.getDescription();
            subTitleTextView.setText(description);

            // The count is wrapped in a bold tag before it is substituted into the string
            // resource, and Html.fromHtml turns the markup into styled text; a count of 12 becomes
            // <b>12</b> and renders as a bold 12 wherever the resource places its placeholder.
            String fellowCnt = "<b>" + itemData.getFellowCount() + "</b>";
            String fellowHtml = String.format(getContext().getString(R.string.main_fellow_cnt), fellowCnt);
            fellowCntTextView.setText(Html.fromHtml(fellowHtml));

            String forumCnt = "<b>" + itemData.getLivForumCount() + "</b>";
            String forumHtml = String.format(getContext().getString(R.string.main_forum_cnt), forumCnt);
            liveForumCntTextView.setText(Html.fromHtml(forumHtml));

            // All three goods thumbnails share one options object, whose loading placeholder is
            // also used on failure.
            DisplayImageOptions displayImageOptionsForItem = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_qstoreimgloading200)
                    .showImageOnFail(R.drawable.img_qstoreimgloading200)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            displayImage(itemData.getGoodsItemImage1(), goodsImageView1, displayImageOptionsForItem);
            displayImage(itemData.getGoodsItemImage2(), goodsImageView2, displayImageOptionsForItem);
            displayImage(itemData.getGoodsItemImage3(), goodsImageView3, displayImageOptionsForItem);

            // "#none" marks a goods item without a link
            if (!TextUtils.isEmpty(itemData.getGoodsItemImage1()) || !TextUtils.isEmpty(itemData.getGoodsItemUrl1())) {
                // A listener is attached only when the slot has an image or a link; because each
                // page view is freshly inflated, a slot without one gets no listener at all. The
                // URL is read again at tap time, so the check always uses the current item's
                // value.
                goodsImageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"#none".equals(itemData.getGoodsItemUrl1())) {
                            startWebActivity(getContext(), itemData.getGoodsItemUrl1());
                        }
                    }
                });
            }

            // Same rule as the first goods slot, applied to the second image and link.
            if (!TextUtils.isEmpty(itemData.getGoodsItemImage2()) || !TextUtils.isEmpty(itemData.getGoodsItemUrl2())) {
                goodsImageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"#none".equals(itemData.getGoodsItemUrl2())) {
                            startWebActivity(getContext(), itemData.getGoodsItemUrl2());
                        }
                    }
                });
            }

            // Same rule again, for the third image and link.
            if (!TextUtils.isEmpty(itemData.getGoodsItemImage3()) || !TextUtils.isEmpty(itemData.getGoodsItemUrl3())) {
                goodsImageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"#none".equals(itemData.getGoodsItemUrl3())) {
                            startWebActivity(getContext(), itemData.getGoodsItemUrl3());
                        }
                    }
                });
            }

            // INVISIBLE rather than GONE keeps the button and forum count in the layout, so the
            // page is laid out the same whether or not the forum is on.
            if (itemData.isForumOn()) {
                mBtnJoin.setVisibility(View.VISIBLE);
                liveForumCntTextView.setVisibility(View.VISIBLE);
            } else {
                mBtnJoin.setVisibility(View.INVISIBLE);
                liveForumCntTextView.setVisibility(View.INVISIBLE);
            }

            mBtnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nextAction = itemData.getJoinUrl();
                    if (!TextUtils.isEmpty(nextAction)) {
                        if (nextAction.startsWith("qtalk://")) {
                            // 예외처리.
                            QstyleUtils.startQtalkScheme(getContext(), nextAction);
                        } else {
                            startWebActivity(getContext(), nextAction);
                        }
                    }
                }
            });

            // A tap anywhere else on the page passes the store domain to startOuterWebView, which
            // opens it with an ACTION_VIEW intent.
            contentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String next = itemData.getStoreDomain();
                    startOuterWebView(next);
                }
            });


            // Each page must be added to the container before it is returned as its key;
            // destroyItem removes it again.
            container.addView(contentsView);
            return contentsView;
        }
    }

}
