/*
 * Shows a product image with a row of small tag icons over it, both built in code rather than
 * inflated. setImage hands the URL to the shared image loader, and initTag clears the icon row,
 * picks a drawable set for the list type, then adds at most one sale-kind icon and an optional
 * shop coupon icon. The drawable fields are state shared between setTagSize and initTag, so the
 * list type is applied before any icon is added.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QCellUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;

public class QplayImageView extends RelativeLayout {
    /**
     * List type codes accepted by setTagSize; any other value leaves the tag drawables as last
     * set, or 0 if never set.
     */
    public static final int TWOLIST = 0;
    public static final int QPLAYLIST = 2;
    Qoo10ImageLoader imageLoader;

    private ImageView mMainImageView;
    private int mTagGroupBuy;
    private int mTagTimeSale;
    private int mTagDailyDeal;
    private int mTagAuction;
    private int mTagLuckyAuction;
    private int mTagShopCoupon;

    private LinearLayout mIconLayout;

    public QplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {

        mMainImageView = new SquareImageView(getContext());
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMainImageView.setLayoutParams(imageParam);
        // getBackground reflects any background given in the XML attributes, so the loading
        // placeholder is only put on the image when this view has none.
        if (getBackground() == null) {
            mMainImageView.setBackgroundResource(R.drawable.qsquare_loading_bg400);
        }
        addView(mMainImageView);

        mIconLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIconLayout.setLayoutParams(param);
        mIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the image, so the icons draw on top of it, placed at the top left by default
        // RelativeLayout rules.
        addView(mIconLayout);
    }

    public void setImage(String path, boolean isAdultGoods) {
        imageLoader.displayImage(getContext(), path, mMainImageView, CommApplication.getUniversalDisplayImageOptions(), isAdultGoods);
    }

    private void setTagSize(int listType) {
        if (listType == QPLAYLIST) {
            mTagGroupBuy = R.drawable.qstyle_tag_groupbuy;
            mTagTimeSale = R.drawable.qstyle_tag_timesale;
            mTagDailyDeal = R.drawable.qstyle_tag_dailydeal;
            mTagAuction = R.drawable.qstyle_tag_auction;
            mTagLuckyAuction = R.drawable.qstyle_tag_luckyauction;
            mTagShopCoupon = R.drawable.shopcoupon_120;
        } else if (listType == TWOLIST) {
            mTagGroupBuy = R.drawable.qstyle_home_item_groupbuy;
            mTagTimeSale = R.drawable.qstyle_home_item_timesale;
            mTagDailyDeal = R.drawable.qstyle_home_item_dailydeal;
            mTagAuction = R.drawable.qstyle_home_item_auction;
            mTagLuckyAuction = R.drawable.qstyle_home_item_lucky_auction;
            mTagShopCoupon = R.drawable.shopcoupon_90;
        }
    }

    public void initTag(String auction, String basisType, boolean isShopCoupon, int listType) {
        // Clearing first keeps icons from piling up when the same view is rebound to another item.
        mIconLayout.removeAllViews();
        setTagSize(listType);

        // An auction item never gets a sale-kind tag, even when basisType is set; of the auction
        // kinds only A01 and A03 have icons.
        if (QCellUtils.isAuctionItem(auction)) {
            if (auction.equals("A01")) {
                addTagIcon(mTagAuction);
            } else if (auction.equals("A03")) {
                addTagIcon(mTagLuckyAuction);
            }
        } else {
            if (!TextUtils.isEmpty(basisType)) {
                // basisType is trimmed before each comparison, so padded values such as "GB "
                // still match; DD and PD share the daily deal icon.
                if (basisType.trim().equals("GB")) {
                    addTagIcon(mTagGroupBuy);
                } else if (basisType.trim().equals("TD")) {
                    addTagIcon(mTagTimeSale);
                } else if (basisType.trim().equals("DD") || basisType.trim().equals("PD")) {
                    addTagIcon(mTagDailyDeal);
                }
            }
        }

        if(isShopCoupon)
            addTagIcon(mTagShopCoupon);
    }

    public void addTagIcon(int iconDrawable) {
        mIconLayout.addView(getTagIcon(iconDrawable));
    }

    private ImageView getTagIcon(int iconDrawable) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconDrawable);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is in raw pixels, so its visual width varies with screen density.
        param.rightMargin = 6;
        icon.setLayoutParams(param);
        return icon;
    }
}
