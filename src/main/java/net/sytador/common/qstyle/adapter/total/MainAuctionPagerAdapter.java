/*
 * Pager adapter that shows at most five auction items from an AuctionItemList as swipeable pages.
 * instantiateItem inflates one page per position, fills in image, title, bid count and price, and
 * wires a click that forwards to clickMoveTab, so concrete subclasses decide where a tap
 * navigates. Each page view is its own key object, which isViewFromObject relies on, and
 * destroyItem removes it and may notify the optional callback set through setDestoryCallBack.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.AuctionItemList;
import net.sytador.common.qstyle.main.holders.AuctionHolder;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.CategoryMarketBar;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;

public abstract class MainAuctionPagerAdapter extends PagerAdapter {
    private AuctionItemList mDataList;
    private Qoo10ImageLoader imageLoader;
    private Context con;
    private AuctionHolder.DestoryCallBack mCallback;

    public MainAuctionPagerAdapter(Context context, AuctionItemList lists) {
        this.con = context;
        this.mDataList = lists;
        this.imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public int getCount() {
        int i = 0;
        if (null != mDataList && mDataList.size() > 0) {
            if (mDataList.size() > 5)
                i = 5;
            else
                i = mDataList.size();
        }
        return i;
    }

    /**
     * No bounds check is done; positions come from the pager and stay below getCount, which never
     * exceeds the list size.
     */
    public AuctionItemList.AuctionItem getItem(int position) {
        if (null != mDataList && mDataList.size() > 0) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand below.
        View itemView = LayoutInflater.from(con).inflate(R.layout.main_item_auction, null);
        ImageView goodsImage = (ImageView) itemView.findViewById(R.id
                .auction_image);
        TextView mTextView = (TextView) itemView.findViewById(R.id.left_time_text);
        TextView mTitleView = (TextView) itemView.findViewById(R.id.aution_title);
        TextView mBidCount = (TextView) itemView.findViewById(R.id.auction_bid_count);
        CellItemTextView mPriceView = (CellItemTextView) itemView.findViewById(R.id.auction_price);
        // The page position is kept as the tag of the time text view.
        mTextView.setTag(position);
        final AuctionItemList.AuctionItem item = getItem(position);
        // When the item is null the view is returned without being added to the container.
        if (null != item) {
            if (!TextUtils.isEmpty(item.getGoodsImage())) {
                imageLoader.displayImage(item.getGoodsImage(), goodsImage, CommApplication.getUniversalDisplayImageOptions());
            }
            String name = item.getGoodsName(con);
            if (!TextUtils.isEmpty(name)) {
                mTitleView.setText(name);
            }
            if (!TextUtils.isEmpty(item.getBidCount())) {
                String wholeString = String.format(con.getResources().getString(R.string.main_auction_bid_count), item.getBidCount());
                SpannableString spString = new SpannableString(wholeString);
                // Colours the first N characters of the formatted text, where N is the length of
                // the bid count; for a count of "12" the first two characters are coloured.
                spString.setSpan(new ForegroundColorSpan(Color.parseColor("#00bb58")), 0, item.getBidCount().length(), 33);
                mBidCount.setText(spString);
            }
            if (!TextUtils.isEmpty(item.getGoodsPrice())) {
                // The price string must be numeric, since Double.parseDouble throws
                // NumberFormatException otherwise; PriceUtils converts it before display.
                double sellPrice = PriceUtils.calculateMainSellPrice(con, Double.parseDouble(item.getGoodsPrice()), "", "");
                mPriceView.setSellPriceText(sellPrice, false, false);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared auctionIndex of CategoryMarketBar chooses the market tab
                    // position, with -1 treated as unset and replaced by 0.
                    if (CategoryMarketBar.auctionIndex != -1) {
                        clickMoveTab(CategoryBar.TabIndex.MARKET, CategoryMarketBar.auctionIndex, item.getLinkUrl());
                    } else {
                        clickMoveTab(CategoryBar.TabIndex.MARKET, 0, item.getLinkUrl());
                    }
                }
            });
            container.addView(itemView);
        }
        return itemView;
    }

    /**
     * Subclasses implement the move to the given tab and position and the opening of the item's
     * link.
     */
    public abstract void clickMoveTab(CategoryBar.TabIndex tabIndex, int pos, String linkUrl);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The callback fires only when exactly two pages exist and one has been set, and it
        // receives the destroyed page's position.
        if (getCount() == 2 && mCallback != null) {
            mCallback.destoryCall(position);
        }
    }

    public void setDestoryCallBack(AuctionHolder.DestoryCallBack mCallback) {
        this.mCallback = mCallback;
    }
}
