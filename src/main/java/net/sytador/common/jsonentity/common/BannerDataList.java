package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A banner list, read from contents (a bare JSON array) and from API answers (the array under
 * "d"). The same item shape serves banners, specials, curators, shop masters and posts; the
 * Etc fields carry what each of those needs.
 */
public class BannerDataList extends ArrayList<BannerDataList.BannerDataItem> {
    private static final long serialVersionUID = -3443478126809519894L;

    /**
     * Local contents directory the items' local image names are relative to. Not part of the JSON.
     */
    private transient String mContentsDirPath;

    public String getContentsDirPath() {
        return mContentsDirPath;
    }

    public void setContentsDirPath(String contentsDirPath) {
        mContentsDirPath = contentsDirPath;
    }

    public static class BannerDataItem {
        @SerializedName("SeqNo")
        private int seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Text")
        private String text;
        /**
         * An image URL, or a file name inside the contents directory.
         */
        @SerializedName("IconImage")
        private String iconImage;
        @SerializedName("Action")
        private String action;
        @SerializedName("Priority")
        private int priority;
        @SerializedName("CustNo")
        private String custNo;
        @SerializedName("RandomYN")
        private String randomYn;
        @SerializedName("ShoppingTalkYN")
        private String shoppingTalkYn;
        @SerializedName("RecommendedYN")
        private String recommendedYn;
        @SerializedName("MameMonDisplayYN")
        private String mameMonDisplayYn;
        @SerializedName("ForumDisplayYN")
        private String forumDisplayYn;
        @SerializedName("BazaarDisplayYN")
        private String bazaarDisplayYn;
        /**
         * "Y" once the user follows this curator; see isFollowAvailable.
         */
        @SerializedName("BrandGroup")
        private String brandGroup;
        @SerializedName("Etc1")
        private String etc1;
        @SerializedName("Etc2")
        private String etc2;
        @SerializedName("Etc3")
        private String etc3;
        @SerializedName("Etc4")
        private String etc4;
        @SerializedName("Etc5")
        private String etc5;
        @SerializedName("Etc9")
        private String etc9;
        @SerializedName("Etc12")
        private String etc12;

        public String getSeqNoString() {
            return String.valueOf(seqNo);
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getAction() {
            return action;
        }

        /**
         * Sort key, ascending. 0 means the list keeps the server's order.
         */
        public int getPriority() {
            return priority;
        }

        public String getCustNo() {
            return custNo;
        }

        public boolean isRandom() {
            return "Y".equals(randomYn);
        }

        public boolean isShoppingTalk() {
            return "Y".equals(shoppingTalkYn);
        }

        public boolean isRecommended() {
            return "Y".equals(recommendedYn);
        }

        public boolean isMameMonDisplay() {
            return "Y".equals(mameMonDisplayYn);
        }

        public boolean isForumDisplay() {
            return "Y".equals(forumDisplayYn);
        }

        public boolean isBazaarDisplay() {
            return "Y".equals(bazaarDisplayYn);
        }

        /**
         * True when the user already follows this curator (brand group "Y"), so the follow button
         * shows "following".
         */
        public boolean isFollowAvailable() {
            return "Y".equals(brandGroup);
        }

        public void setBrandGroup(String brandGroup) {
            this.brandGroup = brandGroup;
        }

        public String getEtc1() {
            return etc1;
        }

        public String getEtc2() {
            return etc2;
        }

        public String getEtc3() {
            return etc3;
        }

        public String getEtc4() {
            return etc4;
        }

        public String getEtc5() {
            return etc5;
        }

        public String getEtc9() {
            return etc9;
        }

        public String getEtc12() {
            return etc12;
        }
    }
}
