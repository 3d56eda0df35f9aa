/*
 * Maps a JSON answer whose "d" key holds an array of e-ticket records into a list of nested
 * entries, using Gson's @SerializedName keys. The outer class only wraps that array. Each nested
 * entry carries one ticket's order numbers, goods, price, quantities, dates, status and image link
 * as raw strings. Nothing is converted or checked on parse, so numbers and dates reach callers as
 * text, and any key missing from the JSON leaves its field null.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ETicketSimpleInfo {

    @SerializedName("d")
    private List<SytadorMobileETicketSimpleInfo> eTicketList;

    /**
     * Returns the list parsed from "d", or null when that key is absent, so callers must check it
     * before iterating.
     */
    public List<SytadorMobileETicketSimpleInfo> getETickList() {
        return eTicketList;
    }

    /**
     * One ticket record, filled by Gson through reflection; it has no setters, so it is read-only
     * once parsed.
     */
    public static class SytadorMobileETicketSimpleInfo {
        @SerializedName("org_contr_no")
        private String orgContrNo;
        @SerializedName("rsv_time")
        private String rsvTime;
        @SerializedName("ticket_type")
        private String ticketType;
        @SerializedName("gd_no")
        private String gdNo;
        @SerializedName("gd_nm")
        private String gdNm;
        /**
         * Price, qty and usable_qty are kept as text, so any arithmetic needs the caller to parse
         * them first; an empty or absent value gives no number at all.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("qty")
        private String qty;
        @SerializedName("usable_qty")
        private String usableQty;
        @SerializedName("contr_no")
        private String contrNo;
        @SerializedName("pack_no")
        private String packNo;
        @SerializedName("expire_dt")
        private String expireDate;
        @SerializedName("issue_dt")
        private String issueDate;
        @SerializedName("start_dt")
        private String startDate;
        @SerializedName("status")
        private String status;
        @SerializedName("option_info")
        private String optionInfo;
        @SerializedName("gd_image_url")
        private String gdImageUrl;

        public String getOrgContrNo() {
            return orgContrNo;
        }

        public String getRsvTime() {
            return rsvTime;
        }

        public String getTicketType() {
            return ticketType;
        }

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

        public String getUsableQty() {
            return usableQty;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getPackNo() {
            return packNo;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }

        public String getOptionInfo() {
            return optionInfo;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }
    }
}
