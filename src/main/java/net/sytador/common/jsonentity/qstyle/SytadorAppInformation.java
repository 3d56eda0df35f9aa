package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

/**
 * GetShoppingAppInformation answer, and the "PMNoticeInfo" of any answer: cache reset, an
 * emergency message with its type and URL, the latest app version and a floating event.
 */
public class SytadorAppInformation {
    @SerializedName("reset_cache")
    private boolean resetCache;
    @SerializedName("message")
    private String message;
    @SerializedName("url")
    private String url;
    /**
     * "Exit" closes the app after the message.
     */
    @SerializedName("type")
    private String type;
    /**
     * Latest version, e.g. "1.2.3".
     */
    @SerializedName("version")
    private String version;
    @SerializedName("event_info")
    private FloatingEventInfoData eventInfo;

    public boolean isResetCache() {
        return resetCache;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public FloatingEventInfoData getEventInfo() {
        return eventInfo;
    }
}
