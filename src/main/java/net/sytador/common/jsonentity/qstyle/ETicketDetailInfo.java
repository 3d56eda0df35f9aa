/*
 * Gson model of an e-ticket detail answer whose payload sits under the "d" key and is read through
 * geteTicketDetailData. ETicketDetailData carries the order, goods, price, shop and validity data
 * as strings, plus a list of per-coupon entries. Each SytadorMobileETicketDetailInfo is one coupon
 * with its numbers, status, and voucher, barcode and QR code URLs. A few helpers shape raw fields
 * for display: option text is split onto separate lines, the outer auth number is tested for URL
 * form, and the code-show flag becomes a boolean.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.List;

public class ETicketDetailInfo {
    /**
     * One coupon in the ticket's detailInfo list; every field is kept as the server's string.
     */
    public static class SytadorMobileETicketDetailInfo {
        @SerializedName("coupon_no")
        private String couponNo;
        @SerializedName("option_info")
        private String optionInfo;
        @SerializedName("display_coupon_no")
        private String displayCouponNo;
        @SerializedName("outer_auth_no")
        private String outerAuthNo;
        @SerializedName("use_stat")
        private String useStat;
        /**
         * Kept as the raw flag string, with no boolean helper here.
         */
        @SerializedName("usable_yn")
        private String usableYn;
        @SerializedName("voucher_url")
        private String voucherUrl;
        @SerializedName("barcode_url")
        private String barcodeUrl;
        @SerializedName("qrcode_url")
        private String qrcodeUrl;
        @SerializedName("auth_pl_cd")
        private String authPlCd;
        @SerializedName("auth_pl_nm")
        private String authPlNm;
        @SerializedName("auth_dt")
        private String authDt;

        /**
         * Replaces each slash followed by a space with a line break. replaceAll treats the pattern
         * as a regex, but "/ " holds no special characters. For example, "Red/ L/ 2pcs" becomes
         * three lines, while "Red/L" stays unchanged because the space is missing. Null or empty
         * input returns "", never null.
         */
        public String getOptionInfoForDsp() {
            String returnResult = "";
            if (!TextUtils.isEmpty(optionInfo)) {
                returnResult = optionInfo.replaceAll("/ ", "\n");
            }
            return returnResult;
        }

        public String getOptionInfo() {
            return optionInfo;
        }

        public String getCouponNo() {
            return couponNo;
        }

        public String getOuterAuthNo() {
            return outerAuthNo;
        }

        public String getDisplayCouponNo() {
            return displayCouponNo;
        }

        public String getUseStat() {
            return useStat;
        }

        public String getUsableYn() {
            return usableYn;
        }

        public String getVoucherUrl() {
            return voucherUrl;
        }

        public String getBarcodeUrl() {
            return barcodeUrl;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public String getAuthPlCd() {
            return authPlCd;
        }

        public String getAuthPlNm() {
            return authPlNm;
        }

        public String getAuthDt() {
            return authDt;
        }

        /**
         * True only when outerAuthNo is non-empty and java.net.URL accepts it, which needs a
         * protocol the platform knows, such as http or https. A plain code such as "123456" makes
         * the constructor throw; the trace is printed and the method returns false.
         */
        public boolean isOuterAuthNoUrl() {
            if (!TextUtils.isEmpty(outerAuthNo)) {
                try {
                    // The URL object is built only to test whether the string parses, and is then
                    // discarded.
                    URL url = new URL(outerAuthNo);
                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Ticket-level data of the answer. Prices, quantity and dates stay as strings, so any
     * arithmetic or date parsing is left to callers.
     */
    public static class ETicketDetailData {
        @SerializedName("request_msg")
        private String requestMsg;
        @SerializedName("buyer_nm")
        private String buyerNm;
        @SerializedName("contr_no")
        private String contrNo;
        @SerializedName("expire_start_date")
        private String expireStartDate;
        @SerializedName("expire_end_date")
        private String expireEndDate;
        /**
         * One SytadorMobileETicketDetailInfo per coupon; null when the key is absent.
         */
        @SerializedName("detailInfo")
        private List<SytadorMobileETicketDetailInfo> detailInfo;
        @SerializedName("contr_dt")
        private String contrDt;
        @SerializedName("gd_nm")
        private String gdNm;
        @SerializedName("gd_image_url")
        private String gdImageUrl;
        @SerializedName("recv_nm")
        private String recvNm;
        @SerializedName("price")
        private String price;
        @SerializedName("qty")
        private String qty;
        @SerializedName("deal_price")
        private String dealPrice;
        @SerializedName("unit_price")
        private String unitPrice;
        @SerializedName("minishop_url")
        private String miniShopUrl;
        @SerializedName("minishop_nm")
        private String miniShopNm;
        @SerializedName("ticket_type")
        private String ticketType;
        @SerializedName("rsv_time")
        private String rsvTime;
        @SerializedName("gd_no")
        private String gdNo;
        @SerializedName("location_url")
        private String locationUrl;
        /**
         * Voucher code display flag, turned into a boolean by isCodeShow.
         */
        @SerializedName("voucher_code_show_yn")
        private String codeShow;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public String getDealPrice() {
            return dealPrice;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getRecvNm() {
            return recvNm;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }

        public String getExpireStartDate() {
            return expireStartDate;
        }

        public String getExpireEndDate() {
            return expireEndDate;
        }

        public List<SytadorMobileETicketDetailInfo> getDetailInfo() {
            return detailInfo;
        }

        public String getRequestMsg() {
            return requestMsg;
        }

        public String getBuyerNm() {
            return buyerNm;
        }

        public String getContrDt() {
            return contrDt;
        }

        public String getMiniShopUrl() {
            return miniShopUrl;
        }

        public String getMiniShopNm() {
            return miniShopNm;
        }

        public String getLocationUrl() {
            return locationUrl;
        }

        public String getRsvTime() {
            return rsvTime;
        }

        public String getTicketType() {
            return ticketType;
        }

        /**
         * True only for the exact string "Y"; null, empty, "y" or "N" all give false.
         */
        public boolean isCodeShow()
        {
            return !TextUtils.isEmpty(codeShow) && codeShow.equals("Y");
        }
    }

    /**
     * The whole payload is wrapped under "d"; this field stays null if the answer lacks that key.
     */
    @SerializedName("d")
    private ETicketDetailData eTicketDetailData;

    public ETicketDetailData geteTicketDetailData() {
        return eTicketDetailData;
    }
}
