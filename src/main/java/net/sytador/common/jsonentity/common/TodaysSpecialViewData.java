/*
 * Gson model of today's special banners: an item count kept as the server's raw string, and a list
 * of entries, each with an id, title, link URL and banner image URL.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysSpecialViewData {

    public static class TodaysSpecialData {
        @SerializedName("sid")
        private String sid;
        @SerializedName("title")
        private String title;
        @SerializedName("connect_url")
        private String connect_url;
        @SerializedName("banner_img")
        private String banner_img;

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getConnectUrl() {
            return connect_url;
        }

        public String getBannerImg() {
            return banner_img;
        }
    }

    /**
     * Left as the server's string with no parsing, and never checked against the size of
     * item_list.
     */
    @SerializedName("item_count")
    private String item_count;

    public String getItem_count() {
        return item_count;
    }

    @SerializedName("item_list")
    private ArrayList<TodaysSpecialData> item_list;

    public ArrayList<TodaysSpecialData> getItem_list() {
        return item_list;
    }
}
