/*
 * Lets the user edit their LrjNo. The field is prefilled from userInfo(), and a clear icon appears
 * while it has text. The "保存" title button rejects blank input with a toast. Otherwise it sends
 * the value through UserConn.updateLrjNo, and on success returns it to the caller as extra "lrjno"
 * with RESULT_OK, then finishes.
 */
package com.torrono.cyapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.net.UserConn;

public class LrjUpdateActivity extends BaseActivity {

    @BindView(R.id.et_lrjno)
    EditText etLrjNo;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @Override
    public Object setLayout() {
        return R.layout.activity_lrj_update;
    }

    @OnClick(R.id.iv_clear)
    void onClick(){
        etLrjNo.setText("");
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTitleStr("修改梨日记号");

        setRightStr("保存");
        // userInfo() comes from BaseActivity. A blank stored value leaves the field empty.
        String lrjNo = userInfo().getLrjNo();
        if (StringUtils.isNotBlank(lrjNo)){
            etLrjNo.setText(lrjNo);
            ivClear.setVisibility(View.VISIBLE);
        }
        // right is the title bar's right-hand view, labelled "保存" just above.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so surrounding spaces are sent as typed. isBlank still rejects
                // input made only of whitespace.
                String lrjno = etLrjNo.getText().toString();
                if (StringUtils.isBlank(lrjno)){
                    AppToast.show("请输入梨日记号");
                    return;
                }
                UserConn.updateLrjNo(lrjno, new ISuccess<RestResult<String>>() {
                    @Override
                    public void onSuccess(RestResult<String> response) {
                        // The explicit target class only names the component. setResult hands
                        // these extras to whichever activity started this one.
                        Intent intent = new Intent(LrjUpdateActivity.this, UpdatePersonalActivity.class);
                        // The caller reads the new value under the key "lrjno".
                        intent.putExtra("lrjno",lrjno);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        });

        etLrjNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon whenever the field has text, including text set by the
                // prefill above.
                if (s.length() > 0){
                    ivClear.setVisibility(View.VISIBLE);
                }else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
}
