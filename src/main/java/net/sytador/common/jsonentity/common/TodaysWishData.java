/*
 * Gson model for a JSON array of wished goods. Extending ArrayList lets the array map directly
 * onto this class, one TodaysWishItem per element, holding the goods number, image content number,
 * price and image URL, all as strings.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysWishData extends ArrayList<TodaysWishData.TodaysWishItem> {

    public static class TodaysWishItem {

        @SerializedName("gd_no")
        private String gd_no;
        @SerializedName("img_content_no")
        private String img_content_no;
        /**
         * The price stays as text, so any formatting or arithmetic is left to the caller.
         */
        @SerializedName("sell_price")
        private String sell_price;
        @SerializedName("gd_image")
        private String gd_image;

        public String getGd_no() {
            return gd_no;
        }

        public String getImg_content_no() {
            return img_content_no;
        }

        public String getSell_price() {
            return sell_price;
        }

        public String getGd_image() {
            return gd_image;
        }
    }
}
