/*
 * Carries a banner with a title, description, banner image and three goods slots, each slot having
 * an image path and a link URL, plus group and slot numbers. Gson fills every field from its
 * annotated key, and the getters hand back the raw strings unchanged.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Qstyle 메인 - 셀럽추천 - 뜨는 아이템 정보.
 */
public class CategoryBanner {
    @SerializedName("Title")
    private String title;

    @SerializedName("Desc")
    private String desc;

    @SerializedName("BannerImage")
    private String bannerImage;

    @SerializedName("GoodsImage1")
    private String goodsImage1;

    @SerializedName("GoodsImage2")
    private String goodsImage2;

    @SerializedName("GoodsImage3")
    private String goodsImage3;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("GoodsImage1URL")
    private String goodsImage1Url;

    @SerializedName("GoodsImage2URL")
    private String goodsImage2Url;

    @SerializedName("GoodsImage3URL")
    private String goodsImage3Url;

    @SerializedName("GroupNo")
    private String groupNo;

    @SerializedName("SlotNo")
    private String slotNo;


    public String getTitle() {
        return title;
    }

    /**
     * Exposes the Desc key under a longer getter name; the value is passed through as is.
     */
    public String getDescription() {
        return desc;
    }

    public String getBannerImagePath() {
        return bannerImage;
    }

    public String getGoodsImage1Path() {
        return goodsImage1;
    }

    public String getGoodsImage2Path() {
        return goodsImage2;
    }

    public String getGoodsImage3Path() {
        return goodsImage3;
    }

    /**
     * Slot and group numbers stay strings here, so callers that compare or sort them must parse
     * them first.
     */
    public String getSlotNo() {
        return slotNo;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getGoodsImage1Url() {
        return goodsImage1Url;
    }

    public String getGoodsImage2Url() {
        return goodsImage2Url;
    }

    public String getGoodsImage3Url() {
        return goodsImage3Url;
    }
}
