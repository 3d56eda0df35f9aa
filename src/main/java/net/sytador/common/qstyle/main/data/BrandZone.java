/*
 * Holds a brand link and image read by Gson from the BrandURL and BrandImage keys; both stay null
 * when the keys are absent.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Qstyle 메인 - 브랜드존 정보.
 */
public class BrandZone {

    @SerializedName("BrandURL")
    private String brandUrl;

    @SerializedName("BrandImage")
    private String brandImage;


    public String getBrandUrl() {
        return brandUrl;
    }

    public String getBrandImage() {
        return brandImage;
    }
}
