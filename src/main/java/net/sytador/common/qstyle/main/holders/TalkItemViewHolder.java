/*
 * Fills one recycler row from a search result. bindData loads the image through the base holder's
 * displayImage, formats the counts and price, and builds the discount flag from the retail and
 * sell prices. It also installs a click listener that passes the item's link to the subclass's
 * next. The image options are built once per holder on first use and reused for every later bind.
 */
package net.sytador.common.qstyle.main.holders;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QstyleUtils;

/**
 * One talk item (layout main_item_shopping_talk): image, sell price, a discount flag from 10% on,
 * the monthly sold count (or "new arrival" under 10), likes and talk count. A tap on the item
 * hands its link to next.
 */
public abstract class TalkItemViewHolder extends QBaseRecyclerAdapter {

    private final ImageView mItemImage;
    private final TextView mDiscountText;
    private final TextView mSoldText;
    private final TextView mPriceText;
    private final TextView mReviewCount;
    private final TextView mRecommendCount;
    /**
     * Built lazily by getDisplayOptions and then shared by every bind of this holder.
     */
    private DisplayImageOptions mOptions;

    public TalkItemViewHolder(View itemView) {
        super(itemView);
        mItemImage = (ImageView) itemView.findViewById(R.id.image_view);
        mDiscountText = (TextView) itemView.findViewById(R.id.discount_flag);
        mSoldText = (TextView) itemView.findViewById(R.id.sold_text);
        mPriceText = (TextView) itemView.findViewById(R.id.price_text);
        mReviewCount = (TextView) itemView.findViewById(R.id.review_count);
        mRecommendCount = (TextView) itemView.findViewById(R.id.recommend_text);
    }

    public abstract void next(String url);

    public void bindData(final SytadorSearchAPIResult item) {
        if (item == null) {
            // A null item leaves the row's previous content and click listener in place.
            return;
        }
        displayImage(getContext(), item.getM4SImageUrl(), mItemImage, getDisplayOptions(), item.isAdultGoods());

        int sold = item.getMonthContrCnt();
        // Under 10 sales the new-arrival text is shown. Otherwise the count is grouped in the
        // default locale, so 1234 becomes 1,234 followed by the sold-count string.
        if (sold >= 10) {
            mSoldText.setText(String.format("%,d", sold) + getContext().getString(R.string.goods_sold_count));
        } else {
            mSoldText.setText(R.string.goods_new_arrival);
        }

        // The retail price is only used for the discount rate below; the label shows the sell
        // price.
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
        mPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

        int discountRate = QstyleUtils.discountRateByNation(getContext(), retailPrice, sellPrice);
        // From 10% up the flag is built in parts: for a rate of 25, a bold 25, then % and a line
        // break, then OFF at the dimension's pixel size, all on the price flag background.
        if (discountRate >= 10) {
            SpannableString rate = new SpannableString(Integer.toString(discountRate));
            rate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDiscountText.setText(rate);
            mDiscountText.append("% \n");
            SpannableString off = new SpannableString("OFF");
            off.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, off.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDiscountText.append(off);
            mDiscountText.setBackgroundResource(R.drawable.bg_priceflag);
        } else {
            // Text and background are cleared so a recycled row does not keep another item's flag.
            mDiscountText.setText("");
            mDiscountText.setBackgroundResource(0);
        }

        mRecommendCount.setText(String.format("%,d", item.getRecommendCnt()));
        mReviewCount.setText(String.format("%,d", item.getShoppingTalkCnt()));

        // Replaced on every bind so the listener holds the current item; an empty link does
        // nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getLinkUrl();
                if (!TextUtils.isEmpty(url)) {
                    next(url);
                }
            }
        });
    }

    private DisplayImageOptions getDisplayOptions() {
        if (mOptions == null) {
            // Empty URIs and loading both show the same placeholder; RGB_565 stores no alpha and
            // uses two bytes per pixel.
            mOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.qsquare_loading_bg)
                    .showImageOnLoading(R.drawable.qsquare_loading_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return mOptions;
    }
}
