package com.torrono.cyapp.view;

import android.app.Dialog;
import android.content.Context;

import com.torrono.cyapp.R;

/**
 * Live-room text input. The room sends its text through ui.dialog.InputTextMsgDialog; only the
 * send listener here is used (TCAudienceActivity implements it).
 */
public class TCInputTextMsgDialog extends Dialog {

    public TCInputTextMsgDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }
}
