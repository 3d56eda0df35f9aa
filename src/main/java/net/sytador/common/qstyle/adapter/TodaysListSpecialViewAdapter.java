/*
 * Supplies a list with up to twenty special banner rows, each built in code rather than inflated.
 * A row is a 156x72 dp banner box holding the image and an overlay frame, with a title of at most
 * two lines below it. getView reuses a row through its tag and hands it the item for its position;
 * the row then loads the banner through the shared Universal Image Loader and sets the title text.
 * setData only replaces the backing list, so the caller has to call notifyDataSetChanged for the
 * list to redraw.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.TodaysSpecialViewData;
import net.sytador.common.utils.QstyleUtils;

/**
 *  Today's View Adapter
 */
public class TodaysListSpecialViewAdapter extends BaseAdapter  {

    private Context mContext;
    private ArrayList<TodaysSpecialViewData.TodaysSpecialData> list;

    public TodaysListSpecialViewAdapter(Context context, TodaysSpecialViewData items) {
        this.mContext = context;
        list = items.getItem_list();
    }

    public void setData(TodaysSpecialViewData items) {
        list = items.getItem_list();
    }

    @Override
    public int getCount() {

        // Shows at most twenty rows: 35 items give 20, and 7 items give 7.
        if(list.size() <= 20) {

            return list.size();

        } else {
            return 20;
        }
    }

    @Override
    public Object getItem(int i) {
        // An empty list yields null instead of an item.
        if (list != null && list.size() > 0) {
            return list.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        TodaysSpecialRowItem rowItem = null;

        // A new row stores itself as its tag, so a recycled view is cast straight back to the row
        // without any lookup.
        if(view == null) {
            rowItem = new TodaysSpecialRowItem(mContext);
            view = rowItem;
            view.setTag(rowItem);
        } else {
            rowItem = (TodaysSpecialRowItem)view.getTag();
        }

        // Rebinding on every call replaces the image and title that a recycled row showed for an
        // earlier position.
        rowItem.setData(list.get(i));

        return view;
    }

    public class TodaysSpecialRowItem extends LinearLayout {

        private ImageView mItemIv;
        private TextView mTitleTextView;
        private TodaysSpecialViewData.TodaysSpecialData mItem;

        public TodaysSpecialRowItem(Context context) {
            super(context);
            init();

        }

        /**
         * The item must be stored first, because both display methods read it from mItem.
         */
        private void setData(TodaysSpecialViewData.TodaysSpecialData item) {
            this.mItem = item;
            displayImage();
            displayPrice();

        }

        private void init() {

            setOrientation(LinearLayout.VERTICAL);

            // AbsListView.LayoutParams are used because the row is placed directly into the list
            // view.
            AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            setLayoutParams(linearParams);

            //--------------- LAYOUT SHAPE_DRAWABLE_TODAYS
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(dpToPx(156), dpToPx(72));
            relativeParams.gravity = Gravity.CENTER_HORIZONTAL;
            relativeParams.topMargin = dpToPx(15);

            RelativeLayout imageBox = new RelativeLayout(getContext());
            imageBox.setLayoutParams(relativeParams);
            imageBox.setBackgroundResource(R.drawable.shape_drawable_todays);

            //------- IMAGEVIEW

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(dpToPx(156), dpToPx(72));
            ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            ivParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            mItemIv = new ImageView(getContext());
            // FIT_XY stretches the banner to fill the 156x72 dp area whatever its aspect ratio.
            mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);
            mItemIv.setLayoutParams(ivParams);
            mItemIv.setBackgroundResource(R.drawable.shape_drawable_todays);

            imageBox.addView(mItemIv);

            //------- CONTENTVIEW

            RelativeLayout frame = new RelativeLayout(getContext());
            // Added after the image view, so it is drawn over the image, with the same background
            // drawable.
            frame.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(156), dpToPx(72)));
            frame.setBackgroundResource(R.drawable.shape_drawable_todays);

            imageBox.addView(frame);

            addView(imageBox);

            //------- TEXTVIEW
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(dpToPx(156),LayoutParams.WRAP_CONTENT);
            tvParams.gravity = Gravity.CENTER_HORIZONTAL;
            tvParams.topMargin = dpToPx(5);
            tvParams.bottomMargin = dpToPx(2);

            mTitleTextView = new TextView(getContext());
            mTitleTextView.setTextColor(Color.parseColor("#454545"));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // Long titles are cut to two lines and end with an ellipsis.
            mTitleTextView.setMaxLines(2);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleTextView.setLayoutParams(tvParams);

            addView(mTitleTextView);


        }

        private void displayImage() {
            CommApplication.getUniversalImageLoader().displayImage(mItem.getBannerImg(), mItemIv, this.getTodaysViewDisplayImageOptions());
        }

        /**
         * Puts the item's title, not a price, into the text view under the banner.
         */
        private void displayPrice() {
            mTitleTextView.setText(mItem.getTitle());
        }

        /**
         * A fresh options object is built on each call. resetViewBeforeLoading clears a recycled
         * row's old banner while the placeholder shows, and RGB_565 stores two bytes per pixel
         * with no alpha channel.
         */
        private DisplayImageOptions getTodaysViewDisplayImageOptions() {
            DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.shopping_loading_long)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            return sOptions;
        }
    }

    //-----------------------------------------------------------------
    /**
     *  dp to px
     */
    private int dpToPx(int dp) {
        // Converts density-independent pixels using the adapter's context; every size and margin
        // in the row goes through this method.
        return QstyleUtils.dipToPx(mContext, dp);
    }

}
