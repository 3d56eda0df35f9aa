/*
 * Describes one curator with pen name, profile image, description, reviewer type and link, plus
 * three counts that arrive as JSON strings and are turned into ints on each read.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Qstyle 메인 - 셀럽추천 - 핫큐레이터 정보.
 */
public class CategoryPopularCurator {

    @SerializedName("PenName")
    private String penName;

    @SerializedName("ProfileImg")
    private String profileImg;

    @SerializedName("Description")
    private String description;

    @SerializedName("ReviewerType")
    private String reviewerType;

    @SerializedName("ConnectURL")
    private String connectURL;

    @SerializedName("ThemeCount")
    private String themeCount;

    @SerializedName("PostCount")
    private String postCount;

    @SerializedName("FellowCount")
    private String fellowCount;


    public String getPenName() {
        return penName;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getDescription() {
        return description;
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getConnectURL() {
        return connectURL;
    }

    /**
     * Null or empty gives 0, "12" gives 12, and a non-integer such as "1.5" makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getThemeCount() {
        return !TextUtils.isEmpty(themeCount) ? Integer.parseInt(themeCount) : 0;
    }

    /**
     * Parsed the same way as the theme count, again on every call rather than once.
     */
    public int getPostCount() {
        return !TextUtils.isEmpty(postCount) ? Integer.parseInt(postCount) : 0;
    }

    /**
     * Follows the same null, empty and parse rules as the other two counts.
     */
    public int getFellowCount() {
        return !TextUtils.isEmpty(fellowCount) ? Integer.parseInt(fellowCount) : 0;
    }
}
