/*
 * Holds an app's resource settings parsed from JSON by Gson, using the @SerializedName keys, on
 * top of ContentsAppResource. Several getters let values in PreferenceManager take precedence over
 * the parsed ones. The site URL, open API URL and affiliate code are replaced whenever a non-empty
 * test or Sony value is stored. Currency and currency code are copied into preferences on first
 * read and come from there afterwards. Each preference lookup goes through
 * CommApplication.sAppContext, so that context must be set before any of these getters run.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.ContentsAppResource;

public class AppResourceInfoData extends ContentsAppResource {
    @SerializedName("appName")
    private String appName;
    @SerializedName("siteUrl")
    private String siteUrl;
    @SerializedName("siteSSLUrl")
    private String siteSSLUrl;
    /**
     * The JSON key is "mapPosition", but the value is read through getPosition.
     */
    @SerializedName("mapPosition")
    private String position;
    @SerializedName("openApiUrl")
    private String openApiUrl;
    @SerializedName("jaehuId")
    private String jaehuId;
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("trackerAdvId")
    private String trackerAdvId;
    @SerializedName("sytadorAppCode")
    private String sytadorAppCode;
    @SerializedName("currency")
    private String currency;
    @SerializedName("contentsSiteCode")
    private String contentsSiteCode;
    @SerializedName("timeZone")
    private String timeZone;
    @SerializedName("siteCookieDomain")
    private String siteCookieDomain;
    @SerializedName("apiKey")
    private String apiKey;
    @SerializedName("facebookAppID")
    private String facebookAppID;
    @SerializedName("pushServiceType")
    private String pushServiceType;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("blackBerryAppId")
    private String blackBerryAppId;
    @SerializedName("jaehuIdForSony")
    private String jaehuIdForSony;

    public String getAppName() {
        return appName;
    }

    /**
     * A non-empty test URL stored in preferences replaces the parsed siteUrl. An empty or missing
     * one falls back to the JSON value.
     */
    public String getSiteUrl() {
        String testResIp = PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();
        if (TextUtils.isEmpty(testResIp)) {
            return siteUrl;
        } else {
            return PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();
        }
    }

    public String getSiteSSLUrl() {
        return siteSSLUrl;
    }

    /**
     * Picks the API URL the same way getSiteUrl picks the site URL, but from the test API
     * preference.
     */
    public String getOpenApiUrl() {
        String testApiIp = PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestApi();
        if (TextUtils.isEmpty(testApiIp)) {
            return openApiUrl;
        } else {
            return PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestApi();
        }
    }

    /**
     * A non-empty code from getJaehuIdForSnoy wins. Otherwise the parsed value is used, or the one
     * set by setCurrentJaehuId.
     */
    public String getJaehuId() {
        String jaehuIdForSnoy = PreferenceManager.getInstance(CommApplication.sAppContext).getJaehuIdForSnoy();
        if (TextUtils.isEmpty(jaehuIdForSnoy)) {
            return jaehuId;
        } else {
            return jaehuIdForSnoy;
        }
    }

    /**
     * The first read with nothing stored seeds "currentCurrencyCode" with the parsed value. For
     * example, an empty store and a parsed "USD" give "USD", and "USD" is saved. Later reads
     * return the stored value even if the JSON changes, until setCurrencyCode overwrites it.
     */
    public String getCurrencyCode() {
        String currCode = PreferenceManager.getInstance(CommApplication.sAppContext).getString("currentCurrencyCode");

        if (TextUtils.isEmpty(currCode)) {
            PreferenceManager.getInstance(CommApplication.sAppContext).putString("currentCurrencyCode", currencyCode);
            currCode = currencyCode;
        }

        return currCode;
    }

    /**
     * Writes the preference and the field together, so the next getCurrencyCode returns this
     * value.
     */
    public void setCurrencyCode(String _currencyCode) {
        PreferenceManager.getInstance(CommApplication.sAppContext).putString("currentCurrencyCode", _currencyCode);
        this.currencyCode = _currencyCode;
    }

    public String getTrackerAdvId() {
        return trackerAdvId;
    }

    public String getSytadorAppCode() {
        return sytadorAppCode;
    }

    /**
     * Same seed-then-read rule as getCurrencyCode, but under the "currentCurrency" key.
     */
    public String getCurrency() {
        String currCode = PreferenceManager.getInstance(CommApplication.sAppContext).getString("currentCurrency");

        if (TextUtils.isEmpty(currCode)) {
            PreferenceManager.getInstance(CommApplication.sAppContext).putString("currentCurrency", currency);
            currCode = currency;
        }

        return currCode;
    }

    /**
     * Updates both the stored "currentCurrency" and the field.
     */
    public void setCurrency(String _currency) {
        PreferenceManager.getInstance(CommApplication.sAppContext).putString("currentCurrency", _currency);
        this.currency = _currency;
    }

    public String getContentsSiteCode() {
        return contentsSiteCode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getSiteCookieDomain() {
        return siteCookieDomain;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getFacebookAppID() {
        return facebookAppID;
    }

    public String getPushServiceType() {
        return pushServiceType;
    }

    public void setPushServiceType(String _pushServiceType) {
        this.pushServiceType = _pushServiceType;
    }

    /**
     * Assigns the default into the field on first read, so later calls skip the check. An empty
     * string from JSON is treated like a missing one.
     */
    public String getDeviceType() {
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "Android";
        }
        return deviceType;
    }

    public void setDeviceType(String _deviceType) {
        this.deviceType = _deviceType;
    }

    public String getBlackBerryAppId() {
        return blackBerryAppId;
    }

    public String getJaehuIdForSony() {
        return jaehuIdForSony;
    }

    public String getPosition() {
        return position;
    }

    /**
     * The affiliate code a web page reports; it replaces the parsed jaehuId until the contents are
     * read again. A stored Sony code still wins in getJaehuId.
     */
    public void setCurrentJaehuId(String currentJaehuId) {
        this.jaehuId = currentJaehuId;
    }
}
