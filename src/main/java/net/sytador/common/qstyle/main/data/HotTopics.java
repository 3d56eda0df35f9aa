/*
 * Holds one keyword with a goods image and a search link, read by Gson from the Keyword,
 * GoodsImage and SearchURL keys; absent keys stay null.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

public class HotTopics {

    @SerializedName("Keyword")
    private String keyword;

    @SerializedName("GoodsImage")
    private String goodsImage;

    @SerializedName("SearchURL")
    private String searchUrl;


    public String getKeyword() {
        return keyword;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getSearchUrl() {
        return searchUrl;
    }
}
