/*
 * Gson fills shortURL from the "short_url" key and leaves it null when the answer lacks that key.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

/**
 * GetShareShortUrl answer.
 */
public class ShortUrlData {
    @SerializedName("short_url")
    private String shortURL;

    public String getShortURL() {
        return shortURL;
    }
}
