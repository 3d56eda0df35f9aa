/*
 * Holds one item's image, link and price strings, filled by Gson or set directly through the
 * setters. The final price stays a string and is parsed to a double on every read, so a value
 * stored by setFinalPrice is only checked when it is read.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Qflier {

    @SerializedName("ImageSrc")
    private String imageSrc;

    @SerializedName("ConnectURL")
    private String url;

    @SerializedName("FinalPrice")
    private String finalPrice;

    @SerializedName("FinalCalSellPrice")
    private String finalCalSellPrice;

    @SerializedName("FinalCalDiscountPrice")
    private String finalCalDiscountPrice;


    public String getImageSrc() {
        return imageSrc;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null or "" give 0.0, "19900" gives 19900.0, and non-numeric text makes Double.parseDouble
     * throw NumberFormatException.
     */
    public double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0d;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getFinalCalSellPrice() {
        return finalCalSellPrice;
    }

    public String getFinalCalDiscountPrice() {
        return finalCalDiscountPrice;
    }
}
