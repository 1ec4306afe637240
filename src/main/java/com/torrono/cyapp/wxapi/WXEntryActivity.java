/*
 * Handles WeChat SDK callbacks: each intent the activity receives goes to
 * WxUtils.wxApi.handleIntent, which calls back onReq or onResp. A successful login response
 * carries a one-time code that accessToken exchanges for a token and openid. userInfo then runs
 * from that request's success handler and fetches the profile. The resulting WxInfo goes to
 * whatever callback is registered under CallbackType.WX_LOGIN.
 */
package com.torrono.cyapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.zendetor.lib.core.net.RestClient;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;
import cn.zendetor.lib.core.util.properties.PropertiesManage;

import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.entity.WxAccessToken;
import com.torrono.cyapp.entity.WxInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Matched against resp.getType() in onResp to tell login responses from share responses.
     */
    private static final int RETURN_MSG_TYPE_LOGIN= 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    private static final String ACCESS_TOKEN_URL="/sns/oauth2/access_token";
    private static final String USERINFO_URL="/sns/userinfo";



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A false return means the intent was not a WeChat callback, so the activity closes
            // instead of staying on screen empty.
            if (!WxUtils.wxApi.handleIntent(getIntent(), this)) {
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WxUtils.wxApi.handleIntent(data,this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this callback rather than the
        // launch intent.
        setIntent(intent);
        WxUtils.wxApi.handleIntent(intent, this);

        // Closes unconditionally, whether or not handleIntent recognised the intent.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Denied and cancelled responses share one branch that does nothing for either type. Other
        // error codes match no case and drop straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //用户拒绝授权
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        //用户拒绝授权
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()){
                    case RETURN_MSG_TYPE_LOGIN:
                        // The cast relies on a login-type response being a SendAuth.Resp.
                        SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                        //用户同意
                        String code = authResp.code;
                        accessToken(code);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        break;
                }
                break;
        }
        // Reached for every errCode, so the activity never outlives one response.
        finish();
    }

    private void accessToken(String code){
        Map<String,Object> params = new HashMap<>();
        params.put("appid","YOUR_WX_APP_ID");
        params.put("secret","YOUR_WX_APP_SECRET");
        params.put("grant_type","authorization_code");
        params.put("code",code);
        // Only a success handler is attached, so if this request fails userInfo is never called
        // and the login callback never fires.
        RestClient.builder()
                .url(PropertiesManage.getInstance().getValue("WX_API_HOST")+ACCESS_TOKEN_URL)
                .params(params)
                .success(new ISuccess<WxAccessToken>() {
                    @Override
                    public void onSuccess(WxAccessToken token) {
                        userInfo(token.getOpenid(),token.getAccess_token());
                    }
                })
                .build()
                .get();
    }

    /**
     * Both the token and the openid from the token response are needed to identify whose profile
     * is returned.
     */
    private void userInfo(String openId,String accessToken){
        RestClient.builder()
                .url(PropertiesManage.getInstance().getValue("WX_API_HOST")+USERINFO_URL)
                .params("access_token",accessToken)
                .params("openid",openId)
                .success(new ISuccess<WxInfo>() {
                    @Override
                    public void onSuccess(WxInfo info) {
                        IGlobalCallback<WxInfo> callback = CallbackManager.getInstance().getCallback(CallbackType.WX_LOGIN);
                        // When no WX_LOGIN callback is registered, the fetched profile is simply
                        // discarded.
                        if (callback!=null){
                            callback.executeCallback(info);
                        }
                    }
                }).build().get();
    }
}
