/*
 * Static helpers for the recording screens: a camera and microphone check that requests whatever
 * is missing, a character count that weights non-ASCII double, a network check handed on to
 * NetworkUtil, an HH:mm:ss formatter and a string cutter.
 */
package com.tencent.qcloud.ugckit.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class TCUtils {

    /**
     * Asks for the camera and microphone when either is missing (request code 100) and then
     * answers false; true when both are granted.
     */
    public static boolean checkRecordPermission(Activity activity) {
        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        // Only the missing permissions are requested, and the grant result arrives later through
        // the activity's onRequestPermissionsResult with request code 100.
        if (permissions.size() != 0) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 100);
            return false;
        }
        return true;
    }

    /**
     * 字符数，中文等非ASCII字符算两个
     */
    public static int getCharacterNum(String content) {
        if (content == null) {
            return 0;
        }
        int num = 0;
        for (int i = 0; i < content.length(); i++) {
            // Chars below 0x80 count 1 and all others 2, so "ab中" gives 1 + 1 + 2 = 4; counting is
            // per UTF-16 unit, so a surrogate pair counts 4.
            num += content.charAt(i) < 0x80 ? 1 : 2;
        }
        return num;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String formattedTime(long second) {
        long h = second / 3600;
        // Hours are not capped at 24: 90000 seconds give "25:00:00".
        long m = second % 3600 / 60;
        long s = second % 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * The first length characters and "..." when longer; "" for null.
     */
    public static String getLimitString(String source, int length) {
        if (source == null) {
            return "";
        }
        // The "..." comes after length chars, so the result can be length + 3 long; a string of
        // exactly length chars comes back unchanged.
        return source.length() > length ? source.substring(0, length) + "..." : source;
    }
}
