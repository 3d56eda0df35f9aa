/*
 * Checks how QDateUtil turns GMT date strings into epoch milliseconds and how it formats a
 * remaining duration, either in hours alone or in days and hours.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Event windows and countdowns rest on these readings of GMT dates and remaining times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QDateUtilTest {

    @Test
    public void contentsAndApiDatesAreReadAsGmt() {
        // 2020-01-02 03:04:05 GMT
        assertEquals(1577934245000L, QDateUtil.getMSTime("2020-01-02 03:04:05"));
        assertEquals(1577934245000L, QDateUtil.getMSTime2("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", "2020-01-02T03:04:05.0000000"));
        // A string that cannot be parsed gives 0 and does not throw.
        assertEquals(0L, QDateUtil.getMSTime("not a date"));
    }

    @Test
    public void remainingTimeIsShownInHoursOrInDaysAndHours() {
        // (26 × 60 + 3) × 60 + 4 = 93,784 s, so 93,784,000 ms. The hour form keeps all 26 hours,
        // and the day form splits them into 1 day and 02 hours.
        long ms = ((26 * 60 + 3) * 60 + 4) * 1000L;
        assertEquals("26 : 03 : 04", QDateUtil.getRemainingTimeMaxHour(ms));
        assertEquals("1days 02 : 03 : 04", QDateUtil.getRemainingTimeMaxDay("days", ms));
    }
}
