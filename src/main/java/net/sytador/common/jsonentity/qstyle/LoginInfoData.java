/*
 * Holds the signed-in user's profile as Gson reads it from JSON keys such as buyer_gr, member_kind
 * and prime_club_yn. Most getters pass fields through. Several replace a null or empty string with
 * "", so callers can display them without null checks. A few turn flag strings into booleans by
 * exact match.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginInfoData {

    @SerializedName("prime_club_yn")
    private String isPrimeClub;
    @SerializedName("buyer_gr")
    private String grade;
    @SerializedName("member_kind")
    private String memberKind;
    @SerializedName("cust_img_path")
    private String profileImgPath;
    @SerializedName("email")
    private String userEmail;
    @SerializedName("cust_nm")
    private String userName;
    @SerializedName("gender")
    private String gender;
    /**
     * Read as a JSON boolean, unlike the other fields; if the key is absent it stays false.
     */
    @SerializedName("is_adult")
    private boolean isAdult;
    @SerializedName("reviwer_type")
    private String reviewerType;
    @SerializedName("reviwer_grade")
    private String reviewerGrade;
    @SerializedName("reviwer_penname")
    private String reviewerPanname;
    @SerializedName("reviwer_profile_img")
    private String reviewerProfileImage;
    @SerializedName("open_affiliate_code")
    private String openAffiliateCode;

    public String getReviewerType() {
        return reviewerType;
    }

    public String getReviewerGrade() {
        return TextUtils.isEmpty(reviewerGrade) ? "" : reviewerGrade;
    }

    public String getReviewerPanname() {
        return reviewerPanname;
    }

    public String getReviewerProfileImage() {
        return reviewerProfileImage;
    }

    /**
     * Reads the same field as getGrade, but a null or empty grade comes back as "" here, while
     * getGrade returns it unchanged, null included.
     */
    public String getUserGrade() {
        return TextUtils.isEmpty(grade) ? "" : grade;
    }

    /**
     * Any value other than exactly "N" counts as a member, so a null or missing member_kind
     * returns true.
     */
    public boolean isMember() {
        return !"N".equals(memberKind);
    }

    /**
     * Only the exact string "Y" is true; "y", "N" or null give false.
     */
    public boolean isPrimeClubUser() {
        return "Y".equals(isPrimeClub);
    }

    public String getGrade() {
        return grade;
    }

    public String getIsPrimeClub() {
        return isPrimeClub;
    }

    public String getMemberKind() {
        return memberKind;
    }

    public String getProfileImgPath() {
        return TextUtils.isEmpty(profileImgPath) ? "" : profileImgPath;
    }

    public String getUserEmail() {
        return TextUtils.isEmpty(userEmail) ? "" : userEmail;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getGender() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public String getOpenAffiliateCode() {
        return openAffiliateCode;
    }

    /**
     * True when the affiliate code is neither null nor empty.
     */
    public boolean isAffiliateUser() {
        return !TextUtils.isEmpty(openAffiliateCode);
    }
}
