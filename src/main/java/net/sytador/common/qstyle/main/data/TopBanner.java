/*
 * Holds one top banner that Gson fills: an image source, the "ConnectURL" link returned by
 * getContentsUrl, and a title.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

public class TopBanner {

    @SerializedName("ImageSrc")
    private String imageSrc;

    @SerializedName("ConnectURL")
    private String contentsUrl;

    @SerializedName("Title")
    private String title;

    public String getImageSrc() {
        return imageSrc;
    }

    public String getContentsUrl() {
        return contentsUrl;
    }
}
