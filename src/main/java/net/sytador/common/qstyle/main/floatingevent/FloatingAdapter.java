/*
 * Each FloatingEventInfoData item becomes one full-size ImageView page in a pager. The page's view
 * is tagged with the event link URL and given the click listener passed to the constructor, so one
 * listener can serve all pages by reading the tag. Banner images load asynchronously through the
 * application's Universal Image Loader, with display options built on first use and then reused
 * for every page.
 */
package net.sytador.common.qstyle.main.floatingevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.FloatingEventInfoData;
import net.sytador.common.R;
import net.sytador.common.views.ViewPagerAdapter;

public class FloatingAdapter extends ViewPagerAdapter<FloatingEventInfoData> {
    /**
     * The loader is the application-wide instance, so its memory and disk caches are shared with
     * the rest of the app.
     */
    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private DisplayImageOptions options;
    private View.OnClickListener mClickListener;

    public FloatingAdapter(Context context, List<FloatingEventInfoData> objects, View.OnClickListener clickListener) {
        super(context, objects);

        mClickListener = clickListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged the
        // pager destroys and re-instantiates all pages instead of keeping old banners.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned from instantiateItem, which was added directly to
        // the container.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page's key object is its view, so identity comparison is enough.
        return view == obj;
    }

    // Always reports at least one page, even when there is no data.
    @Override
    public int getCount() {
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If getItem yields null, nothing is added to the container and null is returned as the
        // page object.
        FloatingEventInfoData infoData = getItem(position);

        ImageView bannerImageView = null;
        if (infoData != null) {
            String bannerUrl = infoData.getEventBannerImageUrl();
            String eventLinkUrl = infoData.getEventUrl();

            bannerImageView = new ImageView(getContext());
            bannerImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The link URL travels on the view's tag, so the shared click listener can tell which
            // banner was tapped.
            bannerImageView.setTag(eventLinkUrl);
            bannerImageView.setOnClickListener(mClickListener);

            // With an empty banner URL no load is started and the view stays blank but still
            // clickable.
            if (!TextUtils.isEmpty(bannerUrl)) {
                imageLoader.displayImage(bannerUrl, bannerImageView, getUniversalDisplayImageOptions());
            }
            container.addView(bannerImageView);
        }

        return bannerImageView;
    }


    private DisplayImageOptions getUniversalDisplayImageOptions() {

        // Options are built on the first page and cached in the field for later pages.
        if (options == null) {
            // The same placeholder covers loading, failure and an empty URI. The fade lasts 500
            // ms, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.floatingbnr_img_loading)
                    .showImageOnFail(R.drawable.floatingbnr_img_loading)
                    .showImageForEmptyUri(R.drawable.floatingbnr_img_loading)
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return options;
    }
}
