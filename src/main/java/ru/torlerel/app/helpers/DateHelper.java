/*
 * Turns Date values or second-based timestamps into day.month.year text with 24-hour time, with or
 * without seconds. The timestamp methods convert to milliseconds through a default-zone Calendar
 * and then reuse the Date formatters.
 */
package ru.torlerel.app.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private static SimpleDateFormat dateTimeFormatWithSeconds = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    public static String formatDateTimeWithSeconds(Date date) {
        return dateTimeFormatWithSeconds.format(date);
    }

    public static String timestampToString(long timestamp) {
        Calendar cal = Calendar.getInstance();
        // Timestamps arrive in seconds; multiplying by 1000 gives the milliseconds Calendar
        // expects, so 90 becomes 90000.
        cal.setTimeInMillis(timestamp*1000);
        return formatDateTime(cal.getTime());
    }

    public static String timestampWithSecondsToString(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp*1000);
        return formatDateTimeWithSeconds(cal.getTime());
    }
}
