/*
 * Picks the live user id prefix from the active profile: only UAT gets the uat prefix, and every
 * other profile gets the prod one.
 */
package com.torrono.cyapp.utils;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ProfilesType;

public class LiveUseridUtils {




    /**
     * 按当前环境返回直播用户id前缀
     */
    public static String genId() {
        if (AppCore.getProfilesActive().equals(ProfilesType.UAT.getActive())) {
            return "uat_sampleapp_";
        } else {
            return "prod_sampleapp_";
        }
    }
}
