/*
 * Bottom sheet that starts one of two publish flows from the context it was built with. Each
 * click, including cancel, ends in dismiss.
 */
package com.torrono.cyapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zendetor.lib.core.ui.dialogFragment.AppBottomDialog;

import com.torrono.cyapp.R;
import com.torrono.cyapp.ui.live.MomActivity;
import com.torrono.cyapp.ui.live.TCAnchorPrepareActivity;

/**
 * The publish chooser of the home "+": shoot a short video (MomActivity with TYPE 1, which opens
 * the recorder) or go live (the live preparation screen). Either choice closes the sheet.
 */
public class HomeBottomDialog extends AppBottomDialog implements View.OnClickListener {

    /**
     * Context passed to the constructor. It starts the chosen activity, so it must be able to
     * start activities.
     */
    private Context mContext;

    public HomeBottomDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Object setLayout() {
        return R.layout.dialog_home_bottom;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        view.findViewById(R.id.lay_shoot).setOnClickListener(this);
        view.findViewById(R.id.lay_live).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tv_cancel has no case and falls through to dismiss alone.
        switch (v.getId()) {
            case R.id.lay_shoot:
                Intent shoot = new Intent(mContext, MomActivity.class);
                // The extra value 1 is what selects the recorder flow in MomActivity.
                shoot.putExtra("TYPE", 1);
                mContext.startActivity(shoot);
                break;
            case R.id.lay_live:
                mContext.startActivity(new Intent(mContext, TCAnchorPrepareActivity.class));
                break;
        }
        dismiss();
    }
}
