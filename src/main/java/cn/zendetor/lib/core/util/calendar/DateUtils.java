/*
 * Date helpers built on SimpleDateFormat with the device's default locale. Every call creates a
 * new formatter.
 */
package cn.zendetor.lib.core.util.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static String now(String pattern) {
        return format(new Date(), pattern);
    }

    public static String format(Date date, String pattern) {
        // A null date gives an empty string instead of throwing.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        try {
            // A null text or pattern throws NullPointerException inside this try, which is caught
            // and turned into null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Age in whole years today of someone born on birthday ("yyyy-MM-dd"); 0 when it can't be read.
     */
    public static int getAge(String birthday) {
        Date date = parse(birthday, "yyyy-MM-dd");
        if (date == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar today = Calendar.getInstance();
        // The age is the difference in years, less one if this year's day count has not yet
        // reached the birth day; for example, born on day 200 and today day 150 gives one year
        // less.
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birthday in the future would give a negative age, so the result is clamped to 0.
        return Math.max(age, 0);
    }
}
