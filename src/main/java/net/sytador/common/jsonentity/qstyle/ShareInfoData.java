/*
 * Gson model of what a share action needs: link, title, image, price display, affiliate reward
 * text and post details. Most getters return the raw strings. Flags become booleans by exact match
 * with "Y", the final price is parsed to a double, and a missing page type gets a default.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShareInfoData {

    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("customer_grade")
    private String customerGrade;
    @SerializedName("customer_grade_point")
    private String customerGradePoint;
    @SerializedName("final_price")
    private String finalPrice;
    @SerializedName("final_text")
    private String finalText;
    @SerializedName("price_show_yn")
    private String priceShowYn;
    @SerializedName("curator_affiliate_reward")
    private String curatorAffiliateReward;
    @SerializedName("rewards_info_text")
    private String rewardsInfoText;
    @SerializedName("share_affiliate")
    private String shareAffiliate;
    @SerializedName("shoppingtalk_affiliate")
    private String shoppingtalkAffiliate;
    @SerializedName("seller_type")
    private String sellerType;
    @SerializedName("open_page_type")
    private String openPageType;
    @SerializedName("post_share_yn")
    private String postShareYn;
    @SerializedName("post_no")
    private String postNo;

    /**
     * Only the exact string "Y" shows the price; null, "N" or "y" give false.
     */
    public boolean isPriceShow() {
        return "Y".equals(priceShowYn);
    }

    public String getRewardsInfoText() {
        return rewardsInfoText;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCustomerGrade() {
        return customerGrade;
    }

    public String getCustomerGradePoint() {
        return customerGradePoint;
    }

    /**
     * Null or empty gives 0.0 without parsing, and "15000" gives 15000.0. Text that is not a
     * number throws inside the try, is logged and also gives 0.0, so a result of 0.0 cannot tell a
     * zero price from an unreadable one.
     */
    public double getFinalPrice() {
        double value = 0.0;
        try {
            if (!TextUtils.isEmpty(finalPrice)) {
                value = Double.parseDouble(finalPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public String getFinalText() {
        return finalText;
    }

    public String getCuratorAffiliateReward() {
        return curatorAffiliateReward;
    }

    public String getShareAffiliate() {
        return shareAffiliate;
    }

    public String getShoppingtalkAffiliate() {
        return shoppingtalkAffiliate;
    }

    public String getSellerType() {
        return sellerType;
    }

    public String getOpenPageType() {
        // A null or empty open_page_type comes back as "2"; any other value is returned as sent.
        return TextUtils.isEmpty(openPageType) ? "2" : openPageType;
    }

    public boolean isPostDisplay() {
        // Only the exact string "Y" is true, as in isPriceShow.
        return "Y".equals(postShareYn);
    }

    public String getPostNo() {
        return postNo;
    }
}
