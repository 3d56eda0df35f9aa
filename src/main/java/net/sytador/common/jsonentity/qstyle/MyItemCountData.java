/*
 * Gson model of the user's item counters. The same class serves both levels of the answer: the
 * outer object's itemCount holds the inner object, whose getters give the counts. Each counter
 * arrives as a string. The int getters convert it through toInt, so a null or empty value reads as
 * 0. getExistBalance and getQMoneyAmount return their text unchanged.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MyItemCountData {
    @SerializedName("QsquareMyItemsCount")
    private String qSquareMyItemsCount;
    @SerializedName("QsquareSoldCount")
    private String qSquareSoldCount;
    @SerializedName("QsquareBuyListCount")
    private String qSquareBuyListCount;
    @SerializedName("QPointCount")
    private String qPointCount;
    @SerializedName("QStampCount")
    private String qStampCount;
    @SerializedName("CouponCount")
    private String couponCount;
    @SerializedName("QmoneyAmount")
    private String qMoneyAmount;
    @SerializedName("CompletedRefundCount")
    private String completedRefundCount;
    @SerializedName("AuctionCount")
    private String auctionCount;
    @SerializedName("SumUpdateLogCount")
    private String sumUpdateLogCount;
    @SerializedName("ReviewCount")
    private String reviewCount;
    @SerializedName("ShoppingCount")
    private String shoppingCount;
    @SerializedName("TodaysViewCount")
    private String todaysViewCount;
    @SerializedName("CartCount")
    private String cartCount;
    @SerializedName("EventCount")
    private String eventCount;
    @SerializedName("MessageCount")
    private String messageCount;
    @SerializedName("ExistBalance")
    private String existBalance;
    /**
     * This field takes its value from the JSON key DeliveredCount, and getUnConfirmedCount returns
     * that number.
     */
    @SerializedName("DeliveredCount")
    private String UnConfirmedCount;
    @SerializedName("OnDeliveryCount")
    private String OnDeliveryCount;
    @SerializedName("WaitingForCount")
    private String WaitingForCount;
    @SerializedName("DeliveryRequestCount")
    private String DeliveryRequestCount;
    /**
     * Filled only when the raw answer is parsed: the counts one level down, under "d".
     */
    @SerializedName("d")
    private MyItemCountData itemCount;

    /**
     * Call the counter getters on the object returned here, not on the outer one, whose counter
     * fields were read from the outer level of the JSON.
     */
    public MyItemCountData getItemCount() {
        return itemCount;
    }

    public String getExistBalance() {
        return existBalance;
    }

    public int getAuctionCount() {
        return toInt(auctionCount);
    }

    public int getRefundCount() {
        return toInt(completedRefundCount);
    }

    /**
     * Parses exactly as toInt does: null or empty gives 0, otherwise Integer.parseInt.
     */
    public int getLogCount() {
        return !TextUtils.isEmpty(sumUpdateLogCount) ? Integer.parseInt(sumUpdateLogCount) : 0;
    }

    public int getReviewCount() {
        return toInt(reviewCount);
    }

    public int getShoppingCount() {
        return toInt(shoppingCount);
    }

    public int getTodaysViewCount() {
        return toInt(todaysViewCount);
    }

    public int getCartCount() {
        return toInt(cartCount);
    }

    public int getMessageCount() {
        return toInt(messageCount);
    }

    public int getEventCount() {
        return toInt(eventCount);
    }

    public int getSquareItemsCount() {
        return toInt(qSquareMyItemsCount);
    }

    public int getSquareSoldCount() {
        return toInt(qSquareSoldCount);
    }

    public int getSquareBuyCount() {
        return toInt(qSquareBuyListCount);
    }

    public int getQStampCount() {
        return toInt(qStampCount);
    }

    public int getQPointCount() {
        return toInt(qPointCount);
    }

    public int getCouponCount() {
        return toInt(couponCount);
    }

    /**
     * Returned as text, not parsed, so whatever format the server sends is kept.
     */
    public String getQMoneyAmount() {
        return qMoneyAmount;
    }

    /**
     * Null or empty gives 0, and "12" gives 12. Text such as "1,200" or "abc" makes
     * Integer.parseInt throw NumberFormatException, which is not caught here and reaches whoever
     * called the getter.
     */
    private int toInt(String target) {
        return !TextUtils.isEmpty(target) ? Integer.parseInt(target) : 0;
    }

    public int getUnConfirmedCount() { return toInt(UnConfirmedCount); }

    public int getOnDeliveryCount() { return toInt(OnDeliveryCount); }

    public int getDeliveryRequestCount() { return toInt(DeliveryRequestCount); }

    public int getWaitingForCount() { return toInt(WaitingForCount); }
}
