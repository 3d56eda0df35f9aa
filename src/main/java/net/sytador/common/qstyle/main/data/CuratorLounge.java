/*
 * Describes one recommended product: name, image, link, price strings, affiliate fields, sold
 * count and discount rate. Gson fills the fields as strings; the final price, sold count and
 * discount rate are parsed to numbers when their getters run, with doubleCheck guarding only the
 * price parse.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Qstyle 메인 - 큐레이터 추천 - 라운지 추천상품 정보.
 */
public class CuratorLounge {

    @SerializedName("CalDealPrice")
    private String calDealPrice;

    @SerializedName("CalSellPrice")
    private String calSellPrice;

    @SerializedName("CalDiscountPrice")
    private String calDiscountPrice;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("GoodsName")
    private String goodsName;

    @SerializedName("GoodsImage")
    private String goodsImage;

    @SerializedName("GoodsFinalPrice")
    private String goodsFinalPrice;

    @SerializedName("SoldCount")
    private String soldCount;

    @SerializedName("DiscountRate")
    private String discountRate;

    @SerializedName("AffiliateType")
    private String affiliateType;

    @SerializedName("AffiliateRate")
    private String affiliateRate;

    @SerializedName("AffiliateFinalPrice")
    private String affiliateFinalPrice;


    public String getCalDealPrice() {
        return calDealPrice;
    }

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    /**
     * Returns a boxed Double: "12.5" gives 12.5, while null, "" or "abc" fail doubleCheck and give
     * 0.0, so this getter does not throw on bad input.
     */
    public Double getGoodsFinalPrice() {
        return doubleCheck(goodsFinalPrice) ? !TextUtils.isEmpty(goodsFinalPrice) ? Double.parseDouble(goodsFinalPrice) : 0d : 0d;
    }

    /**
     * Unlike the final price, this parse is unguarded: null or "" give 0, "30" gives 30, and "3.0"
     * throws NumberFormatException.
     */
    public int getSoldCount() {
        return !TextUtils.isEmpty(soldCount) ? Integer.parseInt(soldCount) : 0;
    }

    public int getDiscountRate() {
        return !TextUtils.isEmpty(discountRate) ? Integer.parseInt(discountRate) : 0;
    }

    public String getAffiliateType() {
        return affiliateType;
    }

    public String getAffiliateRate() {
        return affiliateRate;
    }

    public String getAffiliateFinalPrice() {
        return affiliateFinalPrice;
    }

    /**
     * Reports whether Double.parseDouble accepts the value, returning false for null and
     * swallowing the parse exception; strings such as "1e3" or " 7 " count as valid.
     */
    public boolean doubleCheck(String value) {
        boolean isdouble = false;
        if (value == null) {
            return isdouble;
        }
        try {
            Double.parseDouble(value);
            isdouble = true;
        } catch (NumberFormatException nfe) {
        }

        return isdouble;
    }
}
