package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.views.QplayImageView;
import net.sytador.common.utils.PriceUtils;

/**
 * 카테고리 그리드 형태 리스트
 */

public class GalleryItemView extends RelativeLayout {

    private RelativeLayout mRootRelative;
    private QplayImageView mItemImage;
    private TextView mTitle;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private TextView mNumber;
    private ImageView mClickedIcon;

    public GalleryItemView(Context context) {
        super(context);
        init();
    }

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_item_gallery, this, true);
        mRootRelative = (RelativeLayout) findViewById(R.id.list_grid_relative);
        mItemImage = (QplayImageView) findViewById(R.id.item_image_imageButton);
        mTitle = (TextView) findViewById(R.id.gdname_textview);
        mRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_textview);
        mSellPrice = (CellItemTextView) findViewById(R.id.sellprice_textview);
        mNumber = (TextView) findViewById(R.id.item_numbering_textview);
        mClickedIcon = (ImageView) findViewById(R.id.item_clicked_icon);
    }

    public RelativeLayout getmRootRelative() {
        return mRootRelative;
    }

    public TextView getmNumber() {
        return mNumber;
    }

    public ImageView getmClickedIcon() {
        return mClickedIcon;
    }

    private void displayImage(String imageUrl, boolean isAdaultGoods) {
        // A null or empty URL also goes to the loader, which then cancels any load still pending
        // for this view and clears the image of a previous bind (the tags stay visible).
        mItemImage.setImage(imageUrl, isAdaultGoods);
    }

    private void setPriceSetting(SytadorSearchAPIResult item) {
        // Both prices are always computed with the normal goods type, whatever the item is.
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice);
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));
    }

    public enum UseViewType {
        bestSellers, searchItems
    }

    /**
     * item must be a SytadorSearchAPIResult. The type parameter adds no check, so any other type
     * throws ClassCastException at this cast.
     */
    public <T> void initCell(T item, UseViewType viewType) {
        final SytadorSearchAPIResult currentData = (SytadorSearchAPIResult) item;

        mTitle.setText(currentData.getGdNm());

        //itemImage
        displayImage(currentData.getM4SImageUrl(), currentData.isAdultGoods());

        // auctionKind와 옥션 basis_type seller coupon등으로 태깅
        if (viewType == UseViewType.searchItems) {
            mItemImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), currentData.isSellerCouponYN(), 0);
        }

        setPriceSetting(currentData);
    }
}
