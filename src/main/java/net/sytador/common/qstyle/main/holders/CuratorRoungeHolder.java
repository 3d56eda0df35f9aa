/*
 * Shows a row of curator lounge products in an expanded grid inside a recycler item, together with
 * a see-all link. bindData stores the list in a field that the inner grid adapter reads on every
 * call, so swapping the list and notifying the adapter refreshes the cells. Each cell shows the
 * affiliate rate and price, the goods name, a sold count or new-arrival label, a sell price, a
 * discount badge and an image. Taps on the see-all text or on a product image build a URL from the
 * site URL and pass it to nextPage, which subclasses implement.
 */
package net.sytador.common.qstyle.main.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.CuratorLounge;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ExpandedGridView;

public abstract class CuratorRoungeHolder extends QBaseRecyclerAdapter implements DataBindable<ArrayList<CuratorLounge>> {

    /**
     * Row type key; it differs from the keys of the other holders in this package (4, 22 and 0).
     */
    public static final int VIEW_TYPE = 10;

    /**
     * Shared with the grid adapter, which reads it in every getCount and getItem call; null reads
     * as an empty grid.
     */
    private ArrayList<CuratorLounge> dataList;
    private RelativeLayout textLayout;
    private ExpandedGridView mGridView;
    private TextView mSeeAllText;
    private CuratorRoungeGridAdapter mAdapter;
    private Context mContext;

    public CuratorRoungeHolder(View view) {
        super(view);

        mContext = view.getContext();
        textLayout = (RelativeLayout) view.findViewById(R.id.curator_lounge_text_layout);
        mGridView = (ExpandedGridView) view.findViewById(R.id.grid_view);
        // An empty StateListDrawable as selector means grid cells show no press highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
        mSeeAllText = (TextView) view.findViewById(R.id.see_all_text);
        mSeeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The site URL is read when the link is tapped, not when the holder is built.
                String siteUrl = CommApplication.sApplicationInfo.getSiteUrl();
                String url = siteUrl + "/gmkt.inc/Mobile/selleraffiliate/default.aspx?banner_no=413815";
                nextPage(url);
            }
        });
    }

    @Override
    public void bindData(ArrayList<CuratorLounge> curatorLounge) {
        dataList = curatorLounge;
        // A null or empty list hides the whole row; textLayout keeps its last visibility, and a
        // later non-empty bind makes both visible again.
        if (dataList != null && dataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            // The adapter is created once per holder; later binds only notify it, which is enough
            // because it reads dataList directly.
            if (mAdapter == null) {
                mAdapter = new CuratorRoungeGridAdapter();
                mGridView.setAdapter(mAdapter);

            } else {
                mAdapter.notifyDataSetChanged();
            }

        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives a full URL from the see-all link and from product image taps; subclasses decide how
     * to open it.
     */
    public abstract void nextPage(String url);

    /**
     * Inner, non-static class, so it reads dataList and mContext and calls nextPage on the
     * enclosing holder.
     */
    private class CuratorRoungeGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public CuratorLounge getItem(int i) {
            return dataList != null ? dataList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View itemView, final ViewGroup viewGroup) {

            final ViewHolder viewHolder;
            // A recycled cell reuses the ViewHolder stored in its tag; a new cell is inflated and
            // its views are looked up only once.
            if (itemView == null) {
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item_curator_rounge, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) itemView.findViewById(R.id.image_view);
                viewHolder.affiliateText = (TextView) itemView.findViewById(R.id.affiliate_text);
                viewHolder.sellerTitle = (TextView) itemView.findViewById(R.id.seller_title);
                viewHolder.soldCount = (TextView) itemView.findViewById(R.id.sold_count);
                viewHolder.priceText = (TextView) itemView.findViewById(R.id.price_text);
                viewHolder.discountFlag = (TextView) itemView.findViewById(R.id.discount_flag);
                // Saves the layout's badge background so it can be restored after a low rate has
                // cleared it with setBackgroundResource(0).
                viewHolder.discountFlagBg = viewHolder.discountFlag.getBackground();
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemView.getTag();
            }

            final CuratorLounge data = getItem(i);
            if (data != null) {

                StringBuilder builder = new StringBuilder();
                // The affiliate line is the rate, a percent sign and the exchange price in
                // parentheses; a rate of 5 gives "5%(" followed by that price and ")".
                builder.append(data.getAffiliateRate()).append("%").append(String.format("(%s)",
                        PriceUtils.getExchangePrice(mContext, data.getAffiliateFinalPrice())));
                viewHolder.affiliateText.setText(builder.toString());

                viewHolder.sellerTitle.setText(data.getGoodsName());

                // A count of 10 or more is shown through the sold-count format string, so 12 is
                // formatted into it; 9 or less shows the new-arrival label instead.
                if (data.getSoldCount() >= 10) {
                    viewHolder.soldCount.setText(String.format(viewGroup.getContext().getString(R.string.list_goods_sold_count), data.getSoldCount()));
                } else {
                    viewHolder.soldCount.setText(R.string.goods_new_arrival);
                }

                // The sell price is computed from the calculated sell price, the calculated
                // discount price and the final price, then formatted as currency.
                double sellPrice = PriceUtils.calculateSellPrice(getContext(), data.getCalSellPrice(), data.getCalDiscountPrice(), data.getGoodsFinalPrice());
                viewHolder.priceText.setText(PriceUtils.getCurrencyPrice(mContext, sellPrice));

                // Rates of 10 or more render as bold digits, "% " and a line break, then "OFF" at
                // the dimension size. For example, 25 gives "25% \nOFF". Below 10, the text
                // and background are cleared.
                if (data.getDiscountRate() >= 10) {
                    SpannableString disRate = new SpannableString(Integer.toString(data.getDiscountRate()));
                    disRate.setSpan(new StyleSpan(Typeface.BOLD), 0, disRate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.discountFlag.setText(disRate);
                    viewHolder.discountFlag.append("% \n");
                    SpannableString offSp = new SpannableString("OFF");
                    offSp.setSpan(new AbsoluteSizeSpan(viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.discountFlag.append(offSp);
                    viewHolder.discountFlag.setBackgroundDrawable(viewHolder.discountFlagBg);
                } else {
                    viewHolder.discountFlag.setText("");
                    viewHolder.discountFlag.setBackgroundResource(0);
                }

                // Options are built for each cell: loading and empty-URI placeholders, memory and
                // disk caching, exact scaling, and RGB_565 bitmaps at two bytes per pixel.
                DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.qsquare_loading_bg)
                        .showImageOnLoading(R.drawable.qsquare_loading_bg)
                        .resetViewBeforeLoading(false)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                String imgPath = data.getGoodsImage();
                displayImage(imgPath, viewHolder.imageView, displayImageOptions);

                // A new listener is set on every bind, so a recycled cell opens its current item;
                // an empty connect URL makes the tap do nothing.
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String siteUrl = CommApplication.sApplicationInfo.getSiteUrl();
                        String url = siteUrl + data.getConnectUrl();

                        if (!TextUtils.isEmpty(data.getConnectUrl())) {
                            nextPage(url);
                        }
                    }
                });
            }

            return itemView;
        }

        /**
         * Holds the views of one cell, looked up once and kept as the cell's tag.
         */
        private class ViewHolder {
            public ImageView imageView;
            public TextView affiliateText;
            public TextView sellerTitle;
            public TextView soldCount;
            public TextView priceText;
            public TextView discountFlag;
            public Drawable discountFlagBg;
        }
    }
}
