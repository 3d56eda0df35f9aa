/*
 * Supplies ViewPager pages that each show two banner items side by side: the item at the index
 * from getFirstItemPosition and the one right after it. setOneItem fills each half. It hides the
 * half when the index is at or past getOrgCount or no item exists. Otherwise it loads the icon
 * either from the network through the shared image loader or from a local file through
 * LocalImageTask, and sets the banner height to match a 610:280 width-to-height ratio once the
 * image arrives. A click on a visible half passes that item's action string to startActivity,
 * which each subclass must implement.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.BorderImageView;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class GroupBannerPagerAdapter extends ViewPagerAdapter<BannerDataList.BannerDataItem> {
    /**
     * Layout inflated for every page. It must contain item_layout1/2, title/title2,
     * sub_title/sub_title2, banner/banner2 and shopping_talk1/2, because instantiateItem uses each
     * lookup result without a null check.
     */
    int resourceId;
    /**
     * Prefix for icon names that are not web URLs. It is joined to the name by plain
     * concatenation, so it must already end with any separator the path needs.
     */
    private String localFilePath;
    
    public GroupBannerPagerAdapter(Context context, ArrayList<BannerDataList.BannerDataItem> objects, int resourceId, String localFilePath, int count) {
        super(context, objects, count);
        this.resourceId = resourceId;
        this.localFilePath = localFilePath;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public BannerDataList.BannerDataItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied. The
        // view joins the pager only through container.addView below.
        View view = getInflater().inflate(resourceId, null, false);

        RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.item_layout1);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subTitle = (TextView) view.findViewById(R.id.sub_title);
        BorderImageView banner = (BorderImageView) view.findViewById(R.id.banner);
        ImageButton shoppingTalk = (ImageButton) view.findViewById(R.id.shopping_talk1);
        banner.setIsAutoResize(false);

        RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.item_layout2);
        TextView title2 = (TextView) view.findViewById(R.id.title2);
        TextView subTitle2 = (TextView) view.findViewById(R.id.sub_title2);
        BorderImageView banner2 = (BorderImageView) view.findViewById(R.id.banner2);
        ImageButton shoppingTalk2 = (ImageButton) view.findViewById(R.id.shopping_talk2);
        banner2.setIsAutoResize(false);

        // The two halves use consecutive indexes. If this returns 4, the left half shows item 4
        // and the right half shows item 5, and setOneItem hides the right half when 5 is not below
        // getOrgCount.
        final int itemIndex = getFirstItemPosition(position);
        setOneItem(layout1, title, subTitle, banner, shoppingTalk, itemIndex);
        setOneItem(layout2, title2, subTitle2, banner2, shoppingTalk2, itemIndex + 1);

        // The inflated view is both added to the container and returned as the page's key object.
        container.addView(view);
        return view;
    }

    private void setOneItem(RelativeLayout layout, TextView title, TextView subTitle, final BorderImageView banner, ImageButton shoppingTalk, final int position) {
        // Item 있을경우에만 처리
        final BannerDataList.BannerDataItem item = getItem(position);

        // Hiding the half rather than leaving it empty is how an odd item count is shown: on the
        // last page, the right half disappears.
        if (position >= getOrgCount() || item == null) {
            layout.setVisibility(View.GONE);
            return;
        }

        try {
            layout.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
            String imagePath = item.getIconImage();
            if (!TextUtils.isEmpty(imagePath) && (imagePath.contains("http://") || imagePath.contains("https://"))) {
                final BorderImageView finalBanner = banner;
                // resetViewBeforeLoading clears whatever a previous load left in the view. RGB_565
                // uses two bytes per pixel instead of four, at the cost of alpha.
                DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.qsquare_all_list_bnr_default)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                CommApplication.getUniversalImageLoader().displayImage(imagePath, banner, displayImageOptionsForBanner, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Height is ceil(width * 280 / 610). A 610 px wide banner gets 280; a 1080
                        // px banner gets ceil(495.74) = 496. A width of 0, before layout has run,
                        // gives 0, and the params are left alone.
                        int bannerHeight = (int) Math.ceil(finalBanner.getWidth() * 280f / 610f);
                        if (bannerHeight > 0) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) finalBanner.getLayoutParams();
                            lp.height = bannerHeight;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            } else {
                // The local path takes the same height rule as the network branch, applied when
                // LocalImageTask delivers its bitmaps.
                new LocalImageTask(banner) {
                    @Override
                    public void onResultDelivery(Bitmap[] arr) {
                        int bannerHeight = (int) Math.ceil(banner.getWidth() * 280f / 610f);
                        if (bannerHeight > 0) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                            lp.height = bannerHeight;
                        }
                    }
                }.display(localFilePath + item.getIconImage());
            }

            subTitle.setText(item.getText());
            // The shopping-talk button is shown or hidden on every bind, so a reused view never
            // keeps the state of a previous item.
            if (item.isShoppingTalk()) {
                shoppingTalk.setVisibility(View.VISIBLE);
            } else {
                shoppingTalk.setVisibility(View.GONE);
            }

            // The listener keeps the index, not the item, so clickItem looks the item up again at
            // click time.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickItem(position);
                }
            });
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while binding is only logged. The half stays visible with
            // whatever fields were set before the error.
            e.printStackTrace();
        }
    }

    public void clickItem(int position) {

        // getItem is not null-checked here. This relies on the click listener being set only after
        // setOneItem confirmed a non-null item at this index.
        String url = getItem(position).getAction();
        startActivity(url);
    }

    /**
     * Receives the clicked item's action string unchanged; deciding what to open is left to the
     * subclass.
     */
    public abstract void startActivity(String url);
}
