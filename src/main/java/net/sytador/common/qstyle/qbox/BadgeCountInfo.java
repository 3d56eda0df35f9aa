/*
 * Parses one comma-separated string of badge counts into eight int fields that are read through
 * getters. The values are matched by position: message, shopping, refund and today's view come
 * first, then the three qsquare counts and finally auction. All parsing happens in the
 * constructor, and any field the string does not reach stays 0.
 */
package net.sytador.common.qstyle.qbox;

import android.text.TextUtils;

import net.sytador.common.utils.QMathUtils;

public class BadgeCountInfo {

    public int getMessageCount() {
        return messageCount;
    }

    public int getShoppingCount() {
        return shoppingCount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public int getTodaysViewCount() {
        return todaysViewCount;
    }

    public int getQsquareItemsCount() {
        return qsquareItemsCount;
    }

    public int getQsquareSoldCount() {
        return qsquareSoldCount;
    }

    public int getQsquareBuyCount() {
        return qsquareBuyCount;
    }

    public int getAuctionCount() {
        return auctionCount;
    }

    String separator = ",";

    int messageCount;
    int shoppingCount;
    int refundCount;
    int todaysViewCount;
    int qsquareItemsCount;
    int qsquareSoldCount;
    int qsquareBuyCount;
    int auctionCount;

    /**
     * A null or empty string leaves every count at 0. For example, "3,1,0" splits into three
     * pieces, so case 3 sets refundCount to 0, then falls through to set shoppingCount to 1 and
     * messageCount to 3, and the rest stay 0.
     */
    public BadgeCountInfo(String count) {
        if (!TextUtils.isEmpty(count)) {
            String[] counts = count.split(separator);
            if (counts != null) {
                // Counts are filled from the end; each case falls through to the lower ones.
                switch (counts.length) {
                    case 8:
                        auctionCount = toInt(counts[7]);
                    case 7:
                        qsquareBuyCount = toInt(counts[6]);
                    case 6:
                        qsquareSoldCount = toInt(counts[5]);
                    case 5:
                        qsquareItemsCount = toInt(counts[4]);
                    case 4:
                        todaysViewCount = toInt(counts[3]);
                    case 3:
                        refundCount = toInt(counts[2]);
                    case 2:
                        shoppingCount = toInt(counts[1]);
                    case 1:
                        messageCount = toInt(counts[0]);
                    // This is reached directly when there are more than eight pieces, or zero
                    // pieces, as with a string of only commas, because split drops trailing empty
                    // strings; either way every count stays 0.
                    default:
                        break;
                }
            }
        }
    }

    private int toInt(String t) {
        return QMathUtils.parseInt(t);
    }

}
