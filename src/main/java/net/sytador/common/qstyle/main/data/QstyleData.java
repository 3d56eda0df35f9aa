/*
 * Holds one Gson-mapped entry of the style feed, covering slot and banner layout, text, goods,
 * author profile and counters, all read from JSON strings. Getters turn those strings into what
 * the views use: counts become grouped display text or ints, size strings are split into parts,
 * and the Y flags and the orient value become booleans. Only categoryIndex can be changed after
 * mapping, through its setter; every other field keeps what the JSON gave it.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.qstyle.QstyleAllDataList;
import net.sytador.common.utils.QMathUtils;

public class QstyleData {

    @SerializedName("BannerOrient")
    private String bannerOrient;
    @SerializedName("HtmlSize")
    private String htmlSize;
    @SerializedName("ImageSize")
    private String imageSize;
    @SerializedName("SlotNo")
    private String slotNo;
    @SerializedName("SlotPriority")
    private String slotPriority;

    @SerializedName("StyleType")
    private String styleType;
    @SerializedName("DispType")
    private String dispType;
    @SerializedName("Title")
    private String title;
    @SerializedName("Text")
    private String text;
    @SerializedName("DirectURL")
    private String directUrl;
    @SerializedName("SpecialRegDate")
    private String specialRegDt;
    @SerializedName("SpecialLikeCount")
    private String likeCount;
    @SerializedName("GoodsItem1")
    private SytadorSearchAPIResult item1;
    @SerializedName("GoodsItem2")
    private SytadorSearchAPIResult item2;
    @SerializedName("GoodsItem3")
    private SytadorSearchAPIResult item3;
    @SerializedName("ShoppingTalkURL")
    private String shoppingtalkUrl;
    @SerializedName("ShareCount")
    private String shareCount;
    @SerializedName("ProfileImage")
    private String profileImg;
    @SerializedName("PenName")
    private String penName;
    @SerializedName("ProfileType")
    private String profileType;
    @SerializedName("ProfileURL")
    private String profileUrl;
    @SerializedName("TodayPageView")
    private String todayPageView;
    @SerializedName("TotalPageView")
    private String totalPageView;
    @SerializedName("SID")
    private String sid;
    @SerializedName("CategoryGroup")
    private String categoryGroup;

    @SerializedName("ImageBanner1")
    private String imageBanner1;
    @SerializedName("ImageBanner2")
    private String imageBanner2;
    @SerializedName("ImageBanner3")
    private String imageBanner3;

    @SerializedName("ShoppingtalkBoard")
    private QstyleAllDataList.QShoppingTalkItems shoppingTalkData;
    private String categoryIndex;
    @SerializedName("DisplayYN")
    private String displayYN;
    @SerializedName("LiveForumParticipantCount")
    private String liveForumCount;
    @SerializedName("LiveBazaarYN")
    private String liveBazaarYn;
    @SerializedName("LiveBazaarItemCount")
    private String bazaarItemCount;

    /**
     * Only an exact uppercase Y counts, so null, a lowercase y or any other value gives false.
     */
    public boolean isForumDisplay() {
        return "Y".equals(displayYN);
    }

    public boolean isBazaarDisplay() {
        return "Y".equals(liveBazaarYn);
    }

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

    /**
     * Returns grouped display text rather than the raw value; use getTotalPageViewInt when a
     * number is needed.
     */
    public String getTotalPageView() {
        return getDisplaycount(totalPageView);
    }

    public String getSid() {
        return sid;
    }

    // Formats a numeric string with grouping separators; unparsable values show as 0
    private String getDisplaycount(String data) {
        // Starts at zero so that a null, empty or non-numeric value formats as 0, because
        // Integer.parseInt throws NumberFormatException for it and the exception is caught below.
        int count = 0;
        try {
            count = Integer.parseInt(data);
        } catch (Exception e) {
        }
        // %,d uses the default locale's grouping, so 1234567 becomes 1,234,567 where that
        // separator is a comma; a value beyond int range fails to parse and shows as 0.
        return String.format("%,d", count);
    }

    public String getShoppingtalkUrl() {
        return shoppingtalkUrl;
    }

    /**
     * Splits a value such as 320x480 into the two strings 320 and 480. Null or empty gives null,
     * so callers must check before indexing, and a value without an x gives a one-element array.
     */
    public String[] getImageSize() {
        return TextUtils.isEmpty(imageSize) ? null : imageSize.split("x");
    }

    public String[] getHtmlSize() {
        return TextUtils.isEmpty(htmlSize) ? null : htmlSize.split("x");
    }

    /**
     * Null or empty gives 0, but a non-empty, non-numeric value makes Integer.parseInt throw
     * NumberFormatException out to the caller.
     */
    public int getSlotPriority() {
        return !TextUtils.isEmpty(slotPriority) ? Integer.parseInt(slotPriority) : 0;
    }

    /**
     * Follows the same rule as getSlotPriority: empty means 0 and malformed text throws;
     * getSlotNoString returns the raw text instead.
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

    public String getStyleType() {
        return styleType;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public QstyleAllDataList.QShoppingTalkItems getqShoppingTalkItems() {
        return shoppingTalkData;
    }

    public String getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(String categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    /**
     * Only the exact value ver counts as portrait; anything else, including null, is treated as
     * not portrait.
     */
    public boolean isPortrait() {
        return "ver".equals(bannerOrient);
    }

    public String getSpecialRegDt() {
        return specialRegDt;
    }

    public String getLikeCount() {
        return getDisplaycount(likeCount);
    }

    /**
     * Parses the raw like count through QMathUtils, not the formatted text that getLikeCount
     * returns.
     */
    public int getLikeCountInt() {
        return QMathUtils.parseInt(likeCount);
    }

    public int getTotalPageViewInt() {
        return QMathUtils.parseInt(totalPageView);
    }

    public SytadorSearchAPIResult getItem1() {
        return item1;
    }

    public SytadorSearchAPIResult getItem2() {
        return item2;
    }

    public SytadorSearchAPIResult getItem3() {
        return item3;
    }

    public String getShareCount() {
        return getDisplaycount(shareCount);
    }

    /**
     * Null or empty becomes the string 0, and any other value is passed through unformatted,
     * unlike the counts that go through getDisplaycount.
     */
    public String getBazaarItemCount() {
        return TextUtils.isEmpty(bazaarItemCount) ? "0" : bazaarItemCount;
    }

    public String getLiveForumCount() {
        return TextUtils.isEmpty(liveForumCount) ? "0" : liveForumCount;
    }
}
