/*
 * Builds one square cell view for a search result, choosing a layout by the result's goods type
 * and filling it in. createView inflates the layout and hands it to a type-specific setter. It
 * then calls setContentsBasicInfo, which fills the image, distance, title and price that every
 * inflated layout carries, and attaches a click that passes the item's link URL to the listener.
 * Each type-specific setter ends in setProfile, which loads the seller image as a rounded drawable
 * and makes the profile row open the gallery URL through the same listener. The context and
 * listener come from the constructor and are shared by every view this instance builds.
 */
package net.sytador.common.qstyle.search.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CellItemTextView;

public class SearchSquare {

    /**
     * Receives a URL to open: the item's link URL when the cell is tapped, or the gallery URL when
     * the profile row is tapped.
     */
    public interface MoveLinkPageListener {
        void startPage(String linkUrl);
    }

    /**
     * One loader serves both the main goods image and the profile images.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Used only for profile icons. Images are cached in memory and on disk and fade in over 500
     * ms, and the curator icon is shown while loading, for an empty URI and on failure. RGB_565
     * stores two bytes per pixel and has no alpha channel.
     */
    private DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(false)
            .displayer(new FadeInBitmapDisplayer(500))
            .showImageOnLoading(R.drawable.qstyle_icon_special_curator)
            .showImageForEmptyUri(R.drawable.qstyle_icon_special_curator)
            .showImageOnFail(R.drawable.qstyle_icon_special_curator)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)    // save more memory
            .build();

    private Context mContext;
    private MoveLinkPageListener mListener;

    /**
     * The listener is called on every cell and profile click, so it must be non-null by the time a
     * click happens.
     */
    public SearchSquare(Context context, MoveLinkPageListener listener){
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Returns null for a null item, an empty gdType, or a gdType other than FI, EC, SI or BI, so
     * callers must handle null. displayFlag only controls the flag icon in each layout.
     */
    public View createView(final SytadorSearchAPIResult item, boolean displayFlag) {
        View contentsView = null;
        if (item == null) {
            return null;
        }
        String type = item.getGdType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        // FI and EC share the flyer layout and setter.
        if ("FI".equals(type) || "EC".equals(type)) {
            contentsView = LayoutInflater.from(mContext).inflate(R.layout.item_view_square_market_flyer, null);
            setFlyerInfo(contentsView, item, displayFlag);

        } else if ("SI".equals(type)) {
            contentsView = LayoutInflater.from(mContext).inflate(R.layout.item_view_square_market_flea, null);
            setFleaMarketInfo(contentsView, item, displayFlag);

        } else if ("BI".equals(type)) {
            //경매 gdType = BI, auctionno 존재
            if (item.getAuctionNo() != 0) {
                // A BI item with a non-zero auction number is an auction. setContentsBasicInfo
                // checks the same condition later to hide the distance.
                contentsView = LayoutInflater.from(mContext).inflate(R.layout.item_view_square_market_auction, null);
                setAuctionInfo(contentsView, item, displayFlag);

            } else {
                // A BI item whose auction number is zero is treated as a bulk offer.
                contentsView = LayoutInflater.from(mContext).inflate(R.layout.item_view_square_market_bulk, null);
                setBulkInfo(contentsView, item, displayFlag);
            }
        }

        // Only reached when one of the branches above inflated a layout. The shared fields are
        // filled after the type-specific ones.
        if(contentsView != null){
            setContentsBasicInfo(contentsView, item);

            // The link URL is read from the captured item when the tap happens, not when the view
            // is built.
            contentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getLinkUrl();
                    mListener.startPage(url);
                }
            });
        }

        return contentsView;
    }


    /**
     * Every layout inflated by createView must contain imageView, distanceText, titleText and
     * priceText, since the lookups and casts assume them. An empty image URL skips loading and
     * leaves the layout's own image. The adult-goods flag is passed to the loader.
     */
    private void setContentsBasicInfo(View v, SytadorSearchAPIResult item) {
        SquareImageView imageView = (SquareImageView) v.findViewById(R.id.imageView);
        String imageURL = item.getM4SImageUrl();
        if (!TextUtils.isEmpty(imageURL)) {
            imageLoader.displayImage(v.getContext(), imageURL, imageView,
                    CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }

        TextView distanceTextView = (TextView) v.findViewById(R.id.distanceText);
        String distance = item.getDistance();
        // This is a string comparison, so only exactly "0" hides the distance. For example, "3.2"
        // becomes " ~ 3.2km", while "0.0" would still be shown.
        if (!TextUtils.isEmpty(distance) && !"0".equals(distance)) {
            distanceTextView.setVisibility(View.VISIBLE);
            distance = " ~ " + distance + "km";
            distanceTextView.setText(distance);
        } else {
            distanceTextView.setVisibility(View.GONE);
        }

        // Auction items never show a distance, whatever the check above decided.
        if ("BI".equals(item.getGdType()) && item.getAuctionNo() != 0) {
            distanceTextView.setVisibility(View.GONE);
        }

        TextView titleTextView = (TextView) v.findViewById(R.id.titleText);
        titleTextView.setText(item.getGdNm());

        CellItemTextView priceText = (CellItemTextView) v.findViewById(R.id.priceText);
        // The price is always computed as normal goods, and the sold-out state is passed through
        // to the price view.
        double sellPrice = PriceUtils.calculateSellPrice(v.getContext(), item, PriceUtils.GoodsType.normal);
        priceText.setSellPriceText(sellPrice, item.isSoldOut(), false);
    }

    /**
     * Flyer Section 및 Common
     *
     * @param itemView
     * @param flyer
     */
    private void setFlyerInfo(View itemView, SytadorSearchAPIResult flyer, boolean displayFlag) {
        // The average point is converted to a whole star count by the utility before being set on
        // the bar.
        RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        int starRating = QstyleUtils.getGoodsAvgPointToStarCount(flyer.getGoodsAvgPoint());
        ratingBar.setRating(starRating);

        // Regular and pre-reviews are summed. For example, 4 and 2 give "(6 " followed by the
        // review label and ")".
        int reivewCnt = flyer.getReviewCnt() + flyer.getPreReviewCnt();
        TextView reviewTextView = (TextView) itemView.findViewById(R.id.reviewText);
        String review = "(" + reivewCnt + " " + itemView.getContext().getResources().getString(R.string.total_qsquare_review) + ")";
        reviewTextView.setText(review);

        RelativeLayout wholeLayout = (RelativeLayout) itemView.findViewById(R.id.profile_layout);
        ImageView profileImg = (ImageView) itemView.findViewById(R.id.profile_imageView);
        TextView profileName = (TextView) itemView.findViewById(R.id.profile_nickname);

        ImageView flagIcon = (ImageView) itemView.findViewById(R.id.booking_item_flag);
        // Flyer, auction and bulk cells show their flag icon exactly when displayFlag is set.
        if (displayFlag) {
            flagIcon.setVisibility(View.VISIBLE);
        } else {
            flagIcon.setVisibility(View.GONE);
        }

        setProfile(wholeLayout, profileImg, profileName, flyer);
    }


    /**
     * Flea Section
     *
     * @param itemView
     * @param flea
     */
    private void setFleaMarketInfo(View itemView, SytadorSearchAPIResult flea, boolean displayFlag) {
        //conditionText
        TextView conditionTextView = (TextView) itemView.findViewById(R.id.conditionText);
        ImageView flagIcon = (ImageView) itemView.findViewById(R.id.flea_item_flag);
        // New items get red condition text and used items get grey.
        if (flea.isNewProduct()) {
            conditionTextView.setTextColor(Color.parseColor("#ff3f47"));
            conditionTextView.setText(R.string.search_flea_item_new);

        } else {
            conditionTextView.setTextColor(Color.parseColor("#b1b1b1"));
            conditionTextView.setText(R.string.search_flea_item_used);
        }

        TextView likeTextView = (TextView) itemView.findViewById(R.id.likeText);
        TextView timeTextView = (TextView) itemView.findViewById(R.id.timeText);

        // Both wish count and elapsed time fall back to "0" when empty.
        if (!TextUtils.isEmpty(flea.getWishCount())) {
            likeTextView.setText(flea.getWishCount());
        } else {
            likeTextView.setText("0");
        }

        if (!TextUtils.isEmpty(flea.getElapsedTime())) {
            timeTextView.setText(flea.getElapsedTime());
        } else {
            timeTextView.setText("0");
        }

        // Even with displayFlag set, the icon appears only for a donation (sub type FD) or a
        // bargain item. Donation takes precedence when both apply.
        if (displayFlag) {
            if (!TextUtils.isEmpty(flea.getGdSubType()) && flea.getGdSubType().equals("FD")) {
                flagIcon.setBackgroundResource(R.drawable.img_src_donation);
                flagIcon.setVisibility(View.VISIBLE);
            } else if (flea.isBargainItem()) {
                flagIcon.setBackgroundResource(R.drawable.img_src_sale);
                flagIcon.setVisibility(View.VISIBLE);
            } else {
                flagIcon.setVisibility(View.GONE);
            }
        } else {
            flagIcon.setVisibility(View.GONE);
        }

        RelativeLayout wholeLayout = (RelativeLayout) itemView.findViewById(R.id.profile_layout);
        ImageView profileImg = (ImageView) itemView.findViewById(R.id.profile_imageView);
        TextView profileName = (TextView) itemView.findViewById(R.id.profile_nickname);
        setProfile(wholeLayout, profileImg, profileName, flea);
    }


    /**
     * Auction Section
     *
     * @param itemView
     * @param auction
     */
    private void setAuctionInfo(View itemView, SytadorSearchAPIResult auction, boolean displayFlag) {
        // The bid count is followed by a space and the bids label. The end date is shown exactly
        // as received.
        TextView bidsTextView = (TextView) itemView.findViewById(R.id.bidsText);
        TextView timeTextView = (TextView) itemView.findViewById(R.id.timeText);

        bidsTextView.setText(String.valueOf(auction.getBinndingCnt()) + " " + itemView.getContext().getString(R.string.search_auction_item_bids));
        timeTextView.setText(auction.getAuctionEndDate());

        RelativeLayout wholeLayout = (RelativeLayout) itemView.findViewById(R.id.profile_layout);
        ImageView profileImg = (ImageView) itemView.findViewById(R.id.profile_imageView);
        TextView profileName = (TextView) itemView.findViewById(R.id.profile_nickname);

        ImageView flagIcon = (ImageView) itemView.findViewById(R.id.auction_item_flag);
        if (displayFlag) {
            flagIcon.setVisibility(View.VISIBLE);
        } else {
            flagIcon.setVisibility(View.GONE);
        }

        setProfile(wholeLayout, profileImg, profileName, auction);
    }


    /**
     * Bulk Section
     *
     * @param itemView
     * @param bulk
     */
    private void setBulkInfo(View itemView, SytadorSearchAPIResult bulk, boolean displayFlag) {
        TextView conditionTextView = (TextView) itemView.findViewById(R.id.conditionText);

        // The nego price string must parse as a double; Double.parseDouble throws on null or
        // non-numeric text. A stored rate of 1 or 0 leaves the price unchanged. Any other rate
        // multiplies it before the currency cutting, so a rate of 0.5 on 200 gives 100 before
        // cutting.
        float exchangeRate = PreferenceManager.getInstance(itemView.getContext()).getFloat("currencyExchangeRate");
        double negoPrice = Double.parseDouble(bulk.getNegoAllowPrice());
        if (exchangeRate != 1.0f && exchangeRate != 0.0f) {
            String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
            negoPrice = PriceUtils.priceCuttingCurrency(((double) exchangeRate) * negoPrice, nationCode, 2);
        }

        // The converted price is formatted as currency and inserted into the "over" string
        // resource.
        String costString = String.format(itemView.getContext().getString(R.string.search_bulk_item_over), PriceUtils.getCurrencyPrice(itemView.getContext(), negoPrice));
        conditionTextView.setText(costString);

        RelativeLayout profileLayout = (RelativeLayout) itemView.findViewById(R.id.profile_layout);
        ImageView bulkProfileImg = (ImageView) itemView.findViewById(R.id.profile_imageView);
        TextView bulkProfileName = (TextView) itemView.findViewById(R.id.profile_nickname);

        ImageView flagIcon = (ImageView) itemView.findViewById(R.id.bulk_item_flag);
        if (displayFlag) {
            flagIcon.setVisibility(View.VISIBLE);
        } else {
            flagIcon.setVisibility(View.GONE);
        }

        setProfile(profileLayout, bulkProfileImg, bulkProfileName, bulk);
    }


    /**
     * Set Profile
     *
     * @param wholeLayout 프로필 라인 AND 링크
     * @param profileImg  프로필 이미지
     * @param profileName 프로필 닉네임
     * @param resultData  데이터
     */
    private void setProfile(RelativeLayout wholeLayout, final ImageView profileImg, TextView profileName, final SytadorSearchAPIResult resultData) {
        // An empty path shows the curator icon directly. Otherwise the start, failure and cancel
        // callbacks all reset to that icon. On completion, a non-null bitmap is wrapped in a
        // rounded drawable with a 36 dp corner radius and no margin. The URI is stored as the
        // view's tag even when the bitmap is null.
        String imgPath = resultData.getProfileImg();
        if (!TextUtils.isEmpty(imgPath)) {
            imageLoader.displayImage(imgPath, profileImg, iconOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    profileImg.setImageResource(R.drawable.qstyle_icon_special_curator);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    profileImg.setImageResource(R.drawable.qstyle_icon_special_curator);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        Drawable profileDrawable =
                                new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, QstyleUtils.dipToPx(view.getContext(), 36.0f), 0);
                        profileImg.setImageDrawable(profileDrawable);
                    }
                    profileImg.setTag(imageUri);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    profileImg.setImageResource(R.drawable.qstyle_icon_special_curator);
                }
            });

        } else {
            profileImg.setImageResource(R.drawable.qstyle_icon_special_curator);
        }

        // An empty nickname leaves the layout's default text in place.
        if (!TextUtils.isEmpty(resultData.getNickName())) {
            profileName.setText(resultData.getNickName());
        }

        // This click is on the profile row, separate from the whole-cell click. It opens the
        // gallery URL, not the item link.
        wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.startPage(resultData.getLinkGalleryUrl());
            }
        });
    }

}
