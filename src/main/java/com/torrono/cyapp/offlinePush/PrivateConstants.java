/*
 * Holds compile-time constants for several vendor push channels and one other platform app ID.
 * Each channel has string app IDs, keys or secrets, plus a long business ID.
 */
package com.torrono.cyapp.offlinePush;

public class PrivateConstants {
    /**
     * 小米开发者平台申请的APPID和APPKEY
     */
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";
    /**
     * XM_PUSH_BUZID、OPPO_PUSH_BUZID、VIVO_PUSH_BUZID、HW_PUSH_BUZID、MZ_PUSH_BUZID
     * 分别为 Xiaomi、 OPPO、 VIVO、华为和魅族各厂商通道申请的业务ID
     */
    public static final long XM_PUSH_BUZID = 15581;

    /**
     * OPPO开发者平台申请的APPID及APPKEY(可选)
     */
    public static final String OPPO_PUSH_APPID = "";
    public static final String OPPO_PUSH_APPKEY = "";
    public static final String OPPO_PUSH_APPSECRET = "";
    /**
     * These are static final primitives and strings set from constants, so their values are
     * inlined into any class that reads them when that class is compiled; changing one means
     * rebuilding those classes.
     */
    public static final long OPPO_PUSH_BUZID = 0;

    /**
     * VIVO开发者平台申请的APPID及APPKEY(可选)
     */
    public static final String VIVO_PUSH_APPID = "";
    public static final String VIVO_PUSH_APPKEY = "";
    public static final long VIVO_PUSH_BUZID = 0;

    /**
     * 华为开发者平台申请的APPID(可选)
     */

    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";
    public static final long HW_PUSH_BUZID = 15585;

    /**
     * 魅族开发者平台申请的APPID及APPKEY(可选)
     */
    public static final String MZ_PUSH_APPID = "";
    public static final String MZ_PUSH_APPKEY = "";
    public static final long MZ_PUSH_BUZID = 0;

    /**
     * 谷歌Google Firebase提供的BUZID
     */
    public static final long GOOGLE_FCM_PUSH_BUZID = 0;

    // bugly平台提供的APPID(可选)
    public static final String BUGLY_APPID = "";
}
