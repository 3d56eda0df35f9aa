/*
 * Describes one floating event banner as parsed from JSON by Gson: its type, target URL, banner
 * image, display dates, and how many hours it stays hidden after being closed. All fields arrive
 * as strings and there are no setters.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

public class FloatingEventInfoData {
    private final static long serialVersionUID = -3443478126809519894L;

    /**
     * Gives Gson an explicit no-argument constructor to build instances with before it fills the
     * fields.
     */
    public FloatingEventInfoData() {
    }

    @SerializedName("event_type")
    private String eventType;
    @SerializedName("event_url")
    private String eventUrl;
    @SerializedName("event_banner_image_url")
    private String eventBannerImageUrl;
    @SerializedName("event_close_hide_hour")
    private String eventCloseHideHour;
    @SerializedName("event_start_date")
    private String eventStartDate;
    @SerializedName("event_end_date")
    private String eventEndDate;

    public String getEventUrl() {
        return eventUrl;
    }

    public String getEventBannerImageUrl() {
        return eventBannerImageUrl;
    }

    /**
     * The hide period arrives as text and is converted with QMathUtils.parseInt on each call.
     */
    public int getEventCloseHideHour() {
        return QMathUtils.parseInt(eventCloseHideHour);
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventType() {
        return eventType;
    }
}
