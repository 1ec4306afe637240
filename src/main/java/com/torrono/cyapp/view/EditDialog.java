/*
 * Centred dialog with a title, one text field with a live character count, and cancel and confirm
 * buttons. Confirm passes the trimmed text to an EditDialogListener. Callers should set the
 * listener and an optional MsgDialogConfig before the views are bound, because onBindView reads
 * config only once to fill the title, initial text, hint and confirm label.
 */
package com.torrono.cyapp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.ui.dialogFragment.AppCenterDialog;

import com.torrono.cyapp.R;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.listener.EditDialogListener;

public class EditDialog extends AppCenterDialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.count)
    TextView tvCount;


    EditDialogListener listener;

    /**
     * Null until setConfig is called; onBindView replaces null with a default built config.
     */
    MsgDialogConfig config;

    /**
     * Both buttons dismiss first. Confirm reads the field after asking for the dismiss.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_confirm:
                this.dismiss();
                if (listener != null) {
                    // The text is trimmed, so input of only spaces reaches the listener as "".
                    // With no listener, the input is dropped.
                    listener.confirm(et.getText().toString().trim());
                }
                break;
        }
    }

    public void setListener(EditDialogListener listener) {
        this.listener = listener;
    }

    // 设置按钮显示文本
    public void setConfig(MsgDialogConfig config) {
        this.config = config;
    }

    @Override
    public Object setLayout() {
        return R.layout.dialog_edit;
    }

    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull Dialog dialog) {

        // The watcher is added before et.setText below, so setting the config message also fires
        // onTextChanged. The counter then starts at the message length, for example "5" for
        // "hello".
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, not just the changed span, so the counter always
                // shows the total length.
                tvCount.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Falls back to the builder's defaults when setConfig was never called.
        if (config == null) {

            config = new MsgDialogConfig.Builder().build();
        }

        tvTitle.setText(config.getTitle());
        et.setText(config.getMsg());
        et.setHint(config.getHint());
        tvConfirm.setText(config.getConfirmText());
    }
}
