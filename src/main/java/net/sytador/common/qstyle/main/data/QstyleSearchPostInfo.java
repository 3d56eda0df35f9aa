/*
 * Maps one page of post search results: a total count and a list of posts, each a Gson-mapped
 * QstyleSearchPost. Counts arrive as strings and QMathUtils parses them when they are read. A
 * post's recommendation state can be changed locally with setRecommCnt, and a post can carry a
 * layout size set by view code; both changes live only on the object.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.DrawLinearLayout;

public class QstyleSearchPostInfo  {

    @SerializedName("TOTAL_CNT")
    private String totalCnt;
    @SerializedName("POST_LIST")
    private ArrayList<QstyleSearchPost> dataList;

    public int getTotalCnt() {
        return QMathUtils.parseInt(totalCnt);
    }

    public ArrayList<QstyleSearchPost> getDataList() {
        return dataList;
    }

    /**
     * Returns 0 for a null or empty total without parsing; any other value is passed to
     * getTotalCnt.
     */
    public int getTotalCount() {
        return !TextUtils.isEmpty(totalCnt) ? getTotalCnt() : 0;
    }

    /**
     * Returns the same list as getDataList.
     */
    public ArrayList<QstyleSearchPost> getDatas() {
        return dataList;
    }

    /**
     * Non-static inner class whose counts and flags stay as the JSON strings and are turned into
     * ints or booleans in the getters.
     */
    public class QstyleSearchPost  {

        @SerializedName("Grade")
        private String grade;
        @SerializedName("Img_url")
        private String imgUrl;
        @SerializedName("Total_cnt")
        private String totalCnt;
        @SerializedName("Admin_control_type")
        private String adminControlType;
        @SerializedName("Login_id")
        private String loginId;
        @SerializedName("Post_no")
        private String postNo;
        @SerializedName("Pen_name")
        private String penName;
        @SerializedName("Recommend_cnt")
        private String recommandCnt;
        @SerializedName("Reply_cnt")
        private String replyCnt;
        @SerializedName("Album_down_load_cnt")
        private String albumDownCnt;
        @SerializedName("Cust_no")
        private String custNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Profile_img")
        private String profileImg;
        @SerializedName("Type")
        private String type;
        @SerializedName("Non_tag_comment")
        private String nonTagComment;
        @SerializedName("Adult_yn")
        private String adaultYn;
        @SerializedName("Post_image_type")
        private String postImageType;

        @SerializedName("Reg_id")
        private String regId;
        @SerializedName("Reg_dt")
        private String regDt;
        @SerializedName("Encrypt_reg_cust_no")
        private String regCustNo;
        @SerializedName("Rep_album_id")
        private String repAlbumId;
        @SerializedName("Post_landing_url")
        private String postUrl;
        @SerializedName("Recommended_yn")
        private String recommendedYn;
        @SerializedName("Affiliate_contract_cd")
        private String affiliateContractCd;

        @SerializedName("Profile_url")
        private String profileUrl;
        @SerializedName("Sticky_yn")
        private String stickyYn;
        @SerializedName("Blocked_yn")
        private String blockedYn;

        /**
         * Has no JSON key; it holds the layout size stored with setSizeInfo and is null until that
         * is called.
         */
        private DrawLinearLayout.ViewSizeInfo sizeInfo;

        public String getPostUrl() {
            return postUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getNonTagComment() {
            return nonTagComment;
        }

        public int getRecommentCnt() {
            return QMathUtils.parseInt(recommandCnt);
        }

        /**
         * The check ignores case, so Y and y both count, whereas isAdultContents below needs an
         * exact uppercase Y.
         */
        public boolean isRecomm() {
            return "Y".equalsIgnoreCase(recommendedYn);
        }

        // A count of -1 is stored as 0
        public void setRecommCnt(int recommCnt, boolean recomm) {
            // Writes the count back as text so that getRecommentCnt parses it again; for example,
            // setRecommCnt(-1, false) stores 0 and N.
            this.recommandCnt = String.valueOf(recommCnt == -1 ? 0 : recommCnt);
            this.recommendedYn = recomm ? "Y" : "N";
        }

        public int getReplyCnt() {
            return QMathUtils.parseInt(replyCnt);
        }

        public String getPenName() {
            return penName;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getGrade() {
            return grade;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRegId() {
            return regId;
        }

        public String getPostNo() {
            return postNo;
        }

        public void setSizeInfo(DrawLinearLayout.ViewSizeInfo sizeInfo) {
            this.sizeInfo = sizeInfo;
        }

        public DrawLinearLayout.ViewSizeInfo getSizeInfo() {
            return sizeInfo;
        }

        public String getStickyYn() {
            return stickyYn;
        }

        /**
         * Reads this post's own Total_cnt field, not the page total held by the outer class.
         */
        public int getTotalCnt() {
            return QMathUtils.parseInt(totalCnt);
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        /**
         * Only an exact uppercase Y marks the post as adult content.
         */
        public boolean isAdultContents() {
            return "Y".equals(adaultYn);
        }
    }

}
