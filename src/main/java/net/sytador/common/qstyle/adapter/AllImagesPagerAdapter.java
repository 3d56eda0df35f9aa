/*
 * Pages a list of images as thumbnail strips of five. Each page builds its own row of five
 * fixed-size image slots, filling only the slots that have an image. Tapping a thumbnail tells the
 * hosting detail-image activity to show that image and to move its highlight box under the tapped
 * slot. The adapter's context must be that activity, because the click handler casts it.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.jsonentity.qstyle.DetailImageData;
import net.sytador.common.utils.Qoo10ImageLoader;

public class AllImagesPagerAdapter extends PagerAdapter {
    private Context mContext = null;
    private ArrayList<DetailImageData.ImageData> mImageList = null;
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public AllImagesPagerAdapter(Context con, ArrayList<DetailImageData.ImageData> imageList) {
        mContext = con;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        int count = mImageList.size();
        // Rounds up to whole pages of five: 12 images give 2 + 1 = 3 pages, and 10 give exactly 2.
        return ((count%5)==0)?(count/5):((count/5)+1);
    }

    @Override
    public Object instantiateItem(View pager, final int position) {
        FrameLayout smallImageFrame = new FrameLayout(mContext);

        LinearLayout smallImageLinear = new LinearLayout(mContext);

        // Slots are built from 4 down to 0, and each is inserted at index 0, so they end up
        // ordered 0 to 4 from left to right.
        for(int i=4;i>=0;i--) {
            final int item = i;
            ImageView smallImage = new ImageView(mContext);

            // Slots past the end of the list stay empty but keep their size, so the last page's
            // thumbnails line up with full pages. For example, with 12 images, page 2 fills slots
            // 0 and 1 only.
            if (position*5+item < mImageList.size()) {
                smallImage.setBackgroundResource(R.drawable.qsquare_loading_bg);
                imageLoader.displayImage(mImageList.get(position*5+item).getmImgS(), smallImage, CommApplication.getUniversalDisplayImageOptions());

                smallImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast assumes the context is a CommDetailImageActivity; any other
                        // context throws ClassCastException here.
                        CommDetailImageActivity imgView = (CommDetailImageActivity)mContext;
                        imgView.setMainCurrentItem(item+position*5);
                        // The offset is slot × 58dp − 116dp: slot 0 gives −116dp, slot 2 gives 0,
                        // and slot 4 gives +116dp, measured from the centered middle slot.
                        imgView.setRedboxLocation(imgView.preBoxLocation, item*dipToPx(mContext, 58) + dipToPx(mContext, -116));
                        imgView.preItem = (item+position*5);
                    }
                });
            }
            smallImage.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(mContext, 58), dipToPx(mContext, 58)));
            smallImage.setAdjustViewBounds(true);
            smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
            int padding = dipToPx(mContext, 3);
            smallImage.setPadding(padding, padding, padding, padding);
            smallImageLinear.addView(smallImage, 0);
        }
        smallImageLinear.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        smallImageLinear.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        smallImageFrame.addView(smallImageLinear);
        smallImageFrame.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM));

        ((ViewPager)pager).addView(smallImageFrame, 0);
        return smallImageFrame;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager)pager).removeView((View)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view==obj;
    }

    private int dipToPx(Context context, float dip) {
        // Converts using the screen density and truncates toward zero.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        return (int) px;
    }
}
