/*
 * Fills one search-result cell from a SytadorSearchAPIResult. The caller supplies the layout to
 * inflate and a colour for the sales-count text, then calls initCell for each item. initCell sets,
 * in turn, the image and its tags, the computed prices, the name, the shipping tag and the like
 * count. All child views are looked up once in init, so the inflated layout has to contain every
 * id used there.
 */
package net.sytador.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.views.QplayImageView;
import net.sytador.common.utils.PriceUtils;

public class QplaySearchView extends RelativeLayout {

    private QplayImageView mSlideImage;
    private TextView       gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private ShippingPriceTag mShipTag;
    private TextView likeCount;

    private int gdCountTextColor;

    public QplaySearchView(Context context, int resId, int gdCountTextColor) {
        super(context);
        this.init(resId);
        // Assigned after init runs; init does not read it, only setPriceSetting does, so it is in
        // place before any initCell call.
        this.gdCountTextColor = gdCountTextColor;
    }

    public void init(int resId) {
        LayoutInflater.from(getContext()).inflate(resId, this, true);

        this.mSlideImage    = (QplayImageView) findViewById(R.id.slide_image);
        this.gdNameText     = (TextView) findViewById(R.id.gdname_textview);
        this.retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        this.sellPriceText   = (CellItemTextView) findViewById(R.id.sellprice_textview);
        this.gdCountText     = (CellItemTextView) findViewById(R.id.gdcount_textview);
        this.mShipTag       = (ShippingPriceTag) findViewById(R.id.shipTag);
        this.likeCount = (TextView) findViewById(R.id.like_count);
    }

    private void displayImage(SytadorSearchAPIResult currentData) {

        // A null or empty URL also goes to the loader, which then cancels any load still pending
        // for this recycled view and clears the previous item's image. The tags are always set.
        mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());

        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), currentData.isSellerCouponYN(), 2);
    }

    /**
     * Both prices come from PriceUtils for the normal goods type; the retail text gets both
     * values, the sell text gets the sold-out and auction flags, and the sales count uses the
     * constructor's colour.
     */
    private void setPriceSetting(SytadorSearchAPIResult currentData) {
        final double retailPrice = PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
        final double sellPrice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.normal);

         retailPriceText.setRetailPriceText(retailPrice, sellPrice);
         sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut(), PriceUtils.isAuction(currentData));
         gdCountText.setSellCountText(currentData.getMonthContrCnt(), gdCountTextColor);
    }

    public void initCell(final SytadorSearchAPIResult currentData) {
    	displayImage(currentData);
    	setPriceSetting(currentData);
    	gdNameText.setText(currentData.getGdNm());

    	mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee());

        // Both branches set the visibility, so a reused cell never keeps the previous item's like
        // state; a count of zero or less hides the text.
        if(currentData.getRecommendCnt() > 0){
            likeCount.setVisibility(View.VISIBLE);
            // For 1234 likes at rate 95 this gives "1,234(95%)"; the percent sign is appended
            // outside the format string so it needs no escaping, and the grouping separator
            // follows the default locale.
            likeCount.setText(String.format("%,d(%d", currentData.getRecommendCnt(),currentData.getRecommendRate()) + "%)");
        } else {
            likeCount.setVisibility(View.GONE);
        }
    }
}
