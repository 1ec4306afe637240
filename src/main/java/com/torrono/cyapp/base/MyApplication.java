package com.torrono.cyapp.base;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.zendetor.lib.core.app.AppCore;
import cn.zendetor.lib.core.app.ConfigKeys;
import cn.zendetor.lib.core.app.ProfilesType;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.properties.PropertiesKey;
import cn.zendetor.lib.core.util.properties.PropertiesManage;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.interceptor.AuthorizationInterceptor;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.user.LoginActivity;

/**
 * Start-up: the core configuration (context, profile, API host from assets/<profile>.properties,
 * the Bearer interceptor, the Qiniu token URL), WeChat, and the log-in screen on 401.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppCore.init(this);
        AppCore.setConfiguration(ConfigKeys.PROFILES_ACTIVE, ProfilesType.PROD.getActive());
        PropertiesManage.getInstance().initProperties();
        AppCore.setConfiguration(ConfigKeys.API_HOST, PropertiesManage.getInstance().getValue(PropertiesKey.API_HOST));
        AppCore.setConfiguration(ConfigKeys.INTERCEPTOR, new AuthorizationInterceptor());
        AppCore.setConfiguration(ConfigKeys.QINIU_TOKEN_URL, "/aguoyu/qiniu/uploadToken");
        WxUtils.regToWx(this);
        CallbackManager.getInstance().addCallback(CallbackType.APP_UNAUTHORIZED, args -> {
            AppPreference.logout();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    /**
     * Offline push, once the user is signed in: registers this device with the push service and
     * hands its token to the app server, which pushes to the user through it.
     */
    public void initOffline() {
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                UserConn.registerXgToken(String.valueOf(data));
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.w("MyApplication", "push registration failed: " + errCode + " " + msg);
            }
        });
    }
}
