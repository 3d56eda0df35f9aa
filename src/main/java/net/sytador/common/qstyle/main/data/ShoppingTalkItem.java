/*
 * Holds one shopping-talk goods entry that Gson fills from JSON keys such as "GoodsName" and
 * "CAL_SOLD_OUT_YN". Every field is kept as the raw string. The count and rate getters convert on
 * each call and map null or empty text to 0, while the CAL_ price fields are returned unconverted.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShoppingTalkItem {

    @SerializedName("ShoppingTalkURL")
    private String shoppingTalkUrl;

    @SerializedName("GoodsImage")
    private String goodsImage;

    @SerializedName("GoodsName")
    private String goodsName;

    @SerializedName("DiscountRate")
    private String discountRate;

    @SerializedName("MonthContrCount")
    private String monthContrCount;

    @SerializedName("FinalPrice")
    private String finalPrice;

    @SerializedName("ShoppingTalkCount")
    private String shoppingTalkCount;

    @SerializedName("RecommentCount")
    private String recommentCount;

    @SerializedName("CTG")
    private String ctg;

    @SerializedName("CAL_DEAL_PRICE")
    private String calDealPrice;
    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;
    @SerializedName("CAL_DISCOUNT_PRICE")
    private String calDiscountPrice;
    @SerializedName("CAL_DISCOUNT_RATE")
    private String calDiscountRate;
    @SerializedName("CAL_SOLD_OUT_YN")
    private String calSoldOutYn;

    public String getShoppingTalkUrl() {
        return shoppingTalkUrl;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Null or "" gives 0. Any other text must be a plain integer, since Integer.parseInt throws
     * NumberFormatException on input like "12.5".
     */
    public int getDiscountRate() {
        return !TextUtils.isEmpty(discountRate) ? Integer.parseInt(discountRate) : 0;
    }

    public int getMonthContrCount() {
        return !TextUtils.isEmpty(monthContrCount) ? Integer.parseInt(monthContrCount) : 0;
    }

    /**
     * doubleCheck screens out null and unparseable text first, so "abc" yields 0.0 rather than
     * throwing. The int 0 literals are widened, so the boxed result is 0.0.
     */
    public Double getFinalPrice() {
        return doubleCheck(finalPrice) ? (!TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0) : 0;
    }

    public int getShoppingTalkCount() {
        return !TextUtils.isEmpty(shoppingTalkCount) ? Integer.parseInt(shoppingTalkCount) : 0;
    }

    public int getRecommentCount() {
        return !TextUtils.isEmpty(recommentCount) ? Integer.parseInt(recommentCount) : 0;
    }

    /**
     * Returns true only if Double.parseDouble accepts the text, e.g. "1500" or "1.5e3". "" gives
     * false, and the null test avoids parseDouble's NullPointerException.
     */
    public boolean doubleCheck(String value) {
        if (value == null) {
            return false;
        }
        try {
            //noinspection ResultOfMethodCallIgnored
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getCtg() {
        return ctg;
    }

    public String getCalDealPrice() {
        return calDealPrice;
    }

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getCalDiscountPrice() {
        return calDiscountPrice;
    }

    public String getCalDiscountRate() {
        return calDiscountRate;
    }

    /**
     * Only the exact string "Y" means sold out; null, "N" or lowercase "y" return false.
     */
    public boolean isSoldOut() {
        return "Y".equals(calSoldOutYn);
    }
}
