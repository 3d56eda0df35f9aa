/*
 * Gson reads only the "datas" object of the notification payload into EventData and ignores any
 * other key. Every event value stays a String, including the hide-hour count and both dates, so
 * any comparison or arithmetic on them needs parsing first.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

/**
 * The event popup a push notification carries, under "datas", with the event keys of
 * FloatingEventInfoData plus a title and a description.
 */
public class PushNotificationInfoData {
    /**
     * Null when the payload has no "datas" key, in which case none of EventData's getters can be
     * reached, so callers check this first.
     */
    @SerializedName("datas")
    private EventData datas;

    public EventData getDatas() {
        return datas;
    }

    public static class EventData {
        @SerializedName("event_url")
        private String eventUrl;
        @SerializedName("event_banner_image_url")
        private String eventBannerImageUrl;
        /**
         * Kept as text like the dates below; nothing here turns it into a number.
         */
        @SerializedName("event_close_hide_hour")
        private String eventCloseHideHour;
        @SerializedName("event_start_date")
        private String eventStartDate;
        @SerializedName("event_end_date")
        private String eventEndDate;
        @SerializedName("event_title")
        private String eventTitle;
        @SerializedName("event_desc")
        private String eventDesc;

        public String getEventUrl() {
            return eventUrl;
        }

        public String getEventBannerImageUrl() {
            return eventBannerImageUrl;
        }

        public String getEventCloseHideHour() {
            return eventCloseHideHour;
        }

        public String getEventStartDate() {
            return eventStartDate;
        }

        public String getEventEndDate() {
            return eventEndDate;
        }

        public String getEventTitle() {
            return eventTitle;
        }

        public String getEventDesc() {
            return eventDesc;
        }
    }
}
