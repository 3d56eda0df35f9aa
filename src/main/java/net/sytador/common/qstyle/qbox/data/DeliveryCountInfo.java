/*
 * Parses a comma-separated string into up to four delivery counts (waiting, request, on-delivery,
 * unconfirmed, by position), leaving each at 0 when its part is absent or the string is empty.
 */
package net.sytador.common.qstyle.qbox.data;

import android.text.TextUtils;

import net.sytador.common.utils.QMathUtils;

public class DeliveryCountInfo {

    private int WaitingCount;
    private int RequestCount;
    private int OnDeliveryCount;
    private int UnconfirmedCount;

    String separator = ",";

    public int getWaitingCount() {
        return WaitingCount;
    }

    public int getRequestCount() {
        return RequestCount;
    }

    public int getOnDeliveryCount() {
        return OnDeliveryCount;
    }

    public int getUnconfirmedCount() {
        return UnconfirmedCount;
    }

    public DeliveryCountInfo(String count) {
        if (!TextUtils.isEmpty(count)) {
            String[] counts = count.split(separator);

            if (counts == null)
                return;

            // Cases fall through, so "3,1,0" sets OnDeliveryCount 0, RequestCount 1 and
            // WaitingCount 3; five or more parts match no case and leave all counts 0.
            switch (counts.length) {
                case 4:
                    UnconfirmedCount = toInt(counts[3]);

                case 3:
                    OnDeliveryCount = toInt(counts[2]);

                case 2:
                    RequestCount = toInt(counts[1]);

                case 1:
                    WaitingCount = toInt(counts[0]);
            }
        }
    }

    private int toInt(String t) {
        return QMathUtils.parseInt(t);
    }

}
