/*
 * Builds one cell of a best-seller slide from a search result, inflating its layout once in the
 * constructor and refilling it on each initCell call. initCell loads the product image, writes the
 * prices, sales count, shipping tag and like count, then chooses between two looks by position.
 * The first bestValueSize positions get a tinted background and the best-value selection border,
 * while later ones show a rank counted from the end of that block. The selection border and click
 * icon appear only when the cell's goods number equals the selected one, and the image loader is
 * fetched once from the application and kept for every rebind.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class QplayBestSellerView extends RelativeLayout {

    /**
     * Number of leading positions drawn as best-value entries; zero or less means none are.
     */
    private int bestValueSize;
    private RelativeLayout background;
    private RelativeLayout rootRelative;
    private ImageView clickIcon;
    private ImageView mSlideImage;
    private TextView sildeNumberText;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private TextView likeCount;
    private ShippingPriceTag mShipTag;

    private Qoo10ImageLoader imageLoader;

    public QplayBestSellerView(Context context, int bestValueSize) {
        super(context);
        this.bestValueSize = bestValueSize;

        imageLoader = CommApplication.getUniversalImageLoader();

        init();
    }

    private void init() {
        // Attaching to this view with true makes the layout's children descendants of this cell,
        // so the findViewById calls below resolve against it.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_best_seller_qplay, this, true);

        background = (RelativeLayout) findViewById(R.id.best_seller_background);
        rootRelative = (RelativeLayout) findViewById(R.id.best_seller_slide_root);
        clickIcon = (ImageView) findViewById(R.id.bs_item_clicked_image);
        mSlideImage = (ImageView) findViewById(R.id.bs_slide_image);
        sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);
        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        likeCount = (TextView) findViewById(R.id.like_count);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
    }

    /*
     * displayImage
     */
    private void displayImage(String imageUrl, boolean isAdultGoods) {
        // An empty or null URL cancels any load still pending for this view and clears it, so no
        // earlier picture remains or arrives later.
        if (TextUtils.isEmpty(imageUrl)) {
            imageLoader.cancelDisplayTask(mSlideImage);
            mSlideImage.setImageDrawable(null);
            return;
        }

        imageLoader.displayImage(getContext(), imageUrl, this.mSlideImage, CommApplication.getUniversalDisplayImageOptions(), isAdultGoods);
    }

    /*
     * set BestSellerView highlight.
     */
    private void setSelectedItem(String selectedItemNo, String currentItemNo, int backgroundborder) {
        // currentItemNo is the receiver, so it must not be null; a null selectedItemNo simply
        // leaves the cell unselected.
        if (currentItemNo.equals(selectedItemNo)) {
            rootRelative.setBackgroundResource(backgroundborder);
            clickIcon.setVisibility(View.VISIBLE);
        } else {
            // Resource id 0 removes the border, so a recycled cell that was selected earlier loses
            // it.
            rootRelative.setBackgroundResource(0);
            clickIcon.setVisibility(View.GONE);
        }
    }

    private void setPriceSetting(SytadorSearchAPIResult currentData) {

        //price
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.normal);

        retailPriceText.setRetailPriceText(retailPrice, sellPrice);

        boolean isAuction = PriceUtils.isAuction(currentData);
        sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut(), isAuction);

        //sellcount
        gdCountText.setSellCountText(currentData.getMonthContrCnt(), R.color.qstyle_basic_color);

        //ship type tag
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee());

        //like count
        if (currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(VISIBLE);
            // %,d groups digits by the default locale, for example 12345 shows as 12,345 in an
            // English locale.
            likeCount.setText(String.format("%,d", currentData.getRecommendCnt()));
        } else {
            likeCount.setVisibility(GONE);
        }
    }

    public void initCell(String selectedItemNo, int position, SytadorSearchAPIResult currentData) {
        displayImage(currentData.getmSImageUrl(), currentData.isAdultGoods());

        setPriceSetting(currentData);

        gdNameText.setText(currentData.getGdNm());

        // Positions are zero-based: with bestValueSize 3, positions 0, 1 and 2 take this branch
        // since 3 >= position + 1.
        if (bestValueSize >= (position + 1) && bestValueSize > 0) {
            background.setBackgroundColor(getContext().getResources().getColor(R.color.light_purple));
            sildeNumberText.setVisibility(View.GONE);
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.drawable.qstyle_list_best_value_checked);
        } else {
            background.setBackgroundColor(0);
            sildeNumberText.setVisibility(View.VISIBLE);
            // Numbering restarts after the best-value block: with bestValueSize 3, position 3
            // shows 1 and position 5 shows 3; with bestValueSize 0, position 0 shows 1.
            sildeNumberText.setText(Integer.toString(position - bestValueSize + 1));
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.drawable.qstyle_border_selected_item_two);
        }

    }
}
