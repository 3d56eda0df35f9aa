/*
 * Holds one live-forum room entry that Gson fills from upper-case keys. Every field, the member
 * count and date included, is kept as an unconverted string.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

public class ThemeLiveForum {
    @SerializedName("ROOM_NM")
    private String roomName;
    @SerializedName("LIVE_FORUM_DT")
    private String liveForumDate;
    @SerializedName("MEMBER_CNT")
    private String memberCount;
    /**
     * Read from the "LIVE_FORUM_ANCHOR" key and returned by getLiveForumUrl.
     */
    @SerializedName("LIVE_FORUM_ANCHOR")
    private String liveForumUrl;
    @SerializedName("BANNER_IMG")
    private String bannerImg;

    public String getBannerImg() {
        return bannerImg;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getLiveForumDate() {
        return liveForumDate;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public String getLiveForumUrl() {
        return liveForumUrl;
    }
}
