/*
 * Holds one affiliate record read from JSON by Gson, which fills each private field from the key
 * named in its SerializedName annotation. There are no setters, so values come only from
 * deserialization, and any key missing from the payload leaves its field null.
 */
package net.sytador.common.qstyle.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * Qstyle 메인 - 관련 성과 정보.
 */
public class AffiliateSale {
    @SerializedName("AffiliateContractCode")
    private String affiliateContractCode;

    /**
     * Filled from the key EncryptCustNo, not CustNo.
     */
    @SerializedName("EncryptCustNo")
    private String custNo;

    @SerializedName("ConnectURL")
    private String connectUrl;

    @SerializedName("PenName")
    private String penName;

    @SerializedName("Introduction")
    private String introduction;

    @SerializedName("ProfileImage")
    private String profileImage;

    @SerializedName("Grade")
    private String grade;

    @SerializedName("Type")
    private String type;

    @SerializedName("TotalAffiliateFee")
    private String totalAffiliateFee;


    public String getConnectUrl() {
        return connectUrl;
    }

    public String getPenName() {
        return penName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getTotalAffiliateFee() {
        return totalAffiliateFee;
    }
}
