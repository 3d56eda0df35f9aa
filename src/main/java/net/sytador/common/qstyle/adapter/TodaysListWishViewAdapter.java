/*
 * Shows wish-list goods two per row in an abstract list adapter, capped at ten rows of twenty
 * items. getView inflates the layout resource passed to the constructor and binds items 2i and
 * 2i+1 of row i into its left and right halves. It loads their images through the shared Universal
 * Image Loader and formats their prices. A tap on either half passes that item's goods number to
 * closeDrawer, which is left to a subclass. Since rows are recycled, each bind that has a left
 * item sets the right half fully: visible with a listener, or invisible with a no-op listener.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.sytador.common.jsonentity.common.TodaysWishData;
import net.sytador.common.utils.PriceUtils;

public abstract class TodaysListWishViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the TodaysWishData object itself; the assignment compiles only because that type is an
     * ArrayList of wish items.
     */
    private ArrayList<TodaysWishData.TodaysWishItem> goodsList;
    private int resourceId;


    /**
     * Given to an empty right half so that a listener left on a recycled row cannot open an item
     * that row no longer shows.
     */
    View.OnClickListener mNoActListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


    /**
     * The list is kept as passed, without a copy. The layout behind resId must supply every view
     * id that getView looks up.
     */
    public TodaysListWishViewAdapter(Context context, TodaysWishData items, int resId) {
        this.mContext = context;
        goodsList = items;
        resourceId = resId;
    }

    public void setData(TodaysWishData items) {
        goodsList = items;
    }

    @Override
    public int getCount() {

        // Two items per row, rounded up and capped at ten rows: 9 items give 4 + 1 = 5 rows, 12
        // give 6, and 30 give 10.
        if(goodsList.size() <= 20) {

            if(goodsList.size() % 2 == 0) {
                return goodsList.size()/2;
            } else {
                return goodsList.size()/2 + 1;
            }
        } else {
            return 10;
        }
    }

    @Override
    public Object getItem(int i) {
        // Indexed by item, not by row; getView passes it the left and right item indices. An empty
        // list gives null.
        if (goodsList != null && goodsList.size() > 0) {
            return goodsList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Row 4, for example, binds items 8 and 9.
        final int leftPosition = i * 2;
        final int rightPosition = i * 2 + 1;

        ViewHolder viewHolder = null;

        if (view == null) {
            // No parent is passed to the inflater, so the root element's layout parameters are
            // dropped.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();

            viewHolder.viewLeft = (LinearLayout) view.findViewById(R.id.todays_view_left);
            viewHolder.viewRight = (LinearLayout) view.findViewById(R.id.todays_view_right);

            viewHolder.viewImageLeftLayout = (RelativeLayout) view.findViewById(R.id.image1_layout);
            viewHolder.viewImageRightLayout = (RelativeLayout) view.findViewById(R.id.image2_layout);

            viewHolder.viewImageLeft = (ImageView) view.findViewById(R.id.todays_view_image1);
            viewHolder.viewPriceLeft = (TextView) view.findViewById(R.id.todays_view_text1);

            viewHolder.viewImageRight = (ImageView) view.findViewById(R.id.todays_view_image2);
            viewHolder.viewPriceRight = (TextView) view.findViewById(R.id.todays_view_text2);

            // Caching the holder in the tag lets a recycled row skip the eight findViewById
            // lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // left
        final TodaysWishData.TodaysWishItem leftItem = (TodaysWishData.TodaysWishItem) getItem(leftPosition);
        // Null only for an empty list, in which case the recycled row is left unchanged.
        if (leftItem != null) {
            displayImage(leftItem.getGd_image(), viewHolder.viewImageLeft);
            displayPrice(leftItem.getSell_price(), viewHolder.viewPriceLeft);

            viewHolder.viewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDrawer(leftItem.getGd_no());
                }
            });

            // right
            if (rightPosition < goodsList.size()) {
                // Only reached when the right index is inside the list; with 5 items, row 2 has
                // right index 5, so it takes the hiding branch instead.
                final TodaysWishData.TodaysWishItem rightItem = (TodaysWishData.TodaysWishItem) getItem(rightPosition);
                if(rightItem != null) {
                    // Both views are made visible again since an earlier bind of this recycled row
                    // may have hidden them.
                    viewHolder.viewImageRightLayout.setVisibility(View.VISIBLE);
                    viewHolder.viewPriceRight.setVisibility(View.VISIBLE);

                    displayImage(rightItem.getGd_image(), viewHolder.viewImageRight);
                    displayPrice(rightItem.getSell_price(), viewHolder.viewPriceRight);

                    viewHolder.viewRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeDrawer(rightItem.getGd_no());
                        }
                    });

                } else {
                    // 실제 아이템이 없는 경우
                    viewHolder.viewRight.setOnClickListener(mNoActListener);
                    viewHolder.viewImageRightLayout.setVisibility(View.INVISIBLE);
                    viewHolder.viewPriceRight.setVisibility(View.INVISIBLE);
                }
            } else {
                // 총 아이템 갯수가 모자라서 널처리
                viewHolder.viewRight.setOnClickListener(mNoActListener);
                // INVISIBLE keeps the hidden views' space in the layout, unlike GONE.
                viewHolder.viewImageRightLayout.setVisibility(View.INVISIBLE);
                viewHolder.viewPriceRight.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    public class ViewHolder {
        public LinearLayout viewLeft;
        public LinearLayout viewRight;

        public RelativeLayout viewImageLeftLayout;
        public RelativeLayout viewImageRightLayout;

        public ImageView viewImageLeft;
        public TextView viewPriceLeft;

        public ImageView viewImageRight;
        public TextView viewPriceRight;
    }

    private void displayImage(String image, ImageView imageView) {
        CommApplication.getUniversalImageLoader().displayImage(image, imageView, this.getTodaysViewDisplayImageOptions());
    }

    private void displayPrice(String price, TextView textView) {
        if(price != null) {
            // "-1" and "-2" are marker values shown as the auction and sold-out labels. Any other
            // value must parse as a double or Double.parseDouble throws. A null price clears the
            // text view.
            if(price.equals("-1")) {
                textView.setText(R.string.auction);
            } else if(price.equals("-2")) {
                textView.setText(R.string.sold_out);
            } else {
                textView.setText(PriceUtils.getCurrencyPrice(mContext, Double.parseDouble(price)));
            }
        } else {
            textView.setText("");
        }
    }

    /**
     * A new options object each call: placeholder while loading, memory and disk caching, exact
     * scaling and two-byte RGB_565 pixels. resetViewBeforeLoading clears the previous image from a
     * recycled half.
     */
    private DisplayImageOptions getTodaysViewDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shopping_all_images_loading280)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return sOptions;
    }

    /**
     * Called with the tapped item's goods number; the subclass decides the action.
     */
    public abstract void closeDrawer(String code);
}
