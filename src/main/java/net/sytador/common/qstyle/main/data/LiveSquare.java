/*
 * Describes one live room with its number, name, links, images, member count and bazaar fields,
 * filled by Gson from string keys. Getters pass values through except the bazaar count, which
 * falls back to "0", and the bazaar flag, which becomes a boolean.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LiveSquare {
    @SerializedName("RoomNo")
    private String roomNo;

    @SerializedName("RoomName")
    private String roomName;

    @SerializedName("LiveForumConnectURL")
    private String liveForumUrl;

    @SerializedName("LiveForumDisplayImage")
    private String liveForumDisplayImage;

    @SerializedName("RegDate")
    private String regDate;

    @SerializedName("SID")
    private String sid;

    @SerializedName("MemberCount")
    private String memberCount;

    @SerializedName("ProfileImage")
    private String profileImage;

    @SerializedName("PenName")
    private String penName;

    @SerializedName("BannerImage")
    private String bannerImage;

    @SerializedName("LiveBazaarYn")
    private String liveBazaarYn;

    @SerializedName("LiveBazaarItemCount")
    private String liveBazaarItemCount;

    @SerializedName("JoinURL")
    private String joinUrl;

    @SerializedName("OwnerCustNo")
    private String custNo;


    public String getJoinUrl() {
        return joinUrl;
    }

    public String getLiveForumUrl() {
        return liveForumUrl;
    }

    public String getBannerImg() {
        return bannerImage;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    /**
     * The date comes from the RegDate key and is returned unparsed, in whatever format the payload
     * uses.
     */
    public String getLiveForumDate() {
        return regDate;
    }

    public String getMemberCount() {
        return memberCount;
    }

    /**
     * Null or "" become "0"; any other string, numeric or not, is returned unchanged.
     */
    public String getLiveBazaarItemCount() {
        return !TextUtils.isEmpty(liveBazaarItemCount) ? liveBazaarItemCount : "0";
    }

    /**
     * True only for an exact "Y"; null or any other value gives false.
     */
    public boolean isLiveBazaar() {
        return "Y".equals(liveBazaarYn);
    }

    public String getProfileImage() {
        return profileImage;
    }

}
