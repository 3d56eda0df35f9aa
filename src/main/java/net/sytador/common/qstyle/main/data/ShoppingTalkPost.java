/*
 * Holds one shopping-talk post that Gson fills. The recommend and comment counts are kept as
 * strings and converted to int on read, with null or empty text becoming 0.
 */
package net.sytador.common.qstyle.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShoppingTalkPost {

    @SerializedName("post_no")
    private String postNo;

    /**
     * When the JSON has no "img_url" key, this initializer value stays, because Gson only assigns
     * fields whose keys it finds.
     */
    @SerializedName("img_url")
    private String imgUrl = "http://images.example/dp2016/US/IMG/mall/2016/04/29/9056dae9-88fb-4a84-83d8-0d12deecf693.png";

    @SerializedName("title")
    private String title;

    @SerializedName("recommend_cnt")
    private String recommentCnt;

    @SerializedName("comment_cnt")
    private String commentCnt;

    @SerializedName("writer_name")
    private String writeName;

    /**
     * Both getNonTagComment and getComment return this one field, read from the "non_tag_comment"
     * key.
     */
    @SerializedName("non_tag_comment")
    private String comment;

    @SerializedName("reg_dt")
    private String regDt;

    @SerializedName("post_url")
    private String postUrl;


    @SerializedName("grade")
    private String grade;


    @SerializedName("profile_img")
    private String profileImg;


    @SerializedName("ctg")
    private String ctg;

    @SerializedName("profile_url")
    private String profileUrl;

    public String getPostNo() {
        return postNo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null or "" gives 0. Other text must parse as an int, or Integer.parseInt throws
     * NumberFormatException.
     */
    public int getRecommentCnt() {
        return !TextUtils.isEmpty(recommentCnt) ? Integer.parseInt(recommentCnt) : 0;
    }

    public int getCommentCnt() {
        return !TextUtils.isEmpty(commentCnt) ? Integer.parseInt(commentCnt) : 0;
    }

    public String getWriteName() {
        return writeName;
    }

    public String getNonTagComment() {
        return comment;
    }

    public String getRegDt() {
        return regDt;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getGrade() {
        return grade;
    }

    public String getComment() {
        return comment;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getCtg() {
        return ctg;
    }
}
