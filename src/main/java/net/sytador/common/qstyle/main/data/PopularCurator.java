/*
 * Holds one popular curator's profile image, grade, pen name, link, introduction and follower
 * count, each a string filled by Gson from its annotated key and returned as is.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Qstyle 메인 - 인기 큐레이터 정보.
 */
public class PopularCurator {

    @SerializedName("ProfileImage")
    private String profileImage;

    @SerializedName("Grade")
    private String grade;

    @SerializedName("PenName")
    private String penName;

    @SerializedName("CuratorURL")
    private String curatorUrl;

    @SerializedName("Introduction")
    private String introduction;

    @SerializedName("FollowerCount")
    private String followerCount;


    public String getCuratorUrl() {
        return curatorUrl;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getGrade() {
        return grade;
    }

    public String getPenName() {
        return penName;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * The count is not parsed, so it may be null, empty or non-numeric, and callers that need a
     * number must convert it.
     */
    public String getFollowerCount() {
        return followerCount;
    }
}
