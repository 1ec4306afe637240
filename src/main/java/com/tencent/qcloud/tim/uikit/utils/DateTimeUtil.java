/*
 * Formats a date with less detail the older it is, by comparing it against local midnight today
 * and local midnight on 1 January, in the default time zone and locale.
 */
package com.tencent.qcloud.tim.uikit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * Today: "HH:mm"; earlier this year: "MM-dd HH:mm"; before: "yyyy-MM-dd". "" for null.
     */
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dayStart = calendar.getTimeInMillis();
        // The hours were already zeroed, so this yields midnight on 1 January. Example: at 15:00
        // on 5 March, 4 March 09:00 is before dayStart but not yearStart and prints "03-04 09:00".
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        long yearStart = calendar.getTimeInMillis();
        String pattern;
        if (date.getTime() >= dayStart) {
            pattern = "HH:mm";
        } else if (date.getTime() >= yearStart) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
