/*
 * Account security screen that shows a masked phone number and whether a Wx account is bound. On
 * bind it reads the cached user, masks the phone, shows the binding state and registers a WX_LOGIN
 * callback. When that callback delivers a WxInfo, its unionid is sent to updateUnionid; the user
 * is then fetched again and setData runs once more. onDestroy removes the callback. Tapping the
 * phone row asks for confirmation and then opens BindPhoneActivity.
 */
package com.torrono.cyapp.ui.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.entity.WxInfo;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.view.MsgDialog;

public class SettingSafeActivity extends BaseActivity {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_wxtips)
    TextView tvWxtips;

    WxInfo wxInfo;
    UserInfo userInfo;

    String phone;


    @Override
    public Object setLayout() {
        return R.layout.activity_setting_safe;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("账号安全");

        // Kept in a field so loginByAppWeChat can replace it. The username is masked next: a run
        // of 3+4+4 digits keeps its outer parts, so 13812345678 shows as 138****5678, and text
        // without such a run is shown unchanged.
        userInfo = userInfo();

        //隐藏手机好

        phone = userInfo.getUsername().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        tvPhone.setText(phone);
        setData();

        // Registered for each screen instance and cleared in onDestroy; null results are ignored.
        CallbackManager.getInstance()
                .addCallback(CallbackType.WX_LOGIN, (IGlobalCallback<WxInfo>) args -> {
                    if (args != null) {
                        wxInfo = args;
                        loginByAppWeChat();

                    }
                });

    }

    private void setData() {


        // Counted as unbound when the unionid is blank or the literal "string". Only then does the
        // label start a Wx login, whose result comes back through the WX_LOGIN callback.
        if (StringUtils.isBlank(userInfo.getUnionid()) || userInfo.getUnionid().equals("string")) {
            tvWxtips.setText("未绑定");
            tvWxtips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxUtils.loginToWx();
                }
            });
        } else {
            tvWxtips.setText("已绑定");
        }



    }

    @OnClick({R.id.layout_bind_phone})
    void onClickLay(View view) {
        switch (view.getId()) {
            case R.id.layout_bind_phone:
                // The message uses the masked number as it is displayed, not the raw username.
                MsgDialogConfig config = new MsgDialogConfig.Builder()
                        .setTitle("更换已绑定的手机号？")
                        .setMsg(String.format("当前绑定的手机号为 %s", tvPhone.getText()))
                        .build();
                MsgDialog dialog = new MsgDialog();
                dialog.setConfig(config);
                dialog.setConfirmListener(() -> {
                    //跳转绑定手机
                    Bundle bundle = new Bundle();
                    // Passes isUpdate=true to BindPhoneActivity.
                    bundle.putBoolean("isUpdate",true);
                    startActivity(BindPhoneActivity.class,bundle);
                });
                dialog.show(getSupportFragmentManager(),"dialog");
                break;


        }

    }


    private void loginByAppWeChat() {
        // Sends the unionid from the WxInfo delivered by the callback. On success the user is
        // fetched again; a null result keeps the old userInfo, and setData re-renders the label
        // either way.
        UserConn.updateUnionid(new ISuccess<String>() {
            @Override
            public void onSuccess(String entity) {
                UserConn.getUserInfo(new ISuccess<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo entity) {
                        // refresh the cached user so the new binding is shown
                        if (entity != null) {
                            userInfo = entity;
                        }
                        setData();
                    }
                });
            }
        }, wxInfo.getUnionid());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the WX_LOGIN callback so a later login result is not delivered to this finished
        // screen.
        CallbackManager.getInstance()
                .clearCallBack(CallbackType.WX_LOGIN);
    }
}
