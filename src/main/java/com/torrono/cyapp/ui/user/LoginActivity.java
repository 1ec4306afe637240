/*
 * Runs the login screen, which offers phone-plus-SMS-code login, WeChat login, or a switch to
 * password login. Every change to the phone field, the code field or the agreement checkbox
 * re-runs btChanged. That method stores the trimmed phone and code and enables the login button
 * only when all three inputs are acceptable. Requesting a code posts countdownTask to a
 * main-thread Handler, and mThreadRun keeps a second countdown from starting. The WeChat result
 * comes through a global WX_LOGIN callback that is registered in onBindView and cleared in
 * onDestroy. Both login paths save the returned token and then call getUserInfo.
 */
package com.torrono.cyapp.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;
import cn.zendetor.lib.core.util.properties.PropertiesManage;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.base.X5WebViewActivity;
import com.torrono.cyapp.dto.LoginDto;
import com.torrono.cyapp.entity.WxInfo;
import com.torrono.cyapp.model.user.UserToken;
import com.torrono.cyapp.net.CommConn;
import com.torrono.cyapp.net.UserConn;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

public class LoginActivity extends BaseActivity {

    /**
     * Written by btChanged on each input change. loginByPhone sends these stored values and does
     * not re-read the fields.
     */
    String phone,code;
    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @BindView(R.id.et_code)
    EditText editCode;

    @BindView(R.id.tv_authcode)
    TextView tvAuthCode;

    /**
     * Counts down from 59. Trace: the first tick shows "59秒" and moves to 58, and later ticks show
     * 58, 57 and so on. The tick that shows "1秒" drops the value to 0, which resets it to 59 and
     * restores the label, so 59 numbers are shown in all.
     */
    private int countdownSeconds = 59;
    //定时器变量
    private volatile boolean mThreadRun = false;
    /**
     * Created on the activity's thread, so countdownTask runs on the UI thread where it may change
     * tvAuthCode. onClick reads mThreadRun to decide whether a new countdown may start.
     */
    private final Handler mHandler = new Handler();

    //定时器任务
    Runnable countdownTask = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // After the reset below, the task is not re-posted, so a new countdown started within
            // the next second runs alone.
            if (mThreadRun) {
                // The view binding's unbind sets tvAuthCode to null. This check skips a tick that
                // fires after that point.
                if (tvAuthCode != null){
                    tvAuthCode.setText(countdownSeconds + "秒");
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    countdownSeconds = 59;
                    tvAuthCode.setText("获取验证码");
                    tvAuthCode.setTextColor(Color.parseColor("#FB415F"));
                    // Drops any other pending posts on this handler before the flag is cleared.
                    mHandler.removeCallbacksAndMessages(null);
                    mThreadRun = false;
                    return;
                }
                mHandler.postDelayed(this,1000);
                }
            }

        }
    };

    @BindView(R.id.et_phone)
    EditText editPhone;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    private boolean checkFlag;

    WxInfo wxInfo;

    /**
     * Called through the view binding's debouncing listeners, and the view id selects the action.
     */
    @OnClick({R.id.tv_authcode,R.id.login,R.id.weixin,R.id.tv_serve,R.id.iv_clear,R.id.tv_privacy,R.id.pwd_login})
    void onClick(View view){
        switch (view.getId()){
            case R.id.iv_clear:
                editPhone.setText("");
                break;
            case R.id.tv_authcode:
                // Ignored while a countdown runs, so the SMS request is not repeated and the
                // handler gets no second chain of ticks.
                if (!mThreadRun){
                    getCode();
                }

                break;
            // The button only reacts once btChanged has made it clickable, so phone and code
            // already hold validated values here.
            case R.id.login:
                //手机登录接口
                loginByPhone();
                break;
            case R.id.weixin:
                WxUtils.loginToWx();
                break;
            case R.id.tv_serve:
                Bundle bundle = new Bundle();
                // Both agreement pages are built from the RS_HOST property plus a fixed page path,
                // and the title is passed to X5WebViewActivity.
                bundle.putString("url", PropertiesManage.getInstance().getValue("RS_HOST") + "/page4.html");
                bundle.putString("title","用户协议");
                startActivity(X5WebViewActivity.class,bundle);
                break;
            case R.id.tv_privacy:
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", PropertiesManage.getInstance().getValue("RS_HOST") + "/page6.html");
                bundle1.putString("title","隐私政策");
                startActivity(X5WebViewActivity.class,bundle1);
                break;
            case R.id.pwd_login:
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(new Intent(this,PwdLoginActivity.class),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful password login also closes this screen.
        if (requestCode == 1 && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Starts disabled until btChanged finds valid input.
        login.setBackgroundResource(R.drawable.bg_bt_disabled);
        login.setClickable(false);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the phone field has text.
                if (s.length() > 0){
                    ivClear.setVisibility(View.VISIBLE);
                }else {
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
                btChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // checkFlag mirrors the checkbox, because btChanged reads the flag and not the view.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkFlag = isChecked;
            btChanged();
        });

        // The WeChat login result is delivered through this global callback, not through
        // onActivityResult. A null result is ignored, and a non-null one is stored in wxInfo
        // before loginByAppWeChat reads it.
        CallbackManager
                .getInstance()
                .addCallback(CallbackType.WX_LOGIN, new IGlobalCallback<WxInfo>()
                {
                    @Override
                    public void executeCallback(WxInfo args)
                    {
                        if (args!=null)
                        {
                            wxInfo = args;
                            //微信登录接口
                            loginByAppWeChat();
                        }

                    }
                });
    }
    /**
     * Sends the SMS request only for a non-empty, well-formed number. It then greys the label and
     * starts the countdown after 100 ms.
     */
    private void getCode(){

        String phoneStr = editPhone.getText().toString().trim();
        if (!StringUtils.isEmpty(phoneStr) && StringUtils.isPhone(phoneStr)){
            CommConn.getSmsCode(phoneStr);

            tvAuthCode.setTextColor(Color.parseColor("#969799"));
            //启动定时器
            mThreadRun = true;
            mHandler.postDelayed(countdownTask,100);

        }else {
                ToastUtil.toastLongMessage("请输入正确的手机号！");
        }
    }

    //登录按钮状态
    private void btChanged(){
        // Recomputes the login button state, and also refreshes the fields that loginByPhone
        // sends.
        phone = editPhone.getText().toString().trim();
        code = editCode.getText().toString().trim();
        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(code) && StringUtils.isPhone(phone) && checkFlag){

            login.setBackgroundResource(R.drawable.bg_bt_noma);
            login.setClickable(true);
        }else {
            login.setBackgroundResource(R.drawable.bg_bt_disabled);
            login.setClickable(false);
        }
    }

    //手机登录接口
    private void loginByPhone(){

        // Builds the request from the phone and code last stored by btChanged. On failure, the
        // server message is shown as a toast.
        LoginDto dto = new LoginDto();
        dto.setUsername(phone);
        dto.setSmsCode(code);
        UserConn.login(dto, new ISuccess<UserToken>() {
            @Override
            public void onSuccess(UserToken response) {
                // The token is saved first, then the user info is requested.
                AppPreference.setToken(response.getToken());
                getUserInfo();
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                AppToast.show(e.getMessage());
            }
        });
    }

    private void getUserInfo(){

        // Shared by the phone and WeChat login paths once the token is stored.
        UserConn.getUserInfo(this);
    }

    //微信登录
    private void loginByAppWeChat(){

        // Uses the unionid from the WeChat info received in the WX_LOGIN callback.
        UserConn.loginByWx(wxInfo.getUnionid(), new ISuccess<UserToken>() {
            @Override
            public void onSuccess(UserToken response) {
                AppPreference.setToken(response.getToken());
                getUserInfo();
            }
        }, new IError() {
            @Override
            public void onError(RException e) {

                // Error code 651 sends the user to BindPhoneActivity with the WeChat info and
                // closes this screen. Any other code only shows the message.
                if (e.getCode() != 651){
                    AppToast.show(e.getMessage());
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("wxInfo",wxInfo);
                    startActivity(BindPhoneActivity.class,bundle);

                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick and resets the flag, so no tick runs after
        // destruction. The WX_LOGIN callback is also cleared.
        mHandler.removeCallbacksAndMessages(null);
        mThreadRun = false;
        CallbackManager.getInstance().clearCallBack(CallbackType.WX_LOGIN);

    }
}
