/*
 * Drives the children-mode password screens, with the intent extra mode choosing the step: 1 asks
 * for a new password, 2 confirms it against fPwd, 3 checks the stored password to turn the mode
 * off, and 4 checks the old password before phone verification. Steps chain by starting another
 * instance of this activity, or the phone-verification screen, for a result, and a step finishes
 * itself with RESULT_OK when the step it started succeeds. The password is kept in AppPreference
 * under "cpwd", and updatePwd is carried through the chain to mark a password change rather than
 * first activation.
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
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.ChildrenModeMainActivity;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.model.event.ChildrenModeEvent;
import com.torrono.cyapp.service.ChildrenModeService;

import org.greenrobot.eventbus.EventBus;

public class ChildrenModePwdActivity extends BaseActivity {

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

    /**
     * Reread from preferences on each attempt in modes 3 and 4, so the comparison uses the latest
     * saved password.
     */
    private String cpwd;
    private int mode;
    private String fPwd;
    private boolean updatePwd;

    @Override
    public Object setLayout() {
        return R.layout.activity_children_mode_pwd;
    }

    @OnClick(R.id.tv_pwd_forget)
    void click() {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("isVerify", true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Mode defaults to 1 when absent, which is how the restart in onActivityResult lands on
        // the set-password step. A mode outside 1 to 4 leaves the default title and makes input do
        // nothing.
        mode = getIntent().getIntExtra("mode", 1);
        fPwd = getIntent().getStringExtra("fPwd");
        updatePwd = getIntent().getBooleanExtra("updatePwd", false);

        switch (mode) {
            case 1://初始设置密码
                setTitleStr("设置密码");
                tvPwd.setText("请设置密码");
                break;
            case 2://确认密码
                setTitleStr("确认密码");
                tvPwd.setText("请确认密码");
                break;
            case 3://关闭青少年模式时的验证
                setTitleStr("确认密码");
                tvPwd.setText("请输入密码");
                tvTips.setText("请输入密码确认");
                tvPwdForget.setVisibility(View.VISIBLE);
                break;
            case 4://修改密码
                setTitleStr("确认密码");
                tvPwd.setText("请输入旧密码");
                tvTips.setText("验证旧密码即可修改新密码");
                tvPwdForget.setVisibility(View.VISIBLE);
                break;
        }

        // Runs once the PwdEditText reports a complete entry s, dispatching on the mode read
        // above.
        etPwd.setOnInputFinishListener(s -> {
            switch (mode) {
                case 1:
                    //再次确认密码
                    Bundle pwdBundle = new Bundle();
                    pwdBundle.putString("fPwd", s);
                    pwdBundle.putInt("mode", 2);
                    pwdBundle.putBoolean("updatePwd", updatePwd);
                    // Example: typing 1234 here opens a mode-2 instance with fPwd 1234. That
                    // instance must see 1234 again to save it, and its RESULT_OK finishes this one
                    // via request 2.
                    Intent intent = new Intent(ChildrenModePwdActivity.this, ChildrenModePwdActivity.class);
                    intent.putExtras(pwdBundle);
                    startActivityForResult(intent, 2);
                    break;
                case 2:
                    // fPwd was passed by the mode-1 step that started this instance.
                    if (fPwd.equals(s)) {
                        //密码验证一致，开启青少年模式
                        AppPreference.putString("cpwd", s);
                        if (!updatePwd) {
                            //正常开启青少年模式
                            AppToast.show("已开启青少年模式");
                            AppPreference.openChildrenMode();
                            //开启全局监听
                            startService(new Intent(ChildrenModePwdActivity.this, ChildrenModeService.class));
                            // Double-brace initialisation: an anonymous ChildrenModeEvent subclass
                            // whose initialiser sets open to true before it is posted.
                            EventBus.getDefault().post(new ChildrenModeEvent() {{
                                setOpen(true);
                            }});
                            //关闭所有Activity
                            ActivityCollector.finishAllActivity();
                            //启动青少年模式
                            startActivity(ChildrenModeMainActivity.class);
                        } else {
                            //修改密码情况
                            AppToast.show("密码修改成功");
                        }
                        // Reached for both activation and a change; the RESULT_OK lets the mode-1
                        // caller finish too.
                        setResult(RESULT_OK);
                        finish();//当前页关闭
                    } else {
                        //密码不一致
                        tvPwdTips.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    cpwd = AppPreference.getString("cpwd");
                    if (cpwd.equals(s)) {
                        AppToast.show("已关闭青少年模式");
                        // Preference flag, service and posted event are all switched off together,
                        // so the mode is off in all three places.
                        AppPreference.closeChildrenMode();
                        stopService(new Intent(this, ChildrenModeService.class));
                        EventBus.getDefault().post(new ChildrenModeEvent() {{
                            setOpen(false);
                        }});
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        //密码不一致，重新输入
                        tvPwdTips.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    cpwd = AppPreference.getString("cpwd");
                    // Only a correct old password reaches phone verification; its result comes
                    // back as request 1, the same path as the forget-password link.
                    if (cpwd.equals(s)) {
                        Intent verifyIntent = new Intent(ChildrenModePwdActivity.this, BindPhoneActivity.class);
                        verifyIntent.putExtra("isVerify", true);
                        startActivityForResult(verifyIntent, 1);
                    } else {
                        //密码不一致，重新输入
                        tvPwdTips.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child leaves this screen open for another attempt.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //手机验证成功，跳设置密码页面
                Bundle bundle = new Bundle();
                bundle.putBoolean("updatePwd", true);
                // No mode extra is set, so the new screen runs as mode 1 with updatePwd true: the
                // user sets a new password and the confirm step reports a change instead of
                // activating the mode.
                startActivity(ChildrenModePwdActivity.class, bundle);
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 2) {
                //密码设置成功
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
