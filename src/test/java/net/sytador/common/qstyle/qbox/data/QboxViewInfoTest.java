package net.sytador.common.qstyle.qbox.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import net.sytador.common.qstyle.qbox.BadgeCountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QboxViewInfoTest {

    /** The hk build has no Qsquare rows; its badges still show the recent orders count. */
    @Test
    public void hkBadgesKeepTheRecentOrdersCount() {
        Context hk = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "net.sytador.shopping.hk";
            }
        };
        QboxViewInfo info = new QboxViewInfo(hk);
        info.setViewInfo(true);
        // message, shopping, refund, today's view, qsquare items, sold, bought, auction
        info.setItemsCount(new BadgeCountInfo("0,4,0,0,0,0,9,0"));
        assertEquals("4", info.orderList.get(QboxViewInfo.BadgeViewIndex.RECENT_ORDER_INDEX).getBadgeCount());
    }
}
