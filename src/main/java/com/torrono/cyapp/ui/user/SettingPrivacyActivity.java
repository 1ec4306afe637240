/*
 * Privacy settings screen with a recommendation switch and a row for choosing an audience. The
 * switch starts from the cached recommendStatus, where 1 means on. Toggling it sends
 * updatePersonal with 1 for on or 2 for off, then fetches and stores the user again. Tapping the
 * row opens a two-option dialog whose choice only changes the label text; this code does not send
 * or save it.
 */
package com.torrono.cyapp.ui.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.dto.UserDto;
import com.torrono.cyapp.listener.DialogItemListener;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.view.ChooseDialog;

import java.util.ArrayList;

public class SettingPrivacyActivity extends BaseActivity {

    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.m_switch)
    Switch mSwitch;

    /**
     * A new dialog replaces the old one each time the row is tapped.
     */
    ChooseDialog dialog;


    @Override
    public Object setLayout() {
        return R.layout.activity_setting_privacy;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("隐私设置");

        // Any value other than 1, including 2, shows the switch as off. The listener below is
        // attached afterwards, so this initial state sends nothing.
        if(userInfo().getRecommendStatus() == 1){
            mSwitch.setChecked(true);
        }else{
            mSwitch.setChecked(false);
        }
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The DTO is filled by an instance initializer with only recommendStatus set:
                // checked sends 1, unchecked sends 2.
                UserConn.updatePersonal(new UserDto() {{
                    setRecommendStatus(isChecked ? 1 : 2);
                }}, new ISuccess<RestResult>() {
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

    @OnClick({R.id.lay_remark})
    void onClickLay(View view) {
        // Branches on the clicked view's id; lay_remark is the only id wired to this method.
        switch (view.getId()) {
            case R.id.lay_remark:
                dialog = new ChooseDialog(this, new ArrayList<String>() {{
                    add("所有人");
                    add("我关注的人");
                }});
                dialog.setDialogItemListener(new DialogItemListener() {
                    @Override
                    public void click(int position) {
                        // Position 0 sets the first option's label and any other position sets the
                        // second's; this listener does not dismiss the dialog.
                        if (position == 0) {
                            tvRemark.setText("所有人");
                        } else {
                            tvRemark.setText("我关注的人");
                        }
                    }
                });
                dialog.show();

                break;

        }

    }
}
