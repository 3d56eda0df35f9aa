/*
 * Read-only holder for a banner's image source, link and title, filled by Gson from the ImageSrc,
 * ConnectURL and Title keys; absent keys stay null.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

public class BottomBanner {

    @SerializedName("ImageSrc")
    private String imageSrc;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("Title")
    private String title;


    public String getImageSrc() {
        return imageSrc;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getTitle() {
        return title;
    }
}
