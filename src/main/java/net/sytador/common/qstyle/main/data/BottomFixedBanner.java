/*
 * Read-only holder filled by Gson from the ImageSrc, ConnectURL and Title keys, with the same
 * shape as BottomBanner but kept as a separate type; any absent key stays null.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

public class BottomFixedBanner {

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
