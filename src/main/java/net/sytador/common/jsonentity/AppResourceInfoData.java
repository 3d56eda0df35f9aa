package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The app settings the callers read: the older copy's fields and getters (with the log mode and
 * page patterns of ContentsAppResource), and the members that copy lacks. The bundled
 * ContentsAppInfo/Contents.json fills them.
 */
public class AppResourceInfoData extends net.sytador.common.jsonentity.qstyle.AppResourceInfoData {
    @SerializedName("siteLangCode")
    private String siteLangCode;
    @SerializedName("defaultGeoLatitude")
    private String defaultGeoLatitude;
    @SerializedName("defaultGeoLongitude")
    private String defaultGeoLongitude;
    @SerializedName("checkJavascriptConsole")
    private boolean checkJavascriptConsole;

    /** The site's language code, the fallback of ContentsLanguage.getContentsElement. */
    public String getSiteLangCode() {
        return siteLangCode;
    }

    /** Used by the search when the device reports no location. */
    public String getDefaultGeoLatitude() {
        return defaultGeoLatitude;
    }

    public String getDefaultGeoLongitude() {
        return defaultGeoLongitude;
    }

    /** Whether web pages' console errors are reported, unless the developer setting decides. */
    public boolean isCheckJavascriptConsole() {
        return checkJavascriptConsole;
    }
}
