/*
 * Runs a face-verification screen. It reads a token and a display name from the launching Intent
 * and shows the name. A button tap starts a native real-identity check with that token. Only an
 * audit pass sets RESULT_OK and closes the screen, so the caller learns of success through its
 * activity result.
 */
package com.torrono.cyapp.ui.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;

public class ToAuthActivity extends BaseActivity {

    @BindView(R.id.name_tv)
    TextView nameTv;
    private String token;
    private String name;

    @Override
    public Object setLayout() {
        return R.layout.activity_to_auth;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("刷脸验证");
        // If the extra is absent the token stays null and is still passed unchanged to RPVerify on
        // each tap.
        token = getIntent().getStringExtra("token");
        name = getIntent().getStringExtra("name");
        // A missing or empty name leaves the label with whatever text the layout gives it.
        if (!TextUtils.isEmpty(name)) {
            nameTv.setText(name);
        }
    }

    @OnClick(R.id.to_auth_bt)
    public void onViewClicked() {
        RPVerify.startByNative(this, token, new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String msg) {
                //验证成功
                if (auditResult.code == RPResult.AUDIT_PASS.code) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
