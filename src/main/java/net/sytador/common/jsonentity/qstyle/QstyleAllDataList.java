/*
 * Gson model of a style home answer with three parts: category labels, per-category content and a
 * list of daily deals. QstyleCategory and QstyleList are both keyed by the JSON strings "1" to
 * "4". The label in category2 and the content in qStyleCateoryData2 therefore come from the same
 * key and belong together. Each category's content is a list of QstyleData slots, which can carry
 * goods, focus items, a slide show, a shopping talk board, banners and page-view counts. Most
 * values stay strings; the few getters that parse them each have their own rule for empty or bad
 * input.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.common.SearchResultOfSytadorSearchAPIResult;
import net.sytador.common.utils.QMathUtils;

public class QstyleAllDataList {

    /**
     * Null when the answer lacks "qstyleCategory"; the same holds for every object or list field
     * in this file whose key is missing.
     */
    @SerializedName("qstyleCategory")
    private QstyleCategory qStyleCategory;
    @SerializedName("qstyleList")
    private QstyleList qStyleList;

    /**
     * Deals are read as the nested GoodsSytadorSearchAPIResult type, not the plain
     * SytadorSearchAPIResult used elsewhere in this file.
     */
    @SerializedName("dailydealList")
    private ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> dailyDealList;

    public QstyleCategory getqStyleCategory() {
        return qStyleCategory;
    }

    public QstyleList getqStyleList() {
        return qStyleList;
    }

    public ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    /**
     * Four fixed slots read from keys "1" to "4". Gson ignores any other key in that object, and a
     * missing key leaves its slot null.
     */
    public static class QstyleCategory {
        @SerializedName("1")
        private String category1;
        @SerializedName("2")
        private String category2;
        @SerializedName("3")
        private String category3;
        @SerializedName("4")
        private String category4;

        public String getCategory1() {
            return category1;
        }

        public String getCategory2() {
            return category2;
        }

        public String getCategory3() {
            return category3;
        }

        public String getCategory4() {
            return category4;
        }
    }

    /**
     * Content for the same four keys as QstyleCategory; use the same number on both to pair a
     * label with its data.
     */
    public static class QstyleList {
        @SerializedName("1")
        private QstyleCateoryData qStyleCateoryData1;
        @SerializedName("2")
        private QstyleCateoryData qStyleCateoryData2;
        @SerializedName("3")
        private QstyleCateoryData qStyleCateoryData3;
        @SerializedName("4")
        private QstyleCateoryData qStyleCateoryData4;

        public QstyleCateoryData getqStyleCateoryData1() {
            return qStyleCateoryData1;
        }

        public QstyleCateoryData getqStyleCateoryData2() {
            return qStyleCateoryData2;
        }

        public QstyleCateoryData getqStyleCateoryData3() {
            return qStyleCateoryData3;
        }

        public QstyleCateoryData getqStyleCateoryData4() {
            return qStyleCateoryData4;
        }
    }

    /**
     * Two lists of the same slot type: "data" holds the main entries, and "shoppingtalk_data"
     * holds the ones returned by getSlideData.
     */
    public static class QstyleCateoryData {
        @SerializedName("data")
        private ArrayList<QstyleData> qStyleData;

        @SerializedName("shoppingtalk_data")
        private ArrayList<QstyleData> qSlideData;

        public ArrayList<QstyleData> getqStyleData() {
            return qStyleData;
        }

        public ArrayList<QstyleData> getSlideData() {
            return qSlideData;
        }
    }

    /**
     * One display slot; any field whose key the JSON lacks stays null. Only getLivePostPoint,
     * getSlotPriority, getSlotNo, getImageSize and getHtmlSize turn text into other types here.
     * getLikeCountInt and getTotalPageViewInt hand the parsing off to QMathUtils.parseInt.
     */
    public static class QstyleData {
        /**
         * Two goods lists from separate keys: "items" is returned by getqStyleItems and
         * "focusItems" by getFocusItems.
         */
        @SerializedName("items")
        private ArrayList<SytadorSearchAPIResult> qStyleItems;
        @SerializedName("special_like_count")
        private String likeCount;
        @SerializedName("special_reg_dt")
        private String specialRegDt;
        @SerializedName("focusItems")
        private ArrayList<SytadorSearchAPIResult> qFocusItems;
        /**
         * Read from "slide_show" and returned by getSlideItems. Do not confuse it with
         * QstyleCateoryData.getSlideData, which returns slots, not slide entries.
         */
        @SerializedName("slide_show")
        private ArrayList<QSlideShowItem> qSlideItems;


        private String categoryIndex;
        @SerializedName("today_page_view")
        private String todayPageView;
        @SerializedName("total_page_view")
        private String totalPageView;
        @SerializedName("banner_orient")
        private String bannerOrient;
        @SerializedName("slot_no")
        private String slotNo;
        @SerializedName("title")
        private String title;
        @SerializedName("text")
        private String text;
        @SerializedName("image_banner_1")
        private String imageBanner1;
        @SerializedName("image_banner_2")
        private String imageBanner2;
        @SerializedName("image_banner_3")
        private String imageBanner3;
        @SerializedName("category_group")
        private String categoryGroup;
        @SerializedName("mobile_theme")
        private String mobileTheme;
        @SerializedName("direct_url")
        private String directUrl;
        @SerializedName("shoppingtalk_url")
        private String shoppingtalkUrl;
        /**
         * Read from "shoppingtalk_board" and returned by getqShoppingTalkItems.
         */
        @SerializedName("shoppingtalk_board")
        private QShoppingTalkItems shoppingTalkData;

        @SerializedName("live_post_point")
        private String livePostPoint;
        @SerializedName("imageSize")
        private String imageSize;
        @SerializedName("htmlSize")
        private String htmlSize;
        @SerializedName("sid")
        private String sid;
        @SerializedName("style_type")
        private String styleType;
        @SerializedName("slot_priority")
        private String slotPriority;
        @SerializedName("disp_type")
        private String dispType;
        @SerializedName("profile_img")
        private String profileImg;
        @SerializedName("pen_name")
        private String penName;
        @SerializedName("profile_type")
        private String profileType;
        @SerializedName("profile_url")
        private String profileUrl;

        public String getDisplayType() {
            return dispType;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getPenName() {
            return penName;
        }

        public String getProfileType() {
            return profileType;
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        public String getTodayPageView() {
            return todayPageView;
        }

        public String getTotalPageView() {
            return totalPageView;
        }

        public String getSid() {
            return sid;
        }

        /**
         * Double.parseDouble throws on null as well as on text that is not a number. Both are
         * caught and logged, so those cases give 0.0, while "4.5" gives 4.5.
         */
        public double getLivePostPoint() {
            double value = 0.0;
            try {
                value = Double.parseDouble(livePostPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return value;
        }

        public String getShoppingtalkUrl() {
            return shoppingtalkUrl;
        }

        /**
         * Splits a size such as "640x480" into {"640", "480"}. A null or empty value gives null
         * rather than an empty array, and text with no "x" gives a one-element array, so check
         * both null and length before indexing.
         */
        public String[] getImageSize() {
            return TextUtils.isEmpty(imageSize) ? null : imageSize.split("x");
        }

        /**
         * Same rule as getImageSize, applied to htmlSize.
         */
        public String[] getHtmlSize() {
            return TextUtils.isEmpty(htmlSize) ? null : htmlSize.split("x");
        }

        /**
         * Null or empty gives 0; otherwise Integer.parseInt, which, unlike getLivePostPoint, does
         * not catch a NumberFormatException on non-numeric text.
         */
        public int getSlotPriority() {
            return !TextUtils.isEmpty(slotPriority) ? Integer.parseInt(slotPriority) : 0;
        }

        /**
         * Parsed with the same rule as getSlotPriority; getSlotNoString returns the raw text for
         * callers that need it unparsed.
         */
        public int getSlotNo() {
            return !TextUtils.isEmpty(slotNo) ? Integer.parseInt(slotNo) : 0;
        }

        public String getBannerOrient() {
            return bannerOrient;
        }

        public String getSlotNoString() {
            return slotNo;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getImageBanner1() {
            return imageBanner1;
        }

        public String getImageBanner2() {
            return imageBanner2;
        }

        public String getImageBanner3() {
            return imageBanner3;
        }

        public String getCategoryGroup() {
            return categoryGroup;
        }

        public String getMobileTheme() {
            return mobileTheme;
        }

        public String getStyleType() {
            return styleType;
        }

        public String getDirectUrl() {
            return directUrl;
        }

        public QShoppingTalkItems getqShoppingTalkItems() {
            return shoppingTalkData;
        }

        public ArrayList<SytadorSearchAPIResult> getqStyleItems() {
            return qStyleItems;
        }

        public ArrayList<SytadorSearchAPIResult> getFocusItems() {
            return qFocusItems;
        }

        public ArrayList<QSlideShowItem> getSlideItems() {
            return qSlideItems;
        }

        public String getCategoryIndex() {
            return categoryIndex;
        }

        public void setCategoryIndex(String categoryIndex) {
            this.categoryIndex = categoryIndex;
        }

        /**
         * True only for the exact value "ver"; any other value, null included, counts as not
         * portrait.
         */
        public boolean isPortrait() {
            return "ver".equals(bannerOrient);
        }

        public String getSpecialRegDt() {
            return specialRegDt;
        }

        /**
         * Raw text; getLikeCountInt gives the parsed number.
         */
        public String getLikeCount() {
            return likeCount;
        }

        /**
         * Parsing is left to QMathUtils.parseInt, so its handling of null or bad text applies
         * here, not the rules of getSlotNo.
         */
        public int getLikeCountInt() {
            return QMathUtils.parseInt(likeCount);
        }

        public int getTotalPageViewInt() {
            return QMathUtils.parseInt(totalPageView);
        }
    }

    /**
     * Board attached to a slot: a count kept as text, a link, and the posts on it.
     */
    public static class QShoppingTalkItems {
        @SerializedName("count")
        private String count;
        @SerializedName("connect_url")
        private String connectUrl;
        @SerializedName("list")
        private ArrayList<ShoppingTalkItem> items;

        public String getCount() {
            return count;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public ArrayList<ShoppingTalkItem> getItems() {
            return items;
        }

        /**
         * One post on the board; every field, counts included, is the raw string from the JSON.
         */
        public static class ShoppingTalkItem {

            @SerializedName("title")
            private String title;
            @SerializedName("comment")
            private String comment;
            @SerializedName("pen_name")
            private String penName;
            @SerializedName("grade")
            private String grade;
            @SerializedName("image1")
            private String image1;
            @SerializedName("reg_dt")
            private String regDt;
            @SerializedName("connect_url")
            private String connectUrl;
            @SerializedName("re_post_cnt")
            private String rePostCnt;
            @SerializedName("recommend_cnt")
            private String recommandCnt;

            public String getTitle() {
                return title;
            }

            public String getImage1() {
                return image1;
            }

            public String getRegDt() {
                return regDt;
            }

            public String getComment() {
                return comment;
            }

            public String getRecommandCnt() {
                return recommandCnt;
            }

            public String getRePostCnt() {
                return rePostCnt;
            }

            public String getConnectUrl() {
                return connectUrl;
            }

            public String getGrade() {
                return grade;
            }

            public String getPenName() {
                return penName;
            }
        }
    }

    /**
     * One slide show entry. Unlike the other types here it has setters, so callers can fill or
     * change an entry after parsing.
     */
    public static class QSlideShowItem {

        @SerializedName("image")
        private String contentsImage;
        @SerializedName("connect_url")
        private String connectUrl;
        @SerializedName("profile_url")
        private String profileUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("pen_name")
        private String penName;
        @SerializedName("pen_image")
        private String penImage;

        public String getTitle() {
            return title;
        }

        public String getPenName() {
            return penName;
        }

        public String getPenImage() {
            return penImage;
        }

        public String getContentsImage() {
            return contentsImage;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        /**
         * Writes the field read from the JSON key "image", which getContentsImage returns.
         */
        public void setImage(String image) {
            this.contentsImage = image;
        }

        /**
         * Writes penName, the value getPenName returns.
         */
        public void setName(String name) {
            this.penName = name;
        }

        public void setPenImage(String image) {
            this.penImage = image;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

}
