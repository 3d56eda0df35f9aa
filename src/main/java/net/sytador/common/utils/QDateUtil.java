package net.sytador.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.sytador.qlibrary.Log.QLog;

/**
 * Date helpers for event windows and countdowns. Dates from the server and the contents are GMT.
 */
public class QDateUtil {

    private static final String TAG = "QDateUtil";

    /** Date format of the contents files (and of getCurrentGMTTime). */
    public static final String CONTENTS_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private QDateUtil() {
    }

    /**
     * Milliseconds from now until the contents-format endDate; zero or less once it has passed.
     */
    public static long getRemainingTimeMS(String endDate) {
        return getMSTime(endDate) - System.currentTimeMillis();
    }

    /**
     * "HH : mm : ss" with the hours not capped at a day, e.g. 26 h 3 min 4 s gives "26 : 03 : 04".
     */
    public static String getRemainingTimeMaxHour(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d : %02d : %02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Whole days with daysLabel, then the rest as "HH : mm : ss", e.g. 26 h 3 min 4 s with label
     * "days" gives "1days 02 : 03 : 04".
     */
    public static String getRemainingTimeMaxDay(String daysLabel, long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long days = seconds / 86400;
        return String.format(Locale.US, "%d%s %02d : %02d : %02d", days, daysLabel, (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * A contents date ("yyyy-MM-dd HH:mm:ss", GMT) in epoch milliseconds; 0 when it can't be read.
     */
    public static long getMSTime(String date) {
        return getMSTime2(CONTENTS_DATE_FORMAT, date);
    }

    /**
     * date read with the given SimpleDateFormat pattern as GMT, in epoch milliseconds; 0 when it
     * can't be read.
     */
    public static long getMSTime2(String format, String date) {
        if (date == null) {
            return 0;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return formatter.parse(date.trim()).getTime();
        } catch (ParseException e) {
            QLog.e(TAG, "unreadable date : " + date);
            return 0;
        }
    }

    /**
     * Now in GMT as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentGMTTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(CONTENTS_DATE_FORMAT, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date());
    }
}
