/*
 * Shows a centred tip dialog with a title, a message and a confirm button, built from a layout
 * resource handed to the base dialog class. The companion binding class fills the view fields and
 * routes taps on the confirm button to the click handler. That handler closes the dialog and then
 * notifies the confirm listener. Listeners and configuration are stored through setters before the
 * dialog is shown under a fixed fragment tag.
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

public class TipsDialog extends AppCenterDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    MsgDialogConfirmListener confirmListener;
    MsgDialogCancelListener dialogCancelListener;
    MsgDialogConfig config;
    private boolean hideConfirm;

    /**
     * Only the confirm button is wired here. The dialog is dismissed first, so it is already
     * closing when the listener runs, and with no listener set the tap just closes it.
     */
    @OnClick(R.id.tv_confirm)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
                break;
        }
    }


    /**
     * The layout id is returned as an Object, and the base class inflates it.
     */
    @Override
    public Object setLayout() {
        return R.layout.dialog_tips;
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull Dialog dialog) {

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

    public void hideConfirm() {
        hideConfirm = true;
    }

    public void hideCancel() {
    }

    /**
     * Uses the constant tag "dialog", so callers only pass the fragment manager.
     */
    public void show(FragmentManager fragmentManager) {
        this.show(fragmentManager, "dialog");
    }

}
