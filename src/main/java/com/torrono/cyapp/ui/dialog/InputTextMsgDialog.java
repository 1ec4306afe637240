/*
 * Bottom-anchored text-entry dialog with a live character counter, an emoji panel and a send
 * action that passes the trimmed text to an OnInputTextListener and then closes. onCreateView
 * shapes the window and calls init. init finds the views and wires the text watcher, send button,
 * keyboard action, outside-tap dismissal and emoji button, and onViewCreated then raises the
 * keyboard. The keyboard and the emoji panel share the space below the input, so showing one hides
 * the other. setMaxNumber and setBtnText touch views and work only after onCreateView, while
 * setMessageText must come before it for the text to appear.
 */
package com.torrono.cyapp.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment;

public class InputTextMsgDialog extends AppCompatDialogFragment {

    private int mLastDiff;

    /**
     * Preset message; init copies it into the input only if it is not blank.
     */
    private String text;
    View view;
    private OnInputTextListener mOnInputTextListener;

    private EditText messageTextView;
    private TextView tvNumber;
    /**
     * Limit used by the counter, the send button and the keyboard action; longer text is refused,
     * not truncated.
     */
    private int maxNumber = 200;

    private TextView confirmBtn;
    private ImageView faceBtn;
    private LinearLayout rlDlg;

    private RelativeLayout faceGroups;
    private FragmentManager mFragmentManager;
    private FaceFragment mFaceFragment;


    public InputTextMsgDialog() {
        mLastDiff = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Called before the dialog's content is set, as window features must be.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //去掉Dialog默认的padding
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        //设置Dialog的位置与宽高
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, content height and bottom gravity make the dialog sit along the bottom edge
        // of the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.AnimBottom;
        window.setAttributes(lp);
        // A ColorDrawable with no colour is transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        view = inflater.inflate(R.layout.dialog_input_text_msg, null);
        init();
        return view;
    }

    @SuppressLint("SetTextI18n")
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        // Reads tvNumber, which init assigns, so this must follow onCreateView.
        tvNumber.setText("0/" + maxNumber);
    }

    public void setMessageText(String text) {
        this.text = text;
    }

    public void setHint(String s) {

    }

    public void setBtnText(String s) {
        // Same ordering rule as setMaxNumber: confirmBtn exists only after init.
        confirmBtn.setText(s);
    }

    private void init() {
        messageTextView = view.findViewById(R.id.et_input_message);
        if (StringUtils.isNotBlank(text)) {
            messageTextView.setText(text);
        }
        tvNumber = view.findViewById(R.id.tv_test);
        LinearLayout mRLView = view.findViewById(R.id.rl_inputdlg_view);
        messageTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows length over limit: with a limit of 200, 201 characters give
                // "201/200" in red, and 200 or fewer stay grey.
                tvNumber.setText(s.length() + "/" + maxNumber);
                if (s.length() > maxNumber) {
                    tvNumber.setTextColor(Color.parseColor("#E73111"));
                } else {
                    tvNumber.setTextColor(Color.parseColor("#9B9B9B"));
                }
                // Only the look changes for empty text; the button still takes clicks and handles
                // empty input itself.
                if (s.length() == 0) {
                    confirmBtn.setBackgroundResource(R.drawable.bg_bt_disabled_17);
                } else {
                    confirmBtn.setBackgroundResource(R.drawable.bg_send);
                }
            }
        });
        confirmBtn = view.findViewById(R.id.confirm_btn);
        LinearLayout llTv = view.findViewById(R.id.ll_tv);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces at both ends are cut before both checks, so "  hi " counts as 2
                // characters.
                String msg = messageTextView.getText().toString().trim();
                // Over-long text keeps the dialog open and the text in place so it can be
                // shortened.
                if (msg.length() > maxNumber) {
                    AppToast.show("超过最大字数限制");
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    // The listener is called without a null check, so setmOnInputTextListener must
                    // be called before the user can send.
                    mOnInputTextListener.onTextSend(msg);
                    messageTextView.setText("");
                    dismiss();
                } else {
                    AppToast.show("请输入文字");
                }
                messageTextView.setText(null);
            }
        });


        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEND) {
                    // Done and Enter are handled here; any other action returns false so the
                    // editor applies its default behaviour.
                    if (actionId != EditorInfo.IME_ACTION_DONE && actionId != KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }
                    // Unlike the button, this path checks the limit on the untrimmed text and does
                    // not clear the field after sending.
                    if (messageTextView.getText().length() > maxNumber) {
                        AppToast.show("超过最大字数限制");
                        return true;
                    }
                    if (messageTextView.getText().toString().trim().length() > 0) {
                        mOnInputTextListener.onTextSend(messageTextView.getText().toString().trim());
                        dismiss();
                    } else {
                        AppToast.show("请输入文字");
                    }
                    // Returning true consumes the action so the editor does not also act on it.
                    return true;
                }
                // Send takes the send button's path: length check, then the listener.
                confirmBtn.performClick();
                return true;
            }
        });

        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        messageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput();
            }
        });
        rlDlg = view.findViewById(R.id.rl_outside_view);
        // Tapping the area around the input panel closes the dialog.
        rlDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.rl_inputdlg_view) {
                    dismiss();
                }
            }
        });

        // The empty listener makes the input panel clickable, so taps on it stop there and do not
        // reach the outer view that dismisses.
        mRLView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        faceGroups = view.findViewById(R.id.face_groups);
        faceBtn = view.findViewById(R.id.face_btn);
        faceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaceViewGroup();
            }
        });
    }

    private void showFaceViewGroup() {
        // The fragment manager and FaceFragment are created on first use and reused afterwards.
        if (mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        if (mFaceFragment == null) {
            mFaceFragment = new FaceFragment();
        }
        // hideSoftInput also hides the panel, so it has to run before the panel is made visible.
        hideSoftInput();
        faceGroups.setVisibility(View.VISIBLE);
        messageTextView.requestFocus();
        // The listener is set again each time the panel opens and edits messageTextView directly.
        mFaceFragment.setListener(new FaceFragment.OnEmojiClickListener() {
            @Override
            public void onEmojiDelete() {
                int curPos = messageTextView.getSelectionStart();
                String text = messageTextView.getText().toString();
                // With the cursor at the start there is nothing before it to delete.
                if (curPos <= 0) return;
                // 按键事件，删除一个字符
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL);
                // A DEL key down followed by key up makes the EditText delete the character before
                // the cursor, as a keyboard key would.
                messageTextView.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                messageTextView.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                // 在光标处插入表情
                int curPos = messageTextView.getSelectionStart();
                // Inserted at the selection start, so any selected text is kept and the emoji goes
                // in front of it.
                messageTextView.getText().insert(curPos, emoji.getEmojiUnicode());
            }

            @Override
            public void onCustomFaceClick(int type, Emoji emoji) {
            }
        });
        // commitAllowingStateLoss lets the replace go through even after the host's state has been
        // saved, where a plain commit would throw.
        mFragmentManager.beginTransaction().replace(R.id.face_groups, mFaceFragment).commitAllowingStateLoss();
    }

    public void setmOnInputTextListener(OnInputTextListener mOnInputTextListener) {
        this.mOnInputTextListener = mOnInputTextListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mLastDiff = 0;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so init has already found messageTextView and faceGroups.
        showSoftInput();
    }

    private void showSoftInput() {
        // The emoji panel is hidden first so the keyboard and the panel never show together.
        faceGroups.setVisibility(View.GONE);
        messageTextView.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After focus moves to the input, the keyboard request is posted 199 ms later on a Handler
        // for the calling thread instead of being made at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(messageTextView, 0);
            }
        }, 199);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so the view must be attached for the keyboard to be
        // hidden.
        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
        messageTextView.clearFocus();
        faceGroups.setVisibility(View.GONE);
    }


    /**
     * Receives the trimmed, non-empty text from the send button or from the keyboard's Done or
     * Enter action.
     */
    public interface OnInputTextListener {
        void onTextSend(String msg);
    }
}
