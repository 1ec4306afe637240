/*
 * Notification settings screen with two switches, one for private messages and one for comments.
 * Their starting states come from the cached user's flags, where 1 means on. Each toggle sends 1
 * or 0 to the server; on success, the user info is fetched again and stored through AppPreference,
 * so the next time the screen opens it shows the new value.
 */
package com.torrono.cyapp.ui.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.net.UserConn;

public class SettingNoticeActivity extends BaseActivity {

    @BindView(R.id.im_switch)
    Switch imSwitch;
    @BindView(R.id.comment_switch)
    Switch commentSwitch;

    @Override
    public Object setLayout() {
        return R.layout.activity_setting_notice;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("新消息设置");

        // Any flag value other than 1 shows the switch as off.
        if(userInfo().getPrivMsgFlag() == 1){
            imSwitch.setChecked(true);
        }else{
            imSwitch.setChecked(false);
        }

        if(userInfo().getCommentFlag() == 1){
            commentSwitch.setChecked(true);
        }else{
            commentSwitch.setChecked(false);
        }

        // The listeners are attached after the initial setChecked calls, so restoring the saved
        // state does not send an update to the server.
        imSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserConn.priMsgFlag(isChecked ? 1 : 0, new ISuccess<RestResult>() {
                    @Override
                    public void onSuccess(RestResult entity) {
                        // Fetches the user again so the cached copy matches the server after the
                        // change.
                        UserConn.getUserInfo(new ISuccess<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo entity) {
                                AppPreference.setUser(entity);
                            }
                        });
                    }
                });
            }
        });
        // The comment flag follows the same path: send 1 or 0, then fetch and store the user
        // again.
        commentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserConn.commentFlag(isChecked ? 1 : 0, new ISuccess<RestResult>() {
                    @Override
                    public void onSuccess(RestResult entity) {
                        UserConn.getUserInfo(new ISuccess<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo entity) {
                                AppPreference.setUser(entity);
                            }
                        });
                    }
                });
            }
        });

    }



}
