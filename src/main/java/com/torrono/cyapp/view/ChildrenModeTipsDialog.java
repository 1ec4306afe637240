/*
 * A centred tips dialog about children's mode, with two actions bound through Butter Knife's
 * @OnClick. Cancel closes it and calls AppPreference.setChildrenModeTips(). The go action closes
 * it and calls the confirm listener if one is set, and leaves the preference untouched.
 */
package com.torrono.cyapp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import cn.zendetor.lib.core.ui.dialogFragment.AppCenterDialog;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.MsgDialogConfirmListener;

/**
 * 儿童模式提示框
 */
public class ChildrenModeTipsDialog extends AppCenterDialog {
    /**
     * May stay null. The go button then only dismisses.
     */
    MsgDialogConfirmListener listener;

    public void setListener(MsgDialogConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Object setLayout() {
        return R.layout.dialog_children_mode_tips;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull Dialog dialog) {

    }

    /**
     * Both ids share this handler, and it tells them apart by view id. Clicks are wired up by the
     * generated ChildrenModeTipsDialog_ViewBinding.
     */
    @OnClick({R.id.tv_cancel, R.id.lay_go})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                AppPreference.setChildrenModeTips();
                break;
            case R.id.lay_go:
                dismiss();
                if (listener != null)
                    listener.confirm();
                break;
        }
    }
}
