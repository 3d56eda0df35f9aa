/*
 * Describes one curator theme card: banner, title and description, view, like and share counts,
 * two goods slots, the curator's profile fields, and live forum and bazaar fields. Gson fills
 * every field as a string from its annotated key. Most getters return those strings untouched; a
 * few turn "Y"-style flags into booleans or replace an empty count with "0" so views can show it
 * directly.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Qstyle 메인 - 큐레이터 추천 - 투데이의 추천 큐레이터 정보.
 */
public class CuratorTheme {

    @SerializedName("MameMonSpecialYn")
    private String mameMonSpecialYn;

    /**
     * The capitalised field name does not matter to Gson here, since the annotation alone sets the
     * JSON key.
     */
    @SerializedName("NickName")
    private String NickName;

    @SerializedName("DisplayYN")
    private String displayYN;

    @SerializedName("GoodsImage1CalSoldOutYN")
    private String goodsImage1CalSoldOutYN;

    @SerializedName("GoodsImage1CalDealPrice")
    private String goodsImage1CalDealPrice;

    @SerializedName("GoodsImage1CalSellPrice")
    private String goodsImage1CalSellPrice;

    /**
     * Filled from the key GoodsImageCalDiscountPrice, which lacks the 1 found in the field name,
     * so the annotation, not the field name, decides what this receives.
     */
    @SerializedName("GoodsImageCalDiscountPrice")
    private String goodsImage1CalDiscountPrice;

    @SerializedName("SID")
    private String sid;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("Title")
    private String title;

    @SerializedName("Desc")
    private String desc;

    @SerializedName("BannerOriental")
    private String bannerOriental;

    @SerializedName("BannerImage")
    private String bannerImage;

    @SerializedName("TodayPageView")
    private String todayPageView;

    @SerializedName("TotalPageView")
    private String totalPageView;

    @SerializedName("LikeCount")
    private String likeCount;

    @SerializedName("GoodsImage1")
    private String goodsImage1;

    @SerializedName("GoodsImage1URL")
    private String goodsImage1Url;

    @SerializedName("GoodsImage1Price")
    private String goodsImage1Price;

    @SerializedName("GoodsImage2")
    private String goodsImage2;

    @SerializedName("GoodsImage2URL")
    private String goodsImage2Url;

    @SerializedName("ProfileImage")
    private String profileImage;

    @SerializedName("PenName")
    private String penName;

    @SerializedName("ShareCount")
    private String shareCount;

    @SerializedName("Grade")
    private String grade;

    @SerializedName("ReviewerType")
    private String reviewerType;

    @SerializedName("ProfileURL")
    private String profileUrl;

    @SerializedName("CustNo")
    private String custNo;

    @SerializedName("LiveBazaarYn")
    private String liveBazaarYn;

    @SerializedName("LiveBazaarItemCount")
    private String liveBazzarItemCount;

    @SerializedName("LiveForumParticipant")
    private String liveForumParticipant;

    @SerializedName("LiveForumDisplayYn")
    private String liveForumDisplayYn;


    public String getMameMonSpecialYn() {
        return mameMonSpecialYn;
    }

    public String getNickName() {
        return NickName;
    }

    /**
     * Returns the raw flag; isDisplay below reduces the same value to a boolean.
     */
    public String getDisplayYN() {
        return displayYN;
    }

    public String getGoodsImage1CalSoldOutYN() {
        return goodsImage1CalSoldOutYN;
    }

    public String getLiveBazaarYn() {
        return liveBazaarYn;
    }

    /**
     * Raw value, which may be null or empty; getBazaarItemCount gives the display form with a "0"
     * fallback.
     */
    public String getLiveBazzarItemCount() {
        return liveBazzarItemCount;
    }

    public String getLiveForumDisplayYn() {
        return liveForumDisplayYn;
    }

    /**
     * Raw participant count; getLiveForumCount returns it with a "0" fallback.
     */
    public String getLiveForumParticipant() {
        return liveForumParticipant;
    }

    /**
     * True only for exactly "Y"; "y", "N", "" and null all give false, and because equals is
     * called on the literal, a null field does not throw.
     */
    public boolean isDisplay() {
        return "Y".equals(displayYN);
    }

    public String getSid() {
        return sid;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBannerOriental() {
        return bannerOriental;
    }

    /**
     * True only when the banner orientation is exactly "VER"; any other value, including null, is
     * treated as not vertical.
     */
    public boolean isVertical() {
        return "VER".equals(bannerOriental);
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getTodayPageView() {
        return todayPageView;
    }

    public String getTotalPageView() {
        return totalPageView;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getGoodsImage1() {
        return goodsImage1;
    }

    public String getGoodsImage1Url() {
        return goodsImage1Url;
    }

    public String getGoodsImage1Price() {
        return goodsImage1Price;
    }

    public String getGoodsImage2() {
        return goodsImage2;
    }

    public String getGoodsImage2Url() {
        return goodsImage2Url;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getPenName() {
        return penName;
    }

    public String getGrade() {
        return grade;
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getCustNo() {
        return custNo;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getGoodsImage1CalDealPrice() {
        return goodsImage1CalDealPrice;
    }

    public String getGoodsImage1CalSellPrice() {
        return goodsImage1CalSellPrice;
    }

    public String getGoodsImage1CalDiscountPrice() {
        return goodsImage1CalDiscountPrice;
    }

    /**
     * Same exact-match rule as isDisplay, applied to the first goods item's sold-out flag.
     */
    public boolean isGoodsImage1ItemSoldOut() {
        return "Y".equals(goodsImage1CalSoldOutYN);
    }

    /**
     * Gives "0" when the bazaar item count is null or empty, otherwise the stored string as is,
     * with no check that it is numeric.
     */
    public String getBazaarItemCount() {
        return TextUtils.isEmpty(liveBazzarItemCount) ? "0" : liveBazzarItemCount;
    }

    /**
     * Same fallback for the forum participant count: null or "" become "0", while "15" stays "15".
     */
    public String getLiveForumCount() {
        return TextUtils.isEmpty(liveForumParticipant) ? "0" : liveForumParticipant;
    }

}
