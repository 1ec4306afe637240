/*
 * Formatting helpers for counts and times: compact Chinese counts, timestamp parsing, and relative
 * "ago" labels built from string resources.
 */
package com.torrono.cyapp.utils;

import android.content.Context;

import com.torrono.cyapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NumUtils {


    /**
     *格式化数字
     */
    public static String numberFilter(int number) {
        // Below 0 gives "0" and 0 to 9999 prints as is. From 10000 to 999999 the result is 万 with
        // one decimal; e.g. 12345 gives "1.2万".
        if(number > 9999 && number <=999999){
            //一万以上显示 X.X万
            DecimalFormat df = new DecimalFormat("##.#");
            String s = df.format((float)number/10000);
            return s+"万";
        } else if(number > 999999 && number <=99999999){
            // Integer division drops the fraction here; e.g. 1234567 gives "123万".
            return number/10000+"万";
        }else if(number >99999999){
            //一亿以上显示 X.X亿
            DecimalFormat df = new DecimalFormat("##.#");
            // For example, 150000000 gives "1.5亿".
            String s = df.format((float)number/100000000);
            return s+"亿";
        }else if (number < 0) {
            return "0";
        }
        return number+"";
    }


    public static Long convertTimeToLong(String time) {
        // Parses in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        long times = 0L;
        try {
            date = sdf.parse(time);
            times = date.getTime();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }



    public static String generateTimeStr(Context ctx, long time) {
        String timeStr = ctx.getResources().getString(R.string.tc_ugc_video_list_adapter_just_now);
        // Elapsed whole seconds. Under 60, or a time in the future, keeps the just-now label.
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds >= 60 && seconds < 60 * 60) {
            long mins = seconds / 60;
            // Chooses the singular or plural resource: 90 s gives mins 1 and the min-ago string,
            // while 150 s gives 2 and the mins-ago string.
            if (mins > 1) {
                timeStr = String.format("%d ", mins) + ctx.getResources().getString(R.string.tc_ugc_video_list_adapter_mins_ago);
            } else {
                timeStr = String.format("%d ", mins) + ctx.getResources().getString(R.string.tc_ugc_video_list_adapter_min_ago);
            }
        } else if (seconds >= 60 * 60 && seconds < 60 * 60 * 24) {
            long hours = seconds / (60 * 60);
            if (hours > 1) {
                timeStr = String.format("%d ", hours) + ctx.getResources().getString(R.string.tc_ugc_video_list_adapter_hours_ago);
            } else {
                timeStr = String.format("%d ", hours) + ctx.getResources().getString(R.string.tc_ugc_video_list_adapter_hour_ago);
            }

        } else if (seconds >= 60 * 60 * 24) {
            // For example, 200000 s gives day 2 and the days-ago string; no larger unit such as
            // weeks or months is used.
            long day = seconds / (60 * 60 * 24);
            if (day > 1) {
                timeStr = String.format("%d ", day) + ctx.getResources().getString(R.string.tc_ugc_video_list_adapter_days_ago);
            } else {
                timeStr = String.format("%d ", day) + ctx.getResources().getString(R.string.tc_ugc_video_list_adapter_day_ago);
            }
        }
        return timeStr;
    }
}
