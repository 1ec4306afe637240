/*
 * Lets the user enter a phone number and an SMS code, then submit them in one of three ways chosen
 * by intent extras: verify the current account's number, update it, or bind a WeChat profile (the
 * serialized WxInfo) to a phone. Both edit texts feed btChanged, which copies their trimmed text
 * into the phone and code fields and enables the submit button only for a non-empty phone that
 * passes isPhone and a non-empty code. The submit paths read those fields, not the views.
 * Requesting a code starts a main-thread Handler countdown on the code label, guarded by
 * mThreadRun so taps during it are ignored.
 */
package com.torrono.cyapp.ui.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.dto.BindWxPhoneDto;
import com.torrono.cyapp.dto.LoginDto;
import com.torrono.cyapp.entity.WxInfo;
import com.torrono.cyapp.model.user.UserToken;
import com.torrono.cyapp.net.CommConn;
import com.torrono.cyapp.net.UserConn;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

public class BindPhoneActivity extends BaseActivity {

    //绑定手机号 验证手机号
    @OnClick({R.id.tv_authcode, R.id.bind, R.id.iv_clear})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                editPhone.setText("");
                break;
            case R.id.tv_authcode:
                // 获取验证码
                if(!mThreadRun){
                    getCode();
                }
                break;
            case R.id.bind:
                // Verify wins over update when both extras are true; only the fallback bind path
                // uses wxInfo, so it depends on that extra.
                if (isVerify) {
                    checkSmsCode();
                } else if(isUpdate){
                    // 更新手机号
                    updatePhone();
                }else {
                    bindPhone();
                }
                break;
        }
    }
    @BindView(R.id.tv_authcode)
    TextView tvAuthCode;
    @BindView(R.id.et_phone)
    EditText editPhone;
    @BindView(R.id.et_code)
    EditText editCode;
    @BindView(R.id.bind)
    Button bind;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    private boolean isUpdate;
    private boolean isVerify;
    private WxInfo wxInfo;

    @Override
    public Object setLayout() {
        return R.layout.activity_bindphone;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Extras are read once here; missing booleans default to false, which selects the bind
        // path.
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        wxInfo = (WxInfo) getIntent().getSerializableExtra("wxInfo");
        isVerify = getIntent().getBooleanExtra("isVerify", false);
        if(isVerify) {
            // Verify mode fills in the stored username as the phone and locks the field; the text
            // watchers are added later, so this setText does not run btChanged, and the button
            // stays disabled until a code is typed.
            editPhone.setText(userInfo().getUsername());
            editPhone.setEnabled(false);
            setTitleStr("手机号验证");
            bind.setText("提交");
        }else {
            setTitleStr("绑定新手机");
            bind.setText("绑定");
        }
        // Starts disabled whatever was prefilled; only btChanged turns it on.
        bind.setBackgroundResource(R.drawable.bg_bt_disabled);
        bind.setClickable(false);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon tracks whether the phone field has any text at all, spaces
                // included, while btChanged judges the trimmed text.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
                btChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the code field re-checks the pair too, since enabling needs both
                // fields.
                btChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Example: a phone with surrounding spaces is trimmed first; with an empty code the outer else
     * disables the button, and with both filled the result of isPhone alone decides.
     */
    private void btChanged(){
        phone=editPhone.getText().toString().trim();
        code=editCode.getText().toString().trim();
        if(!StringUtils.isEmpty(phone)&&!StringUtils.isEmpty(code)){
            if(StringUtils.isPhone(phone)){
                bind.setBackgroundResource(R.drawable.bg_bt_noma);
                bind.setClickable(true);
            }else {
                bind.setBackgroundResource(R.drawable.bg_bt_disabled);
                bind.setClickable(false);
            }
        }else {
            bind.setBackgroundResource(R.drawable.bg_bt_disabled);
            bind.setClickable(false);
        }
    }

    //显示倒计时
    private int countdownSeconds = 59;
    /**
     * Set by getCode and cleared by the runnable; while true, onClick skips new code requests, and
     * clearing it also stops any tick that still runs.
     */
    private volatile boolean mThreadRun = false;
    /**
     * Created on the activity's thread, so ticks and view updates run there.
     */
    private final Handler mHandler = new Handler();
    Runnable countdownRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // The null check stops rescheduling once the views are unbound. Starting from 59, the
            // label shows "59秒" down to "1秒", then resets and posts nothing more, so a new
            // countdown started within the next second runs alone.
            if (mThreadRun && tvAuthCode != null) {
                tvAuthCode.setText(countdownSeconds + "秒");
                // Trace: the first tick, 100 ms after the tap, shows 59 and leaves 58; the 59th
                // tick, about 58.1 s after the tap, drops the count to 0 and takes the reset
                // branch.
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    countdownSeconds = 59;
                    tvAuthCode.setText("获取验证码");
                    tvAuthCode.setTextColor(Color.parseColor("#FB415F"));
                    // Clears pending ticks.
                    mHandler.removeCallbacksAndMessages(null);
                    mThreadRun = false;
                    return;
                }
                // Reschedules itself one second later; the chain ends only in the reset branch or
                // when the guard fails.
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Snapshots written only by btChanged; bindPhone, updatePhone and checkSmsCode send these
     * values, so they match the text as of the last edit.
     */
    String phone;
    String code;

    private void getCode() {
        String phoneStr = editPhone.getText().toString().trim();
        // Re-validates here because the code label is clickable whatever the submit button's
        // state.
        if (StringUtils.isEmpty(phoneStr) || !StringUtils.isPhone(phoneStr)) {
            ToastUtil.toastLongMessage("请输入正确的手机号！");
            return;
        }
        // No callback is given, so the countdown starts without waiting for the request's outcome.
        CommConn.getSmsCode(phoneStr);
        tvAuthCode.setTextColor(Color.parseColor("#969799"));
        mThreadRun = true;
        // Short first delay so the label changes almost at once.
        mHandler.postDelayed(countdownRunnable, 100);
    }
    /**
     * 绑定手机号
     */
    private void bindPhone() {
        BindWxPhoneDto wxPhoneDto = new BindWxPhoneDto();
        // Copies the WeChat profile fields one by one into the request alongside the phone and SMS
        // code.
        wxPhoneDto.setCity(wxInfo.getCity());
        wxPhoneDto.setProvince(wxInfo.getProvince());
        wxPhoneDto.setCountry(wxInfo.getCountry());
        wxPhoneDto.setHeadImgUrl(wxInfo.getHeadimgurl());
        wxPhoneDto.setNickName(wxInfo.getNickname());
        wxPhoneDto.setSex(wxInfo.getSex());
        wxPhoneDto.setUnionId(wxInfo.getUnionid());
        wxPhoneDto.setWxOpenId(wxInfo.getOpenid());
        wxPhoneDto.setPhone(phone);
        wxPhoneDto.setSmsCode(code);
        UserConn.bindWxPhone(wxPhoneDto, new ISuccess<UserToken>() {
            @Override
            public void onSuccess(UserToken response) {
                // The token is stored before user info is fetched, with this activity passed to
                // that call.
                AppPreference.setToken(response.getToken());
                UserConn.getUserInfo(BindPhoneActivity.this);
            }
        }, error -> {
            switch (error.getCode()) {
                // For code 653 the error's data is cast to a UserToken; its token is stored and
                // the account's union id is updated to the WeChat one before user info is loaded.
                case 653:
                    // 获取token并更新unionid
                    AppPreference.setToken(((UserToken) error.getData()).getToken());
                    UserConn.updateUnionid(new ISuccess<String>() {
                        @Override
                        public void onSuccess(String response) {
                            UserConn.getUserInfo(BindPhoneActivity.this);
                        }
                    }, wxInfo.getUnionid());
                    break;
                // Code 652 tells the user the number is already registered and to go back and log
                // in with an SMS code; any other error shows the server message.
                case 652:
                    AppToast.show("当前手机已被注册，您可以返回并用手机验证码登录");
                    break;
                default:
                    AppToast.show(error.getMessage());
                    break;
            }

        });

    }

    /**
     * 更新手机号
     */
    private void updatePhone() {
        LoginDto loginDto = new LoginDto();
        loginDto.setUsername(phone);
        loginDto.setSmsCode(code);
        UserConn.login(loginDto, new ISuccess<String>() {
            @Override
            public void onSuccess(String response) {

            }
        }, new IError() {
            @Override
            public void onError(RException error) {

            }
        });
    }
    private void checkSmsCode(){
        // Only the code is sent, not the phone; success returns RESULT_OK to the caller and closes
        // the screen, and no error handler is passed.
        UserConn.checkSmsCode(code, new ISuccess<RestResult>() {
            @Override
            public void onSuccess(RestResult response) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
