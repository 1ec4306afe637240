package cn.zendetor.lib.core.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Global configuration of the app: application context, active profile, API host and the
 * values stored under {@link ConfigKeys} or plain String keys.
 */
public final class AppCore {

    private static final Map<Object, Object> CONFIGS = new HashMap<>();

    public static void init(Context context) {
        CONFIGS.clear();
        setConfiguration(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConfiguration(Object key) {
        return (T) CONFIGS.get(key);
    }

    public static void setConfiguration(Object key, Object value) {
        CONFIGS.put(key, value);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }

    public static String getProfilesActive() {
        return getConfiguration(ConfigKeys.PROFILES_ACTIVE);
    }

    public static String getAPIHost() {
        return getConfiguration(ConfigKeys.API_HOST);
    }
}
