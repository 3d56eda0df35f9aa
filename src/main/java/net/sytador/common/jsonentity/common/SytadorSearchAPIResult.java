/*
 * Holds one item from a search response, filled by Gson from the JSON keys named in the
 * @SerializedName annotations. Every field keeps the raw text it was sent; any conversion to a
 * number or boolean happens only when a getter is called. Numeric getters return zero for null or
 * empty text and otherwise parse with Integer.parseInt or Double.parseDouble, while flag getters
 * compare against a fixed letter so a missing value reads as false. Setters store strings
 * unchecked, so a bad value set in code or sent by the server surfaces only when the matching
 * getter runs.
 */
package net.sytador.common.jsonentity.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * Field names differ from the JSON keys in several places, so code that builds or reads the JSON
 * by hand must go by the annotation strings, not the Java names.
 */
public class SytadorSearchAPIResult {

    /**
     * Kept and returned as a string by getGdNo, with no numeric conversion, so leading zeros or
     * letters in the key survive.
     */
    @SerializedName("GD_NO")
    private String gdNo;
    @SerializedName("GD_NM")
    private String gdNm;
    @SerializedName("RETAIL_PRICE")
    private String retailPrice;
    @SerializedName("SELL_PRICE")
    private String sellPrice;
    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;
    /**
     * Mapped to DELIVERY_FEE; getDeleveryFee parses it to a double, and null or empty reads as
     * 0.0.
     */
    @SerializedName("DELIVERY_FEE")
    private String deleveryFee;

    /**
     * Image URL fields are passed through unchanged by their getters; none of them is checked for
     * emptiness here.
     */
    @SerializedName("S_S_IMG_URL")
    private String sSImageUrl;
    @SerializedName("M_S_IMG_URL")
    private String mSImageUrl;
    @SerializedName("M2_S_IMG_URL")
    private String m2SImageUrl;
    @SerializedName("M3_S_IMG_URL")
    private String m3SImageUrl;
    @SerializedName("M4_S_IMG_URL")
    private String m4SImageUrl;
    @SerializedName("L_S_IMG_URL")
    private String largeSImageUrl;

    @SerializedName("LINK_URL")
    private String linkUrl;
    @SerializedName("SOLD_CNT")
    private String soldCnt;
    @SerializedName("IMAGE_BANNER_1")
    private String imageBanner1;
    @SerializedName("IMAGE_BANNER_2")
    private String imageBanner2;
    @SerializedName("IMAGE_BANNER_3")
    private String imageBanner3;
    @SerializedName("GD_TYPE")
    private String gdType;
    @SerializedName("DISPLAY_SDATE")
    private String displaySDate;
    @SerializedName("DISPLAY_EDATE")
    private String displayEDate;
    /**
     * Read only by isNewProduct, which is true when this holds exactly "N"; null, "n" or any other
     * text gives false.
     */
    @SerializedName("GD_OLDNEW_TYPE")
    private String gdOldNewType;

    /**
     * Parsed with Integer.parseInt, so a fractional average such as "4.5" makes getGoodsAvgPoint
     * throw NumberFormatException rather than round.
     */
    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;

    @SerializedName("REVIEW_CNT")
    private String reviewCnt;
    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCnt;
    /**
     * TOTAL_PAGE and TOTAL_CNT arrive on each result item and are parsed per item by their
     * getters.
     */
    @SerializedName("TOTAL_PAGE")
    private String totalPage;
    @SerializedName("GROUP_PRICE")
    private String groupPrice;
    @SerializedName("TOTAL_CNT")
    private String totalCnt;
    @SerializedName("MONTH_CONTR_CNT")
    private String monthContrCnt;

    @SerializedName("IMG_CONTENTS_NO")
    private String imageContentsNo;

    @SerializedName("AUCTION_KIND")
    private String auctionKind;

    @SerializedName("BLIND_TIME")
    private String blindTime;

    @SerializedName("BIDDING_CNT")
    private String binndingCnt;

    @SerializedName("SUCC_BID_POSS_PRICE")
    private String succBidPossPrice;

    @SerializedName("MAX_SUCC_BID_POSS_PRICE")
    private String maxSuccBidPossPrice;

    @SerializedName("NEGO_ALLOW_PRICE")
    private String negoAllowPrice;

    @SerializedName("AUCTION_START_DT")
    private String auctionStartDt;
    @SerializedName("AUCTION_END_DT")
    private String auctionEndDt;

    /**
     * Converted by QMathUtils.parseInt in getAuctionNo, not by the empty check used by the other
     * integer getters.
     */
    @SerializedName("AUCTION_NO")
    private String auctionNo;

    @SerializedName("AUCTION_BENEFIT")
    private String auctionBenefit;

    @SerializedName("BASIS_TYPE")
    private String basisType;

    @SerializedName("TIME_SALE_TIME_ZONE_START_DT")
    private String timeSaleZoneStartDt;
    @SerializedName("TIME_SALE_TIME_ZONE_END_DT")
    private String timeSaleZoneEndDt;
    @SerializedName("TIME_SALE_TIME_ZONE")
    private String timeSaleZone;
    @SerializedName("TIME_SALE_START_DT")
    private String timeSaleStartDt;
    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDt;

    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private String timeSaleDiscountPrice;
    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCnt;
    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCnt;
    @SerializedName("REG_ELAPSED_TIME")
    private String elapsedTime;

    @SerializedName("WISHLIST_CNT")
    private String wishCount;
    @SerializedName("BASIS_MONEY")
    private String basisMoney;
    /**
     * Returned by getAuctionEndDate, which is a different field from auctionEndDt behind
     * getAuctionEndDt; the two getters are not interchangeable.
     */
    @SerializedName("S_AUCTION_END_DT")
    private String sAuctionEndDt;
    /**
     * These CAL_ values stay strings; their getters return them unparsed, unlike getSellPrice and
     * getDiscountPrice, which convert.
     */
    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;
    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;
    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;
    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;
    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;
    /**
     * Kept as raw text from the DISTANCE_QUBE key; getDistance does no parsing or unit handling.
     */
    @SerializedName("DISTANCE_QUBE")
    private String distance;

    @SerializedName("FINAL_PRICE")
    private String finalPrice;

    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYN;

    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYn;

    @SerializedName("CAL_DISCOUNT_RATE")
    private String calDiscountRate;

    @SerializedName("NICKNAME")
    private String nickName;

    @SerializedName("PROFILE_IMG")
    private String profile_img;

    @SerializedName("RECOMMEND_RATE")
    private String recommendRate;

    @SerializedName("RECOMMEND_CNT")
    private String recommendCnt;

    @SerializedName("SHOPPING_TALK_CNT")
    private String shoppingTalkCnt;

    @SerializedName("LINK_GALLERY_URL")
    private String linkGalleryUrl;

    @SerializedName("GD_SUB_TYPE")
    private String gdSubType;

    @SerializedName("BARGAIN_ITEM_YN")
    private String bargainItemYN;

    public String getCalDealPrice() {
        return calDealPrice;
    }

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Returns sAuctionEndDt (key S_AUCTION_END_DT), not auctionEndDt; use getAuctionEndDt for the
     * AUCTION_END_DT key.
     */
    public String getAuctionEndDate() {
        return sAuctionEndDt;
    }

    public String getNegoAllowPrice() {
        return negoAllowPrice;
    }

    /**
     * Delegates parsing to QMathUtils.parseInt, so its result for null, empty or non-numeric text
     * is whatever that helper gives.
     */
    public int getAuctionNo() {
        return QMathUtils.parseInt(auctionNo);
    }

    /**
     * Equality is tested on the literal, so a null gdOldNewType yields false without throwing.
     */
    public boolean isNewProduct() {
        return "N".equals(gdOldNewType);
    }

    /**
     * TextUtils.isEmpty is true for null and for "", both giving 0.0; "12000" gives 12000.0, but
     * "12,000" or "   " passes the check and then throws NumberFormatException.
     */
    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0.0;
    }

    /**
     * True only for exactly "Y"; "y", "N" and null all give false.
     */
    public boolean isSellerCouponYN() {
        return "Y".equals(sellerCouponYN);
    }

    public boolean isAdultGoods() {
        return "Y".equals(adultGoodsYn);
    }

    public void setRecommendRate(String recommendRate){this.recommendRate = recommendRate;}

    /**
     * "85" gives 85 and "" or null gives 0; "85.5" throws NumberFormatException because
     * Integer.parseInt accepts no decimal point.
     */
    public int getRecommendRate() {
        return !TextUtils.isEmpty(recommendRate) ? Integer.parseInt(recommendRate) : 0;
    }

    public void setRecommendCnt(String recommendCnt){this.recommendCnt = recommendCnt;}

    public int getRecommendCnt() {
        return !TextUtils.isEmpty(recommendCnt) ? Integer.parseInt(recommendCnt) : 0;
    }
    /**
     * Same pattern as getRecommendCnt: zero for null or empty text, otherwise an integer parse
     * that throws on non-numeric text.
     */
    public int getShoppingTalkCnt() {return !TextUtils.isEmpty(shoppingTalkCnt) ? Integer.parseInt(shoppingTalkCnt) : 0;}

    public void setDeliveryFlag(String deliveryFlag){this.deliveryFlag = deliveryFlag;}

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getBasisType() {
        return basisType;
    }

    public String getTimeSaleStartDt() {
        return timeSaleStartDt;
    }

    public String getTimeSaleEndDt() {
        return timeSaleEndDt;
    }

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    /**
     * The price getters share one rule: empty or null reads as 0.0, so a missing price and a real
     * zero price look the same to callers.
     */
    public double getRetailPrice() {
        return !TextUtils.isEmpty(retailPrice) ? Double.parseDouble(retailPrice) : 0.0;
    }

    public double getSellPrice() {
        return !TextUtils.isEmpty(sellPrice) ? Double.parseDouble(sellPrice) : 0.0;
    }

    public double getDiscountPrice() {
        return !TextUtils.isEmpty(discountPrice) ? Double.parseDouble(discountPrice) : 0.0;
    }

    public double getDeleveryFee() {
        return !TextUtils.isEmpty(deleveryFee) ? Double.parseDouble(deleveryFee) : 0.0;
    }

    public String getsSImageUrl() {
        return sSImageUrl;
    }

    public String getmSImageUrl() {
        return mSImageUrl;
    }

    public String getM2SImageUrl() {
        return m2SImageUrl;
    }
    public String getM3SImageUrl() {
        return m3SImageUrl;
    }
    public String getM4SImageUrl() {
        return m4SImageUrl;
    }
    public String getLargeSImageUrl() { return largeSImageUrl; }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Any value beyond the int range, such as "3000000000", throws NumberFormatException instead
     * of wrapping.
     */
    public int getSoldCnt() {
        return !TextUtils.isEmpty(soldCnt) ? Integer.parseInt(soldCnt) : 0;
    }

    public String getImageBanner1() {
        return imageBanner1;
    }

    public String getImageBanner2() {
        return imageBanner2;
    }

    public String getImageBanner3() {
        return imageBanner3;
    }

    public String getGdType() {
        return gdType;
    }

    public String getDisplaySDate() {
        return displaySDate;
    }

    public String getDisplayEDate() {
        return displayEDate;
    }

    public int getGoodsAvgPoint() {
        return !TextUtils.isEmpty(goodsAvgPoint) ? Integer.parseInt(goodsAvgPoint) : 0;
    }

    public int getReviewCnt() {
        return !TextUtils.isEmpty(reviewCnt) ? Integer.parseInt(reviewCnt) : 0;
    }

    public int getPreReviewCnt() {
        return !TextUtils.isEmpty(preReviewCnt) ? Integer.parseInt(preReviewCnt) : 0;
    }

    public int getTotalPage() {
        return !TextUtils.isEmpty(totalPage) ? Integer.parseInt(totalPage) : 0;
    }

    /**
     * Returns a boxed Double; the 0.0 fallback is autoboxed, so this method never returns null
     * even when groupPrice is missing.
     */
    public Double getGroupPrice() {
        return !TextUtils.isEmpty(groupPrice) ? Double.parseDouble(groupPrice) : 0.0;
    }

    public int getTotalCnt() {
        return !TextUtils.isEmpty(totalCnt) ? Integer.parseInt(totalCnt) : 0;
    }

    public int getMonthContrCnt() {
        return !TextUtils.isEmpty(monthContrCnt) ? Integer.parseInt(monthContrCnt) : 0;
    }

    public String getImageContentsNo() {
        return imageContentsNo;
    }

    public String getAuctionKind() {
        return auctionKind;
    }

    /**
     * Converted to an int with the same zero-for-empty rule; the unit of the number is not
     * interpreted here.
     */
    public int getBlindTime() {
        return !TextUtils.isEmpty(blindTime) ? Integer.parseInt(blindTime) : 0;
    }

    /**
     * Reads the BIDDING_CNT value; empty or null counts as 0 bids.
     */
    public int getBinndingCnt() {
        return !TextUtils.isEmpty(binndingCnt) ? Integer.parseInt(binndingCnt) : 0;
    }

    /**
     * Both bid price getters fall back to 0.0, so callers cannot tell an absent limit from a zero
     * one.
     */
    public double getSuccBidPossPrice() {
        return !TextUtils.isEmpty(succBidPossPrice) ? Double.parseDouble(succBidPossPrice) : 0.0;
    }

    public double getMaxSuccBidPossPrice() {
        return !TextUtils.isEmpty(maxSuccBidPossPrice) ? Double.parseDouble(maxSuccBidPossPrice) : 0.0;
    }

    public String getAuctionStartDt() {
        return auctionStartDt;
    }

    public String getAuctionEndDt() {
        return auctionEndDt;
    }

    public String getAuctionBenefit() {
        return auctionBenefit;
    }

    /**
     * Setters take the same string form the JSON carries, so numbers must be passed as text, for
     * example setSellPrice("15000"), for the getters to parse them.
     */
    public void setGdNo(String gdNo) {
        this.gdNo = gdNo;
    }

    public void setGdNm(String gdNm) {
        this.gdNm = gdNm;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDeleveryFee(String deleveryFee) {
        this.deleveryFee = deleveryFee;
    }

    public void setsSImageUrl(String sSImageUrl) {
        this.sSImageUrl = sSImageUrl;
    }

    public void setmSImageUrl(String mSImageUrl) {
        this.mSImageUrl = mSImageUrl;
    }

    public void setM2SImageUrl(String m2SImageUrl) {this.m2SImageUrl = m2SImageUrl;}
    public void setM3SImageUrl(String m3SImageUrl) {this.m3SImageUrl = m3SImageUrl;}
    public void setLargeSImageUrl(String largeSImageUrl) { this.largeSImageUrl = largeSImageUrl; }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSoldCnt(String soldCnt) {
        this.soldCnt = soldCnt;
    }

    public void setImageBanner1(String imageBanner1) {
        this.imageBanner1 = imageBanner1;
    }

    public void setImageBanner2(String imageBanner2) {
        this.imageBanner2 = imageBanner2;
    }

    public void setImageBanner3(String imageBanner3) {
        this.imageBanner3 = imageBanner3;
    }

    public void setGdType(String gdType) {
        this.gdType = gdType;
    }

    public void setDisplaySDate(String displaySDate) {
        this.displaySDate = displaySDate;
    }

    public void setDisplayEDate(String displayEDate) {
        this.displayEDate = displayEDate;
    }

    public void setGoodsAvgPoint(String goodsAvgPoint) { this.goodsAvgPoint = goodsAvgPoint; }

    public void setReviewCnt(String reviewCnt) {
        this.reviewCnt = reviewCnt;
    }

    public void setPreReviewCnt(String preReviewCnt) {
        this.preReviewCnt = preReviewCnt;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Stored unchecked; an invalid string only fails later inside getGroupPrice.
     */
    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }

    public void setMonthContrCnt(String monthContrCnt) {
        this.monthContrCnt = monthContrCnt;
    }

    public void setImageContentsNo(String imageContentsNo) {
        this.imageContentsNo = imageContentsNo;
    }

    public void setAuctionKind(String auctionKind) {
        this.auctionKind = auctionKind;
    }

    public void setBlindTime(String blindTime) {
        this.blindTime = blindTime;
    }

    public void setBinndingCnt(String binndingCnt) {
        this.binndingCnt = binndingCnt;
    }

    public void setSuccBidPossPrice(String succBidPossPrice) {
        this.succBidPossPrice = succBidPossPrice;
    }

    public void setMaxSuccBidPossPrice(String maxSuccBidPossPrice) {
        this.maxSuccBidPossPrice = maxSuccBidPossPrice;
    }

    public void setAuctionStartDt(String auctionStartDt) {
        this.auctionStartDt = auctionStartDt;
    }

    public void setAuctionEndDt(String auctionEndDt) {
        this.auctionEndDt = auctionEndDt;
    }

    public void setAuctionBenefit(String auctionBenefit) {
        this.auctionBenefit = auctionBenefit;
    }

    public void setTimeSaleStartDt(String timeSaleStartDt) {
        this.timeSaleStartDt = timeSaleStartDt;
    }

    public void setTimeSaleEndDt(String timeSaleEndDt) {
        this.timeSaleEndDt = timeSaleEndDt;
    }

    public void setBasisType(String basisType) {
        this.basisType = basisType;
    }

    /**
     * Parsed to a double with the zero fallback, while the two time-sale count getters below
     * return their raw strings unparsed.
     */
    public double getTimeSaleDiscountPrice() {
        return !TextUtils.isEmpty(timeSaleDiscountPrice) ? Double.parseDouble(timeSaleDiscountPrice) : 0.0;
    }

    /**
     * Returned as text, so callers doing arithmetic must parse it themselves and handle null.
     */
    public String getTimeSaleLimitRemainCnt() {
        return timeSaleLimitRemainCnt;
    }

    public String getTimeSaleLimitCnt() {
        return timeSaleLimitCnt;
    }

    /**
     * REG_ELAPSED_TIME is handed back verbatim; no time arithmetic is done on it here.
     */
    public String getElapsedTime() {
        return elapsedTime;
    }

    /**
     * Unlike the other counts, the wishlist count stays a string and may be null.
     */
    public String getWishCount() {
        return wishCount;
    }

    /**
     * Sold-out state comes only from CAL_SOLD_OUT_YN equal to "Y"; null or any other value reads
     * as not sold out.
     */
    public boolean isSoldOut() {
        return "Y".equals(calSoldOutYn);
    }

    /**
     * Uses QMathUtils.parseInt like getAuctionNo, not the TextUtils check used by getRecommendRate
     * and the other counts.
     */
    public int getCalDiscountRate() {
        return QMathUtils.parseInt(calDiscountRate);
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the PROFILE_IMG value as received, possibly null.
     */
    public String getProfileImg(){return profile_img;}

    public String getLinkGalleryUrl(){return linkGalleryUrl;}

    public String getGdSubType(){return gdSubType;}

    /**
     * True only for exactly "Y" in BARGAIN_ITEM_YN; a missing key deserializes to null and reads
     * as false.
     */
    public boolean isBargainItem(){return "Y".equals(bargainItemYN);}
}
