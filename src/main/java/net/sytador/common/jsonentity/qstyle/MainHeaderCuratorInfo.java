/*
 * Gson maps four snake_case keys of the answer onto private fields that only the getters expose,
 * so nothing changes them after parsing. A key missing from the answer leaves its getter returning
 * null. No field here is a number, so callers must convert values before any arithmetic.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

/**
 * GetMyCuratorSummary answer: the logged-in curator's visits, fellows and earnings, as text.
 */
public class MainHeaderCuratorInfo {
    @SerializedName("total_visit_count")
    private String totalVisitCount;
    @SerializedName("fellow_total")
    private String fellowTotal;
    @SerializedName("earning_amount")
    private String earningAmount;
    @SerializedName("cal_earning_amount")
    private String calEarningAmount;

    public String getTotalVisitCount() {
        return totalVisitCount;
    }

    public String getFellowTotal() {
        return fellowTotal;
    }

    public String getEarningAmount() {
        return earningAmount;
    }

    public String getCalEarningAmount() {
        return calEarningAmount;
    }
}
