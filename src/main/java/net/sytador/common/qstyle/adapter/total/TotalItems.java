/*
 * Supplies a section of product search results, one row per item in a list of search API results.
 * Binding fills the image, the tagged name, the review count, the retail and sell prices, the
 * delivery tag, the star rating and the seller coupon badge, and it leaves the price math to
 * PriceUtils. Tapping a row builds a goods page URL from the site URL and the goods number and
 * passes it to moveLinkPage, which subclasses define. addMoreItem appends further results to the
 * same list.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public abstract class TotalItems implements TotalContents {

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private Context mContext;
    private List<SytadorSearchAPIResult> mList;

    public TotalItems(Context con, List<SytadorSearchAPIResult> list) {
        mContext = con;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.qstyle_item_search_one, parent, false);
        return new ListTypeViewHolder(view);
    }

    /**
     * Returns null when the list is null or the position is at or past its end, and binding then
     * leaves the row unchanged.
     */
    public SytadorSearchAPIResult getItem(int position) {
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * A null list counts as 0 rows.
     */
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListTypeViewHolder listTypeHolder = (ListTypeViewHolder) holder;
        final SytadorSearchAPIResult bsData = getItem(position);

        if (bsData != null) {
            String imageURL = bsData.getM4SImageUrl();
            if (!TextUtils.isEmpty(imageURL)) {
                // Loads with the app-wide display options and passes the item's adult-goods flag
                // to the loader.
                imageLoader.displayImage(mContext, imageURL, listTypeHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous item's
                // image.
                listTypeHolder.listImage.setImageDrawable(null);
            }

            // The shown count is regular reviews plus pre-reviews, so 3 and 2 give 5 in the
            // goods_review format. A total of 0 hides the text with INVISIBLE, so the row keeps
            // its layout space.
            int reviewCount = bsData.getReviewCnt() + bsData.getPreReviewCnt();
            if (reviewCount == 0) {
                listTypeHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                listTypeHolder.gdReviewCount.setText(String.format(mContext.getResources().getString(R.string.goods_review), reviewCount));
                listTypeHolder.gdReviewCount.setVisibility(View.VISIBLE);
            }

            listTypeHolder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm());

            // Both prices are computed as normal goods; the retail view also receives the sell
            // price, and the sell view also gets the sold-out and auction state.
            double gdRetailPrice = PriceUtils.calculateRetailPrice(mContext, bsData, PriceUtils.GoodsType.normal);
            double gdSellPrice = PriceUtils.calculateSellPrice(mContext, bsData, PriceUtils.GoodsType.normal);

            listTypeHolder.gdRetailPrice.setRetailPriceText(gdRetailPrice, gdSellPrice);
            listTypeHolder.gdSellPrice.setSellPriceText(gdSellPrice, bsData.isSoldOut(), PriceUtils.isAuction(bsData));
            listTypeHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee());

            // The star icon is picked by adding the star count to the zero-star icon's id, so the
            // star drawables must have consecutive resource ids in order of count.
            listTypeHolder.starCount.setImageResource(R.drawable.qsq_icon_star0 + QstyleUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));

            listTypeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The site URL is read at click time, and an empty goods number makes the
                    // click do nothing. For goods number 123 the result is the site URL followed
                    // by /gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123.
                    String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                    if (!TextUtils.isEmpty(bsData.getGdNo())) {
                        String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, bsData.getGdNo());
                        moveLinkPage(url);
                    }
                }
            });

            // 셀러쿠폰 Flag 표시
            if (bsData.isSellerCouponYN()) {
                listTypeHolder.sellerCoupon.setVisibility(View.VISIBLE);
            } else {
                listTypeHolder.sellerCoupon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends in place only when the new list is non-empty and a backing list exists; no view is
     * notified here.
     */
    public void addMoreItem(List<SytadorSearchAPIResult> item) {
        if (item != null && item.size() > 0 && mList != null) {
            mList.addAll(item);
        }
    }

    public abstract void moveLinkPage(String url);

    class ListTypeViewHolder extends ViewHolder {

        RelativeLayout listRelative;
        ImageView listImage, sellerCoupon;
        ImageTextView gdName;
        TextView gdReviewCount;
        CellItemTextView gdRetailPrice, gdSellPrice;
        ShippingPriceTag freeDelivery;
        ImageView starCount;

        public ListTypeViewHolder(View itemView) {
            super(itemView);
            listRelative = (RelativeLayout) itemView.findViewById(R.id.list_relative);
            listImage = (ImageView) itemView.findViewById(R.id.list_image);
            gdName = (ImageTextView) itemView.findViewById(R.id.title_text);
            gdReviewCount = (TextView) itemView.findViewById(R.id.reviewcount_text);
            gdRetailPrice = (CellItemTextView) itemView.findViewById(R.id.retailprice_text);
            gdSellPrice = (CellItemTextView) itemView.findViewById(R.id.sellprice_text);
            freeDelivery = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
            starCount = (ImageView) itemView.findViewById(R.id.star_image);
            sellerCoupon = (ImageView) itemView.findViewById(R.id.seller_coupon);
        }
    }
}
