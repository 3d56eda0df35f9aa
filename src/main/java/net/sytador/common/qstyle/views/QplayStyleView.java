/*
 * Fills one slide of a style list from a search result, using a QplayImageView for the picture and
 * its tag icons in the QPLAYLIST drawable set. The layout is inflated once in the constructor, and
 * each initCell call rewrites selection state, image and tags, prices, sales count, name, shipping
 * tag and like count for the given item. The selection border and click icon appear only for the
 * item whose goods number equals selectedItemNo.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class QplayStyleView extends RelativeLayout {

    private RelativeLayout rootRelative;
    private ImageView clickIcon;
    private QplayImageView mSlideImage;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private TextView likeCount;
    private ShippingPriceTag mShipTag;

    public QplayStyleView(Context context) {
        super(context);

        init();
    }

    /* init view */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_item_style_home_slide, this, true);

        rootRelative = (RelativeLayout) findViewById(R.id.style_home_slide);
        clickIcon = (ImageView) findViewById(R.id.item_clicked_image);
        // The layout's bs_slide_image element must be a QplayImageView or this cast fails.
        mSlideImage = (QplayImageView) findViewById(R.id.bs_slide_image);
        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);

        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        likeCount = (TextView) findViewById(R.id.like_count);
    }

    /*
     * displayImage
     */
    private void displayImage(SytadorSearchAPIResult currentData) {
        mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        // initTag clears old icons itself, so calling it on every rebind does not stack tags.
        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), currentData.isSellerCouponYN(), QplayImageView.QPLAYLIST);
    }

    private void setSelectedItem(String selectedItemNo, String currentItemNo) {
        // selectedItemNo is the receiver here, so it must not be null, while a null goods number
        // only leaves the cell unselected.
        if (selectedItemNo.equals(currentItemNo)) {
            rootRelative.setBackgroundResource(R.drawable.qstyle_border_selected_item_two);
            clickIcon.setVisibility(View.VISIBLE);
        } else {
            // Resource id 0 clears a border left over from a previously selected item.
            rootRelative.setBackgroundResource(0);
            clickIcon.setVisibility(View.GONE);
        }

    }

    private boolean setPriceSetting(SytadorSearchAPIResult currentData) {

        //price
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.normal);

        retailPriceText.setRetailPriceText(retailPrice, sellPrice);

        // Sold-out and auction flags go to the sell price label along with the price computed for
        // the normal goods type.
        sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut(), PriceUtils.isAuction(currentData));

        //sellcount
        gdCountText.setSellCountText(currentData.getMonthContrCnt(), R.color.qstyle_basic_color);

        return PriceUtils.isAuction(currentData);
    }

    public void initCell(String selectedItemNo, SytadorSearchAPIResult currentData) {
        setSelectedItem(selectedItemNo, currentData.getGdNo());
        displayImage(currentData);
        setPriceSetting(currentData);

        gdNameText.setText(currentData.getGdNm());

        //ship type tag
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee());

        //like count
        if (currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(VISIBLE);
            likeCount.setText(String.format("%,d", currentData.getRecommendCnt()));
        } else {
            likeCount.setVisibility(GONE);
        }
    }

}
