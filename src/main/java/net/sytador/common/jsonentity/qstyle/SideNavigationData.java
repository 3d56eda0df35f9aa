/*
 * Gson model of a side menu made of five sections. Each section is read from its own JSON key into
 * a list of SideLinkData entries, each with a banner image, title, header title and link. A
 * section whose key is missing stays null rather than empty, so callers must check each list
 * before use.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SideNavigationData {

    /**
     * Gson matches keys case-sensitively, so "ShortCut" and the other section names must match the
     * JSON exactly.
     */
    @SerializedName("ShortCut")
    private ArrayList<SideLinkData> shortCutList;

    @SerializedName("Event")
    private ArrayList<SideLinkData> eventList;

    @SerializedName("HotTopic")
    private ArrayList<SideLinkData> hotTopicList;

    @SerializedName("CuratorMenu")
    private ArrayList<SideLinkData> curatorMenuList;

    @SerializedName("AD")
    private ArrayList<SideLinkData> adList;

    public ArrayList<SideLinkData> getShortCutList() {
        return shortCutList;
    }

    public ArrayList<SideLinkData> getEventList() {
        return eventList;
    }

    public ArrayList<SideLinkData> getHotTopicList() {
        return hotTopicList;
    }

    public ArrayList<SideLinkData> getCuratorMenuList() {
        return curatorMenuList;
    }

    public ArrayList<SideLinkData> getAdList() {
        return adList;
    }

    /**
     * One menu entry; all four fields are raw strings, and any missing key leaves its field null.
     */
    public static class SideLinkData {

        @SerializedName("image_banner_1")
        private String imageBanner1;
        @SerializedName("title")
        private String title;
        @SerializedName("header_title")
        private String headerTitle;
        @SerializedName("connect_url")
        private String connectUrl;

        public String getHeaderTitle() {
            return headerTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getImageBanner1() {
            return imageBanner1;
        }
    }

}
