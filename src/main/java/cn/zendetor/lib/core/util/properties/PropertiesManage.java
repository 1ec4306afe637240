/*
 * Loads one properties asset chosen by the active profile and serves its values through a single
 * shared instance. initProperties reads "uat.properties" when the active profile matches UAT and
 * "prod.properties" otherwise; getValue reads from whatever was last loaded, so initProperties
 * must run first.
 */
package cn.zendetor.lib.core.util.properties;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ProfilesType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesManage {

    Properties properties;

    private PropertiesManage() {
    }

    private static class Holder {

        /**
         * Holder idiom: the instance is created when getInstance first touches Holder, and class
         * loading makes that creation thread-safe.
         */
        private static final PropertiesManage INSTANCE = new PropertiesManage();
    }

    public static PropertiesManage getInstance() {
        return PropertiesManage.Holder.INSTANCE;
    }

    public Properties initProperties() {
        // The field is replaced before the file opens, so if reading fails the method returns null
        // but getValue then sees an empty Properties and gives null for every key.
        properties = new Properties();
        try {
            String profilesActive = AppCore.getProfilesActive();
            String fileName = "prod";
            // equals is called on the UAT value, so a null active profile falls through to prod.
            if (ProfilesType.UAT.getActive().equals(profilesActive)) {
                fileName = "uat";
            }
            fileName += ".properties";
            InputStream inputStream = AppCore.getApplicationContext().getAssets().open(fileName);
            properties.load(inputStream);
            inputStream.close();
            return properties;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * "" is returned only before initProperties has run. After that, a missing key gives null.
     * "${API_HOST}" in a value stands for the API host as configured now (AppCore.getAPIHost()).
     */
    public String getValue(String key) {
        if (properties != null) {
            String value = properties.getProperty(key);
            return value == null ? null : value.replace("${API_HOST}", String.valueOf(AppCore.getAPIHost()));
        }
        return "";
    }
}
