package net.sytador.common.utils;

import android.text.TextUtils;

/**
 * Helpers for goods cells.
 */
public class QCellUtils {

    private QCellUtils() {
    }

    /**
     * Auction kinds are the "A" codes ("A01" auction, "A03" lucky auction, ...); an empty kind or
     * any other code is a plain sale.
     */
    public static boolean isAuctionItem(String auctionKind) {
        return !TextUtils.isEmpty(auctionKind) && auctionKind.trim().startsWith("A");
    }
}
