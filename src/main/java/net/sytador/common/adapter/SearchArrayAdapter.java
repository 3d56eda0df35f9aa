/*
 * Binds search results to list rows, keeping a ViewHolder in each row's tag so that recycled rows
 * skip findViewById. For each row it uses the first non-empty image URL among three sizes and
 * shows the combined review count and a seller-coupon mark. It also shows a tagged title, the
 * retail and sell prices computed by PriceUtils, a delivery tag, and a star image picked by offset
 * from a base drawable id. Each call also appends the row's layout to a list of weak references.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.views.ImageTextView;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class SearchArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    LayoutInflater inflater;
    int resId;
    /**
     * Fetched once when the adapter is created and shared by all rows.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Holds weak references, so entries do not keep row views alive. One entry is added on every
     * getView call, even when the same recycled row is bound again.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    public SearchArrayAdapter(Context con, int textViewResourceId, List<SytadorSearchAPIResult> itemList) {
        super(con, textViewResourceId, itemList);
        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            // Inflated against the parent so its layout params apply, but not attached, because
            // the list adds the returned view itself.
            convertView = inflater.inflate(resId, parent, false);
            mViewHolder = new ViewHolder();

            mViewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.list_relative);
            mViewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
            mViewHolder.gdName = (ImageTextView) convertView.findViewById(R.id.title_text);

            mViewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            mViewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            mViewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            mViewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            mViewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);
            mViewHolder.sellerCoupon = (ImageView) convertView.findViewById(R.id.seller_coupon);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            if(mViewHolder.listImage != null) {
                // Before rebinding, a recycled row shows the loading placeholder, so the previous
                // product's image is not visible while the new one loads.
                mViewHolder.listImage.setImageResource(R.drawable.qsquare_loading_bg);
            }
        }

        SytadorSearchAPIResult bsData = getItem(position);
        String imageURL = bsData.getM4SImageUrl();
        // The fallback order is M4S, then M3S, then M2S. If all three are empty, whatever M2S
        // returned is still passed to the loader.
        if (TextUtils.isEmpty(imageURL)) {
            imageURL = bsData.getM3SImageUrl();
            if (TextUtils.isEmpty(imageURL)) {
                imageURL = bsData.getM2SImageUrl();
            }
        }

        imageLoader.displayImage(getContext(), imageURL, mViewHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());

        // Regular and pre-review counts are added together; for example, 3 + 2 is shown as 5
        // through the goods_review format string. At 0 the view becomes INVISIBLE, which keeps its
        // space in the layout, unlike GONE.
        int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
        if (reviewCnt == 0) {
            mViewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
            mViewHolder.gdReviewCount.setVisibility(View.VISIBLE);
        }

        if (bsData.isSellerCouponYN()) {
            mViewHolder.sellerCoupon.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.sellerCoupon.setVisibility(View.GONE);
        }

        mViewHolder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm());

        // Both prices are computed as normal goods. The retail text is also given the sell price,
        // and the sell text is told whether the item is sold out and whether it is an auction.
        final double retailPrice = PriceUtils.calculateRetailPrice(getContext(), bsData, PriceUtils.GoodsType.normal);
        final double sellPrice = PriceUtils.calculateSellPrice(getContext(), bsData, PriceUtils.GoodsType.normal);
        mViewHolder.gdRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mViewHolder.gdSellPrice.setSellPriceText(sellPrice, bsData.isSoldOut(), PriceUtils.isAuction(bsData));

        mViewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee());
        // star drawables are consecutive resources starting at this id
        mViewHolder.starCount.setImageResource(R.drawable.qsq_icon_star0 + QstyleUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));

        // This adds the list_relative layout, not the whole row.
        mRecycleList.add(new WeakReference<View>(mViewHolder.listRelative));
        return convertView;
    }

    /**
     * One holder per inflated row, filled at inflation and stored as the row's tag.
     */
    public class ViewHolder {
        public RelativeLayout listRelative;
        public ImageButton itemImage;
        public ImageView listImage;
        public ImageTextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ImageView clickedIcon;
        public ShippingPriceTag freeDelivery;
        public ImageView starCount;
        public ImageView sellerCoupon;
    }
}
