/*
 * Gson builds the whole answer in one pass: total_cnt becomes an int, gallery_item a GalleryInfo
 * and theme_list a list of ThemeInfo. Each nested object is matched by its own snake_case keys.
 * Every value is read through a getter only, and none of them is ever set after parsing.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GetPostShareList answer: the user's gallery and one page of the user's themes a post can be
 * shared to.
 */
public class PostShareInfo {
    /**
     * Unlike the text fields this is an int, so a missing key leaves 0 and a non-numeric value
     * makes Gson's parse fail.
     */
    @SerializedName("total_cnt")
    private int totalCnt;
    @SerializedName("gallery_item")
    private GalleryInfo galleryItem;
    /**
     * A missing theme_list leaves this null rather than an empty list, so callers check it before
     * iterating.
     */
    @SerializedName("theme_list")
    private List<ThemeInfo> themeList;

    public int getTotalCnt() {
        return totalCnt;
    }

    public GalleryInfo getGalleryItem() {
        return galleryItem;
    }

    public List<ThemeInfo> getThemeList() {
        return themeList;
    }

    /**
     * One shareable theme, keyed by sid. start_date stays the server's text and is never parsed
     * here.
     */
    public static class ThemeInfo {
        @SerializedName("sid")
        private String sid;
        @SerializedName("banner_image")
        private String bannerImage;
        @SerializedName("theme_title")
        private String themeTitle;
        @SerializedName("start_date")
        private String startDate;

        public String getSid() {
            return sid;
        }

        public String getBannerImage() {
            return bannerImage;
        }

        public String getThemeTitle() {
            return themeTitle;
        }

        public String getStartDate() {
            return startDate;
        }
    }

    /**
     * The user's own gallery as a share target, identified by cust_no, with its profile image, pen
     * name and contents text.
     */
    public static class GalleryInfo {
        @SerializedName("cust_no")
        private String custNo;
        @SerializedName("profile_image")
        private String profileImage;
        @SerializedName("pen_name")
        private String penName;
        @SerializedName("contents")
        private String contents;

        public String getCustNo() {
            return custNo;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getPenName() {
            return penName;
        }

        public String getContents() {
            return contents;
        }
    }
}
