/*
 * Shows whether teen mode is on, read from AppPreference, and sets the status label, its color and
 * the main button's label to match. Both buttons open ChildrenModePwdActivity. The main button
 * starts it for result with request code 1, passing mode 3 only when the mode is on; a RESULT_OK
 * reply to that request closes this screen.
 */
package com.torrono.cyapp.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;

public class ChildrenModeActivity extends BaseActivity {
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.tv_c)
    TextView tvC;
    @BindView(R.id.bt_go)
    Button btGo;
    @BindView(R.id.bt_pwd)
    Button btPwd;

    @OnClick(R.id.bt_go)
    void onClickGo(){
        Intent intent=new Intent(this,ChildrenModePwdActivity.class);
        if(AppPreference.isChildrenModeOpen()){
            // With the mode off no extra is added, so the password screen falls back to its own
            // default mode.
            intent.putExtra("mode",3);
        }
        startActivityForResult(intent,1);
    }
    @OnClick(R.id.bt_pwd)
    void onClickPwd(){
        Bundle bundle=new Bundle();
        // Mode 4 is sent through BaseActivity's bundle helper, and no result is awaited.
        bundle.putInt("mode",4);
        startActivity(ChildrenModePwdActivity.class,bundle);
    }

    @Override
    public Object setLayout() {
        return R.layout.activity_children_mode;
    }

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {
        setTitleStr("青少年模式");
        if(AppPreference.isChildrenModeOpen()){
            tvMode.setText("青少年模式已开启");
            tvMode.setTextColor(Color.parseColor("#FB415F"));
            btGo.setText("关闭青少年模式");
            // The password button is made visible only in the open branch; otherwise it keeps its
            // layout visibility.
            btPwd.setVisibility(View.VISIBLE);
        }else {
            tvMode.setText("青少年模式未开启");
            tvMode.setTextColor(Color.parseColor("#969799"));
            btGo.setText("开启青少年模式");
        }
        // Html.fromHtml turns the p tags into separate paragraphs of the rule text.
        tvC.setText(Html.fromHtml("<p>在青少年模式中，我们精选了积极健康的短视频内容呈现在首页，且无法进行直播、送礼等操作，每日晚22点至次日早6时期间无法使用梨日记。</p><p>开启青少年模式后，将自动开启时间锁，时间锁为40分钟。单日使用时长超过触发时间，需输入密码才能继续使用。</p><p>开启青少年模式后，需先设置独立密码，如忘记密码可以通过手机验证码找回。</p>退出青少年模式可点击视频页右上角【恢复正常模式】按钮，通过监护人设置的密码随时关闭。"));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK closes the screen; a cancelled password screen leaves it
        // open, still showing the state read at bind time.
        if(requestCode==1&&resultCode==RESULT_OK){
            finish();
        }
    }
}
