package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Today's viewed goods as the web page hands them over (kept in prefs by TodaysViewDataManager).
 * The count stays the text sent; callers parse it.
 */
public class TodaysViewData {

    public static class TodaysViewItem {
        @SerializedName("gd_no")
        private String gd_no;
        @SerializedName("gd_image")
        private String gd_image;
        @SerializedName("sell_price")
        private String sell_price;

        public String getGd_no() {
            return gd_no;
        }

        public String getGd_image() {
            return gd_image;
        }

        public String getSell_price() {
            return sell_price;
        }
    }

    @SerializedName("item_count")
    private String item_count;
    @SerializedName("item_list")
    private ArrayList<TodaysViewItem> item_list;

    public String getItem_count() {
        return item_count;
    }

    public ArrayList<TodaysViewItem> getItem_list() {
        return item_list;
    }
}
