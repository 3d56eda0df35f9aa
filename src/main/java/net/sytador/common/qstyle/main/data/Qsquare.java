/*
 * Holds one item's image, link and price strings, which Gson fills or the setters overwrite. The
 * final price is kept as text and converted to a double each time getFinalPrice runs, so bad text
 * set through setFinalPrice fails only on a later read.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Qsquare {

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
     * Null or "" give 0.0, "4500.5" gives 4500.5, and text such as "free" makes Double.parseDouble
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
