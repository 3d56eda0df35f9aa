/*
 * Describes one store card: title, description, forum and fellow counts, join link, store image
 * and domain, and three goods slots, each with an image and a URL. Gson fills every field as a
 * string from its annotated key. The getters return those strings untouched except isForumOn,
 * which turns the on/off flag into a boolean.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

public class PopularQstore {
    @SerializedName("StoreTitle")
    private String storeTitle;

    @SerializedName("Description")
    private String description;

    /**
     * Filled from the key LiveForumCount; the field and its getter spell it livForum, without the
     * e.
     */
    @SerializedName("LiveForumCount")
    private String livForumCount;

    @SerializedName("FellowCount")
    private String fellowCount;

    @SerializedName("JoinURL")
    private String joinUrl;

    @SerializedName("GoodsItemImage1")
    private String goodsItemImage1;

    @SerializedName("GoodsItemImage2")
    private String goodsItemImage2;

    @SerializedName("GoodsItemImage3")
    private String goodsItemImage3;

    @SerializedName("GoodsItemURL1")
    private String goodsItemUrl1;

    @SerializedName("GoodsItemURL2")
    private String goodsItemUrl2;

    @SerializedName("GoodsItemURL3")
    private String goodsItemUrl3;

    @SerializedName("StoreImageURL")
    private String storeImageUrl;

    @SerializedName("StoreImageName")
    private String storeImageName;

    @SerializedName("NickName")
    private String nickName;

    @SerializedName("CustNo")
    private String custNo;

    @SerializedName("StoreDomain")
    private String storeDomain;

    @SerializedName("LiveForumOnOff")
    private String liveForumEnable;



    /**
     * Returns the value from the StoreImageURL key, despite the getter's profile wording.
     */
    public String getProfileImageUrl() {
        return storeImageUrl;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getFellowCount() {
        return fellowCount;
    }

    /**
     * Returned as a raw string, unparsed, so it may be null or non-numeric.
     */
    public String getLivForumCount() {
        return livForumCount;
    }

    public String getGoodsItemImage1() {
        return goodsItemImage1;
    }

    public String getGoodsItemImage2() {
        return goodsItemImage2;
    }

    public String getGoodsItemImage3() {
        return goodsItemImage3;
    }

    public String getGoodsItemUrl1() {
        return goodsItemUrl1;
    }

    public String getGoodsItemUrl2() {
        return goodsItemUrl2;
    }

    public String getGoodsItemUrl3() {
        return goodsItemUrl3;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public String getStoreDomain() {
        return storeDomain;
    }

    /**
     * True only when the LiveForumOnOff value is exactly "Y"; null, "N" or "" give false.
     */
    public boolean isForumOn() {
        return "Y".equals(liveForumEnable);
    }
}
