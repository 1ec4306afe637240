/*
 * Shows an agreement page in a web view and makes the user wait 30 seconds before accepting.
 * onBindView disables the checkbox row and the confirm button, loads the page and starts
 * countdownRunnable on a static Handler. Each tick updates the tip text until the count reaches
 * zero, and then the row becomes clickable. Tapping the row toggles whether confirm is clickable
 * and how it looks. Cancel and confirm dismiss the dialog and then call their listener if one is
 * set.
 */
package com.torrono.cyapp.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.ui.dialogFragment.AppCenterDialog;
import cn.zendetor.lib.core.ui.x5.X5WebView;
import cn.zendetor.lib.core.util.properties.PropertiesManage;

import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.MsgDialogCancelListener;
import com.torrono.cyapp.listener.MsgDialogConfirmListener;

public class OriginalDialog extends AppCenterDialog {
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.original_iv)
    ImageView originalIv;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.webView)
    X5WebView mWebView;
    @BindView(R.id.lay_original)
    LinearLayout layOriginal;

    MsgDialogCancelListener dialogCancelListener;
    MsgDialogConfirmListener confirmListener;

    //设标志位
    private volatile boolean mThreadRun = true;

    // 线程处理
    static final Handler mHandler = new Handler();
    /**
     * The %d receives the remaining seconds from countdown.
     */
    private String tips = "我已阅读并接受协议内容（%ds）" ;
    /**
     * This is decremented once per tick and never reset, so the countdown runs only once for each
     * instance.
     */
    private int countdown = 30;

    @OnClick({R.id.lay_original,R.id.tv_cancel,R.id.tv_confirm})
    void onClick(View view){
        switch (view.getId()){
            case R.id.tv_cancel:
                // dismiss is requested before the listener is called, for both buttons.
                dismiss();
                if (dialogCancelListener != null)
                    dialogCancelListener.cancel();
                break;

            case R.id.tv_confirm:
                dismiss();
                if (confirmListener != null)
                    confirmListener.confirm();
                break;

            case R.id.lay_original:
                // Whether confirm is clickable doubles as the checkbox state: clickable means
                // ticked. Each tap flips it and swaps the icon and text color to match.
                if (tvConfirm.isClickable()) {
                    tvConfirm.setClickable(false);
                    originalIv.setImageResource(R.mipmap.icon_unselected);
                    tvConfirm.setTextColor(Color.parseColor("#7D7E80"));
                } else {
                    tvConfirm.setClickable(true);
                    originalIv.setImageResource(R.mipmap.icon_selected);
                    tvConfirm.setTextColor(Color.parseColor("#FB415F"));
                }
                break;
        }
    }

    public OriginalDialog() {

    }

    @Override
    public Object setLayout() {
        return R.layout.dialog_original;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    public void setConfirmListener(final MsgDialogConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(final MsgDialogCancelListener cancelListener) {
        this.dialogCancelListener = cancelListener;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull Dialog dialog) {

        // Setting these views to not clickable overrides the clickable state they get when binding
        // attaches click listeners. Neither responds until the countdown ends, and confirm waits
        // for the row to be ticked.
        tvMsg.setAutoLinkMask(0);
        layOriginal.setClickable(false);
        tvConfirm.setClickable(false);

        mWebView.setBackgroundResource(R.color.color_000);
        // The page address is the RS_HOST property value with the agreement page path appended.
        String url = PropertiesManage.getInstance().getValue("RS_HOST") + "/agreement14.html";
        mWebView.loadUrl(url);

        // The first tick runs 100 ms after binding, and each later one follows a second after the
        // previous.
        mHandler.postDelayed(countdownRunnable,100);
    }

    Runnable countdownRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // Each tick stops early once the countdown has finished, or once the tips view has
            // been unbound and set to null.
            if (!mThreadRun || tvTips == null) return;

            tvTips.setText(String.format(tips,countdown));
            countdown--;
            // Trace: the first run shows 30 and leaves 29. The thirtieth run shows 1, leaves 0 and
            // replaces the text with the final label, about 29 seconds after the first tick.
            if(countdown <= 0){
                tvTips.setText("我已阅读并接受协议内容");
                layOriginal.setClickable(true);
                // This clears every pending post on the static handler, which is shared by all
                // instances of this class.
                mHandler.removeCallbacksAndMessages(null);
                mThreadRun = false;
            }
            // It still re-posts after finishing, and that next run returns at once because
            // mThreadRun is now false.
            mHandler.postDelayed(this, 1 * 1000);
        }
    };


    public void show(FragmentManager manager) {
        // The dialog is shown under the fixed tag "dialog".
        show(manager,"dialog");
    }
}
