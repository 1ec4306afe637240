/*
 * Phone-and-password login screen. A tap on login checks the phone number and password locally,
 * then posts them. On success the token is stored, RESULT_OK is set, and the user-info request
 * that continues the login chain is started.
 */
package com.torrono.cyapp.ui.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.dto.LoginDto;
import com.torrono.cyapp.model.user.UserToken;
import com.torrono.cyapp.net.UserConn;

/**
 * Phone + password login, started by LoginActivity for a result: RESULT_OK closes that screen too.
 * After the token, the same chain as the SMS login (userCenter, config, live login) finishes this one.
 */
public class PwdLoginActivity extends BaseActivity {

    @Override
    public Object setLayout() {
        return R.layout.activity_pwd_login;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The screen title means "Password login".
        setTitleStr("密码登录");
        EditText etPhone = rootView.findViewById(R.id.et_phone);
        EditText etPwd = rootView.findViewById(R.id.et_pwd);
        rootView.findViewById(R.id.login).setOnClickListener(v -> {
            // The phone number is trimmed, while the password is sent exactly as typed, spaces
            // included.
            String phone = etPhone.getText().toString().trim();
            String pwd = etPwd.getText().toString();
            // Both checks run before any request, so a bad number or an empty password only shows
            // a toast.
            if (!StringUtils.isPhone(phone)) {
                AppToast.show("请输入正确的手机号！");
                return;
            }
            if (StringUtils.isEmpty(pwd)) {
                AppToast.show("请输入密码");
                return;
            }
            LoginDto dto = new LoginDto();
            dto.setUsername(phone);
            dto.setPassword(pwd);
            // The failure callback is null, so a failed login gives no feedback from this screen.
            UserConn.loginPwd(dto, new ISuccess<UserToken>() {
                @Override
                public void onSuccess(UserToken response) {
                    // The token is saved and the result set before the follow-up call, so
                    // RESULT_OK is already in place when that chain finishes this activity.
                    AppPreference.setToken(response.getToken());
                    setResult(RESULT_OK);
                    UserConn.getUserInfo(PwdLoginActivity.this);
                }
            }, null);
        });
    }
}
