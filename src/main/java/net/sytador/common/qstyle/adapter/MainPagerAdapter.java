/*
 * Shows each image in a list as its own zoomable GestureImageView page, loading the image's large
 * URL through the shared image loader. Every page's touch callback writes to one canScroll flag,
 * so the value canScroll() returns reflects the latest touch on any page. Scale and single-click
 * events are passed to the listener from setGestureImageListener, which is read at event time and
 * may be null. The display options are built on first use and then reused for every page.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.DetailImageData;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.gestureimageview.GestureData;
import net.sytador.common.views.gestureimageview.GestureImageView;
import net.sytador.common.views.gestureimageview.GestureImageViewListener;

public class MainPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<DetailImageData.ImageData> mImageList;

    /**
     * Shared by all pages and starts true; a null gesture leaves it unchanged.
     */
    private boolean canScroll = true;

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private GestureImageViewListener mListener;

    private DisplayImageOptions mOptions;

    public MainPagerAdapter(Context con, ArrayList<DetailImageData.ImageData> imageList) {
        mContext = con;
        mImageList = imageList;
    }

    public void setGestureImageListener(GestureImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each call builds a new view, and the tag is the same large URL that getViewTagByPosition
        // returns for this position, so a page view can be matched to its position by tag.
        GestureImageView view = new GestureImageView(mContext);
        view.setTag(mImageList.get(position).getmImgL());
        view.setGestureImageViewListener(new GestureImageViewListener() {
            @Override
            public void onTouch(GestureData gestureData) {
                if (gestureData != null) {
                    // Exact float comparison: at the starting scale scrolling is allowed, and when
                    // zoomed it is allowed only while the current point equals the right or left
                    // boundary.
                    if (gestureData.getCurruntScale() == gestureData.getStartScale()) {
                        canScroll = true;
                    } else {
                        if (gestureData.getCurruntPoint() == gestureData.getBoundaryRight() ||
                                gestureData.getCurruntPoint() == gestureData.getBoundaryLeft()) {
                            canScroll = true;
                        } else {
                            canScroll = false;
                        }
                    }
                }
            }

            @Override
            public void onScale(float scale, float startScale) {
                if (mListener != null)
                    mListener.onScale(scale, startScale);
            }

            // Position changes are ignored here and not forwarded to mListener.
            @Override
            public void onPosition(float x, float y) {
            }

            @Override
            public void onSingleClicked() {
                if (mListener != null)
                    mListener.onSingleClicked();
            }
        });

        imageLoader.displayImage(mImageList.get(position).getmImgL(), view, getUniversalDisplayImageOptions());

        // Index 0 puts the new page first among the container's children.
        container.addView(view, 0);
        return view;
    }

    /**
     * Lazily built once: a placeholder for empty URIs, a 500 ms fade-in, memory and disk caching,
     * and RGB_565, which uses half the bytes per pixel of ARGB_8888.
     */
    public DisplayImageOptions getUniversalDisplayImageOptions() {
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.qsquare_loading_bg).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        return mOptions;
    }

    /**
     * Assumes the container is the ViewPager and removes the page view that instantiateItem added.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are keyed by the view itself, because instantiateItem returns the view it added.
        return view == obj;
    }

    public String getViewTagByPosition(int position) {
        return mImageList.get(position).getmImgL();
    }

    public boolean canScroll() {
        return canScroll;
    }
}
