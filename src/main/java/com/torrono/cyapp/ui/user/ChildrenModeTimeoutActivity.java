/*
 * Asks for the stored children-mode password before use can continue. A correct entry resets the
 * "appChildrenModeTime" timestamp to now, restarts ChildrenModeService and closes the screen.
 * Leaving with Back without a correct entry closes every activity tracked by ActivityCollector.
 * The forget link goes through phone verification to a password-change screen.
 */
package com.torrono.cyapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.app.ActivityCollector;
import cn.zendetor.lib.core.ui.editText.PwdEditText;
import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.service.ChildrenModeService;

public class ChildrenModeTimeoutActivity extends BaseActivity {

    @BindView(R.id.et_pwd)
    PwdEditText etPwd;
    @BindView(R.id.tv_pwd)
    TextView tvPwd;
    @BindView(R.id.tv_pwd_tips)
    TextView tvPwdTips;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_pwd_forget)
    TextView tvPwdForget;

    private String cpwd;
    /**
     * Set only on a correct password, so onBackPressed can tell a successful unlock from giving
     * up.
     */
    private boolean goOn;

    @Override
    public Object setLayout() {
        return R.layout.activity_children_mode_timeout;
    }

    @OnClick(R.id.tv_pwd_forget)
    void click() {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("isVerify", true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

        etPwd.setOnInputFinishListener(s -> {
            // Compared against the value ChildrenModePwdActivity saves under "cpwd".
            cpwd = AppPreference.getString("cpwd");
            if (cpwd.equals(s)) {
                goOn = true;
                //密码正确，刷新时间戳
                AppPreference.putLong("appChildrenModeTime", DateUtils.nowMillis());
                //重启服务
                startService(new Intent(ChildrenModeTimeoutActivity.this, ChildrenModeService.class));
                finish();//当前页关闭
            } else {
                //密码不一致
                tvPwdTips.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //手机验证成功，跳设置密码页面
            Bundle bundle = new Bundle();
            bundle.putBoolean("updatePwd", true);
            // This screen stays open underneath. The started ChildrenModePwdActivity defaults to
            // mode 1 with updatePwd true, so the user sets and confirms a new password.
            startActivity(ChildrenModePwdActivity.class, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already begun finishing this activity; without a correct password the rest of
        // the app is closed as well.
        if (!goOn)
            ActivityCollector.finishAllActivity();
    }
}
