/*
 * Collects a name and ID number, and enables the submit button only when both are filled and the
 * agreement box is checked. Submitting checks the ID format and calls VideoConn.verifyUser. A
 * reply code of "1" opens ToAuthActivity with the name and returned token. When that activity
 * returns RESULT_OK, this one finishes with RESULT_OK too. A separate link opens the agreement
 * page in a web view.
 */
package com.torrono.cyapp.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.properties.PropertiesManage;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.base.X5WebViewActivity;
import com.torrono.cyapp.model.AuthModel;
import com.torrono.cyapp.net.VideoConn;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

public class AuthenticationPreActivity extends BaseActivity {


    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.idcard_et)
    EditText idcardEt;
    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @BindView(R.id.to_auth_bt)
    Button toAuthBt;

    /**
     * Mirrors the checkbox; only the check listener writes it.
     */
    private boolean checkFlag;
    /**
     * name and idCard are refreshed by btChanged on every edit, and they are the values submitted.
     */
    private String name;
    private String idCard;

    @Override
    public Object setLayout() {
        return R.layout.activity_authentication_pre;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("实名认证");

        // Starts disabled because btChanged has not yet run on the empty fields.
        toAuthBt.setBackgroundResource(R.drawable.bg_bt_disabled);
        toAuthBt.setClickable(false);

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        idcardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            checkFlag = isChecked;
            btChanged();
        });
    }

    private void btChanged() {
        name = nameEt.getText().toString().trim();
        idCard = idcardEt.getText().toString().trim();
        // Values are trimmed, so whitespace-only input counts as empty and keeps the button
        // disabled.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard) || !checkFlag) {
            toAuthBt.setBackgroundResource(R.drawable.bg_bt_disabled);
            toAuthBt.setClickable(false);
        } else {
            toAuthBt.setBackgroundResource(R.drawable.bg_bt_noma);
            toAuthBt.setClickable(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call for ToAuthActivity below.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick({R.id.ty_tv, R.id.to_auth_bt, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ty_tv:
                // Inverts checkFlag through the checkbox, so the check listener updates the flag
                // and button state.
                checkBox.setChecked(!checkFlag);
                break;
            case R.id.to_auth_bt:
                // A malformed ID shows a toast and sends no request.
                if (!StringUtils.isIdCard(idCard)) {
                    AppToast.show("用户身份证不正确");
                    return;
                }
                VideoConn.verifyUser(name, idCard, new ISuccess<AuthModel>() {
                    @Override
                    public void onSuccess(AuthModel authTokenModel) {
                        // A null reply is ignored silently; a code other than "1" shows a toast.
                        if (authTokenModel != null) {
                            if (TextUtils.equals(authTokenModel.getCode(), "1")) {
                                Intent intent = new Intent(AuthenticationPreActivity.this, ToAuthActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("token", authTokenModel.getToken());
                                startActivityForResult(intent, 1);
                            } else {
                                ToastUtil.toastShortMessage("请输入正确的信息");
                            }
                        }

                    }
                }, new IError() {
                    @Override
                    public void onError(RException ex) {
                        // Failures are only logged; the user sees no message.
                        Log.e("Auth", ex.getMessage());
                    }
                });

                break;
            case R.id.tv_agreement:
                Bundle bundle = new Bundle();
                // URL is the RS_HOST property followed by "/agreement.html".
                bundle.putString("url", PropertiesManage.getInstance().getValue("RS_HOST") + "/agreement.html");
                bundle.putString("title", "主播注册协议");
                startActivity(X5WebViewActivity.class, bundle);
                break;
        }
    }
}
