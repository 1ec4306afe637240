/*
 * Static access to the app's default SharedPreferences for launcher state, login state, token, the
 * logged-in user, a children-mode switch and free key/value pairs. Every write uses apply(), so
 * the in-memory value is visible at once while the disk write happens in the background. Missing
 * keys read as false, "", 0 or 0L. setUser is the login path: it stores the user as JSON, copies
 * its token, sets the login flag and records the active profile; logout clears only the flag and
 * the token.
 */
package cn.zendetor.lib.core.util.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.entity.UserInfo;

import com.alibaba.fastjson.JSON;

/**
 * 描述：存储配置
 */

public final class AppPreference {

    /**
     * Built when the class is first loaded, so AppCore must already hold the application context
     * before any method here is called.
     */
    private final static SharedPreferences PREFERENCES = PreferenceManager.getDefaultSharedPreferences(AppCore.getApplicationContext());

    private static final String APP_LAUNCHER = "launcher";
    private static final String APP_USERID = "userId";
    private static final String APP_TOKEN = "appToken";
    private static final String APP_LOGIN = "appLogin";
    private static final String APP_USERINFO = "appUserInfo";
    private static final String APP_ACTIVE = "appActive";
    private static final String APP_CHILDREN_MODE = "appChildrenMode";
    private static final String APP_CHILDREN_MODE_ING = "appChildrenModeIng";
    /**
     * Public so other code can read the children-mode stamp with getLong(APP_CHILDREN_MODE_TIME).
     */
    public static final String APP_CHILDREN_MODE_TIME = "appChildrenModeTime";
    private static final String APP_CHILDREN_MODE_TIPS = "appChildrenModeTips";

    private static SharedPreferences getAppPreference() {
        return PREFERENCES;
    }


    //################# 清除APP首选项  ##################

    /**
     * 清除APP首选项
     */
    public static void clearAppPreferences() {
        // Removes every key in the store, including token, login flag, user JSON and any custom or
        // generic entries.
        getAppPreference().edit().clear().apply();
    }


    //################# APP启动器状态  ##################

    /**
     * 设置APP启动器状态
     */
    public static void setAppLauncher(boolean launcher) {
        getAppPreference().edit().putBoolean(APP_LAUNCHER, launcher).apply();
    }

    /**
     * 获取APP启动器状态
     */
    public static boolean getAppLauncher() {
        return getAppPreference().getBoolean(APP_LAUNCHER, false);
    }


    //################# APP自定义属性存取  ##################

    public static void addCustomAppProfile(String name, String content) {
        // Custom names share the same store as the fixed keys above, so a name equal to one of
        // them overwrites that entry.
        getAppPreference().edit().putString(name, content).apply();
    }

    public static String getCustomAppProfile(String name) {
        return getAppPreference().getString(name, "");
    }


    //################# Boolean属性存取  ##################

    /**
     * Boolean增加属性
     */
    public static void putBoolean(String k, boolean v) {
        getAppPreference().edit().putBoolean(k, v).apply();
    }

    public static boolean getBoolean(String k) {
        return getAppPreference().getBoolean(k, false);
    }


    //################# String属性存取  ##################

    /**
     * String增加属性
     */
    public static void putString(String k, String v) {
        getAppPreference().edit().putString(k, v).apply();
    }

    public static String getString(String k) {
        return getAppPreference().getString(k, "");
    }


    //################# Int属性存取  ##################

    /**
     * Int增加属性
     */
    public static void putInt(String k, int v) {
        getAppPreference().edit().putInt(k, v).apply();
    }

    public static int getInt(String k) {
        return getAppPreference().getInt(k, 0);
    }


    //################# Long属性存取  ##################

    /**
     * Long增加属性
     */
    public static void putLong(String k, Long v) {
        // v is unboxed for putLong, so passing null throws a NullPointerException.
        getAppPreference().edit().putLong(k, v).apply();
    }

    public static Long getLong(String k) {
        return getAppPreference().getLong(k, 0L);
    }


    //################# APP TOKEN存取  ##################

    /**
     * 设置APP TOKEN
     */
    public static void setToken(String token) {
        getAppPreference().edit().putString(APP_TOKEN, token).apply();
    }

    /**
     * 获取APP TOKEN
     */
    public static String getToken() {
        return getAppPreference().getString(APP_TOKEN, "");
    }


    //################# 用户登录状态管理  ##################

    public static void login() {
        getAppPreference().edit().putBoolean(APP_LOGIN, true).apply();
    }

    public static void logout() {
        getAppPreference().edit().putBoolean(APP_LOGIN, false).apply();
        // The stored user JSON is kept, so getUser still returns the last user after logout.
        setToken("");
    }

    public static boolean isLogin() {
        return getAppPreference().getBoolean(APP_LOGIN, false);
    }


    //################# 用户信息  ##################

    public static void setUser(UserInfo userInfo) {
        getAppPreference().edit().putString(APP_USERINFO, JSON.toJSONString(userInfo)).apply();
        // userInfo must not be null, since its token is read here right after the JSON write.
        setToken(userInfo.getToken());
        login();
        // Records the profile that was active at login; getActive returns it, or "" if setUser
        // never ran.
        setActive(AppCore.getProfilesActive());
    }

    private static void setActive(String active) {
        getAppPreference().edit().putString(APP_ACTIVE, active).apply();
    }

    public static String getActive() {
        return getAppPreference().getString(APP_ACTIVE, "");
    }

    public static UserInfo getUser() {
        String userInfo = getAppPreference().getString(APP_USERINFO, "");
        // With no stored user an empty UserInfo is returned instead of null.
        if ("".equals(userInfo)) {
            return new UserInfo();
        }
        return JSON.parseObject(userInfo, UserInfo.class);
    }


    //################# 青少年模式  ##################

    public static boolean isChildrenModeOpen() {
        return getBoolean(APP_CHILDREN_MODE);
    }

    public static void openChildrenMode() {
        // The stamp comes from DateUtils.nowMillis(); closeChildrenMode resets it to 0L, which is
        // also getLong's default for a missing key.
        putLong(APP_CHILDREN_MODE_TIME, DateUtils.nowMillis());
        putBoolean(APP_CHILDREN_MODE, true);
    }

    public static void closeChildrenMode() {
        putLong(APP_CHILDREN_MODE_TIME, 0L);
        putBoolean(APP_CHILDREN_MODE, false);
    }

    public static boolean isChildrenModeTips() {
        // The stored string is compared with today's "yyyy-MM-dd" text, so this is true only on
        // the same calendar day setChildrenModeTips ran and false from the next day on; when never
        // set, "" never matches.
        return getString(APP_CHILDREN_MODE_TIPS).equals(DateUtils.now("yyyy-MM-dd"));
    }

    public static void setChildrenModeTips() {
        putString(APP_CHILDREN_MODE_TIPS, DateUtils.now("yyyy-MM-dd"));
    }
}
