/*
 * Shows a two-button message dialog whose texts come from a MsgDialogConfig. The setters only
 * store the config, the listeners and the hide-cancel flag on the instance. onBindView then
 * applies them to the views that MsgDialog_ViewBinding filled in, so they must be set before the
 * dialog is shown to take effect. A click on either button reaches onClick through the binding.
 */
package com.torrono.cyapp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.ui.dialogFragment.AppCenterDialog;

import com.torrono.cyapp.R;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.listener.MsgDialogCancelListener;
import com.torrono.cyapp.listener.MsgDialogConfirmListener;

/**
 * Two-button message dialog: title and message from MsgDialogConfig, cancel and confirm. Either
 * button dismisses first, then calls its listener.
 */
public class MsgDialog extends AppCenterDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Both listeners are optional; when one is null, its button only closes the dialog.
     */
    MsgDialogConfirmListener confirmListener;
    MsgDialogCancelListener dialogCancelListener;
    MsgDialogConfig config;
    /**
     * Read only in onBindView, so calling hideCancel after the views are bound does not change the
     * visible button.
     */
    private boolean hideCancel;

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                if (dialogCancelListener != null) {
                    dialogCancelListener.cancel();
                }
                break;
            case R.id.tv_confirm:
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
                break;
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.dialog_msg;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull Dialog dialog) {
        // Without setConfig, the builder's defaults supply every text.
        if (config == null) {
            config = new MsgDialogConfig.Builder().build();
        }
        // A null title leaves whatever text the layout gives tv_title, while the message and
        // button texts are set even when null.
        if (config.getTitle() != null) {
            tvTitle.setText(config.getTitle());
        }
        tvMsg.setText(config.getMsg());
        tvConfirm.setText(config.getConfirmText());
        tvCancel.setText(config.getCancelText());
        // GONE takes the cancel button out of the layout instead of leaving an empty gap.
        if (hideCancel) {
            tvCancel.setVisibility(View.GONE);
        }
    }

    public void setConfirmListener(MsgDialogConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(MsgDialogCancelListener dialogCancelListener) {
        this.dialogCancelListener = dialogCancelListener;
    }

    public void setConfig(MsgDialogConfig config) {
        this.config = config;
    }

    public void hideCancel() {
        hideCancel = true;
    }

    public void show(FragmentManager fragmentManager) {
        // Always uses the fixed tag "dialog", so every MsgDialog shown this way shares one
        // fragment tag.
        this.show(fragmentManager, "dialog");
    }
}
