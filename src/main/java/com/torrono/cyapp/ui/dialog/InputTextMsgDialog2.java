/*
 * A bottom-anchored, full-width dialog for typing a short text message, with a live character
 * counter, an emoji panel and a send action. Typed text passes through a TextWatcher that updates
 * the counter and the send button's background. The send button or an IME action then checks the
 * text against maxNumber, passes the trimmed text to OnTextSendListener and dismisses. A layout
 * listener records the keyboard height in mLastDiff and closes the dialog once a keyboard that was
 * showing disappears, and dismiss resets that record. The emoji panel is a FaceFragment placed
 * into face_groups through the host activity's fragment manager, so the dialog's context must be a
 * FragmentActivity.
 */
package com.torrono.cyapp.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.torrono.cyapp.R;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

/**
 * Dialog for input text message
 */
public class InputTextMsgDialog2 extends AppCompatDialog {

    /**
     * Character limit: the counter turns red above it and both send paths refuse text longer than
     * it.
     */
    private int maxNumber = 200;

    @SuppressLint("SetTextI18n")
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        tvNumber.setText("0/"+maxNumber);
    }

    private EditText messageTextView;
    private TextView confirmBtn;
    private LinearLayout rlDlg;

    private InputMethodManager imm;
    private OnTextSendListener mOnTextSendListener;

    /**
     * Keyboard height measured at the previous layout change; a positive value means the keyboard
     * was showing.
     */
    private int mLastDiff = 0;
    private TextView tvNumber;
    /**
     * Used for resources, toasts and the input method service, and cast to FragmentActivity when
     * the emoji panel opens.
     */
    private Context mContext;

    public void setHint(String hint) {
        messageTextView.setHint(hint);
    }

    public void setMessageText(String text) {
        messageTextView.setText(text);
    }

    public void setBtnText(String text) {
        confirmBtn.setText(text);
    }

    public InputTextMsgDialog2(@NonNull Context context, int themeResId) {
        // Order matters: init finds the views the public setters use, and setLayout then sizes the
        // window, so setHint and the others work right after construction.
        super(context, themeResId);

        this.mContext = context;

        getWindow().setWindowAnimations(R.style.main_menu_animstyle);

        init();
        setLayout();
    }
    private void init() {
        setContentView(R.layout.dialog_input_text_msg);

        messageTextView = findViewById(R.id.et_input_message);
        tvNumber = findViewById(R.id.tv_test);
        final LinearLayout rlInputDlgView = findViewById(R.id.rl_inputdlg_view);

        messageTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Counts raw characters, spaces included, so 12 characters with the default limit
                // show "12/200".
                tvNumber.setText(s.length()+"/"+maxNumber);

                // Red only when strictly over the limit; exactly maxNumber characters keeps the
                // normal colour.
                if (s.length()>maxNumber){
                    tvNumber.setTextColor(mContext.getResources().getColor(R.color.dot_hong));
                }
                else {
                    tvNumber.setTextColor(mContext.getResources().getColor(R.color.text_bottom_comment));
                }
                if(s.length()==0){
                    // Only the background changes: the button stays clickable, and its handler
                    // shows the "empty" toast.
                    confirmBtn.setBackgroundResource(R.drawable.bg_bt_disabled_17);
                }else{
                    confirmBtn.setBackgroundResource(R.drawable.bg_send);

                }
            }
        });
        confirmBtn = findViewById(R.id.confirm_btn);
        LinearLayout llTv = findViewById(R.id.ll_tv);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button path measures the trimmed text, so "  abc  " counts as 3 characters.
                String message = messageTextView.getText().toString().trim();

                if(message.length()>maxNumber){
                    Toast.makeText(mContext, "超过最大字数限制", Toast.LENGTH_LONG).show();

                    return;
                }

                if (!TextUtils.isEmpty(message)) {
                    // Called without a null check, so setmOnTextSendListener must be set before
                    // the user can send.
                    mOnTextSendListener.onTextSend(message);
                    imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                    messageTextView.setText("");
                    dismiss();
                } else {
                    Toast.makeText(mContext, "请输入文字", Toast.LENGTH_LONG).show();
                }
                // Reached after a send and after the empty-input toast, but not after the
                // over-limit return, so text that is too long stays in place for editing.
                messageTextView.setText(null);
            }
        });
        // Done checks the untrimmed length and sends the trimmed text; Send takes the send
        // button's path.
        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action; the default branch returns false so the
                // editor handles any other action itself.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case KeyEvent.KEYCODE_ENTER:

                        if(messageTextView.getText().length()>maxNumber){
                            Toast.makeText(mContext, "超过最大字数限制", Toast.LENGTH_LONG).show();

                            return true;
                        }

                        if (messageTextView.getText().toString().trim().length() > 0) {
                            mOnTextSendListener.onTextSend(messageTextView.getText().toString().trim());
                            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                            dismiss();

                        } else {
                            Toast.makeText(mContext, "请输入文字", Toast.LENGTH_LONG).show();
                        }

                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        // Reuses the button's trimming, limit check and clearing instead of
                        // repeating them.
                        confirmBtn.performClick();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false for every key, so key events go on to the view's normal handling.
                return false;
            }
        });

        // 点击弹窗外部，销毁弹窗
        rlDlg = findViewById(R.id.rl_outside_view);
        rlDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_inputdlg_view) {

                } else {
                    dismiss();
                }
            }
        });

        rlInputDlgView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                //获取窗口可见区域
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取整个视图的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                //计算键盘高度
                int keyboardHeight = screenHeight - r.bottom;

                // Dismisses only on the change from shown to hidden. Heights 0 then 800 do
                // nothing, while 800 then 0 dismiss. A 0 before the keyboard first appears also
                // does nothing, because mLastDiff is still 0.
                if(keyboardHeight <= 0 && mLastDiff > 0){
                    dismiss();
                }
                mLastDiff = keyboardHeight;
            }
        });

        // A tap on the input container itself hides the keyboard and closes the dialog.
        rlInputDlgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                dismiss();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on the first Back press only, not on auto-repeats; returning false leaves
                // the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

        faceGroups = findViewById(R.id.face_groups);
        faceBtn = findViewById(R.id.face_btn);
        faceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaceViewGroup();
            }
        });
    }

    /**
     * 显示表情布局
     */
    private void showFaceViewGroup() {
        // Fetched lazily and kept; the cast throws ClassCastException if the context is not a
        // FragmentActivity.
        if (mFragmentManager == null) {
            mFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        }
        if (mFaceFragment == null) {
            mFaceFragment = new FaceFragment();
        }
        // The keyboard is hidden so the panel takes its place, while focus stays on the field so
        // emoji go in at the cursor.
        KeyboardUtils.hideSoftInput(messageTextView);

        faceGroups.setVisibility(View.VISIBLE);
        messageTextView.requestFocus();
        // Set on every open, replacing the previous listener on the same fragment instance.
        mFaceFragment.setListener(new FaceFragment.OnEmojiClickListener() {
            @Override
            public void onEmojiDelete() {
                int index = messageTextView.getSelectionStart();
                Editable editable = messageTextView.getText();
                // With the cursor at the start there is nothing before it to delete.
                if (index <= 0) {
                    return;
                } else {
                    boolean isEmoji = false;
                    // A ']' before the cursor starts a search back to the nearest '['. If
                    // FaceManager recognises the bracketed token, all of it is removed: with
                    // "hi[smile]" and the cursor at the end, "[smile]" goes at once. Otherwise a
                    // single character is deleted.
                    if (editable.charAt(index - 1) == ']') {
                        int i = -1;
                        for (int j = index - 1; j >= 0; j--) {
                            if (editable.charAt(j) == '[') {
                                i = j;
                                break;
                            }
                        }
                        if (i >= 0 && FaceManager.isFaceChar(editable.subSequence(i, index).toString())) {
                            editable.delete(i, index);
                            isEmoji = true;
                        }
                    }
                    if (!isEmoji) {
                        editable.delete(index - 1, index);
                    }
                }
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                int index = messageTextView.getSelectionStart();
                Editable editable = messageTextView.getText();
                // Inserts the emoji's filter text at the cursor, then hands the whole text to
                // FaceManager.handlerEmojiText.
                editable.insert(index, emoji.getFilter());
                FaceManager.handlerEmojiText(messageTextView, editable.toString(), true);
            }

            @Override
            public void onCustomFaceClick(int dressupID, Emoji emoji) {
            }
        });
        // Each open reinstalls the same fragment instance; commitAllowingStateLoss lets the commit
        // proceed even after the activity has saved its state.
        mFragmentManager.beginTransaction().replace(R.id.face_groups, mFaceFragment).commitAllowingStateLoss();
    }

    /**
     * 设置dialog布局
     */
    private void setLayout() {
        Window window = getWindow();
        // Pins the dialog to the bottom, full width and as tall as its content, and asks for the
        // keyboard to be visible when the window gets focus.
        window.setGravity(Gravity.BOTTOM);

        WindowManager wm = getWindow().getWindowManager();

        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * 设置发送按钮点击事件监听器
     *
     * @param onTextSendListener
     */
    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        // Must be set before a send, since both send paths call it directly.
        mOnTextSendListener = onTextSendListener;
    }

    /**
     * 设置监听事件
     */
    public interface OnTextSendListener {

        /**
         * 点击发送按钮调用的方法
         *
         * @param msg 输入框中的文本内容
         */
        void onTextSend(String msg);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Without this reset, a positive height left from the last session would make the first
        // keyboard-less layout after the next show dismiss the dialog at once.
        mLastDiff = 0;
    }

    @Override
    public void show() {
        // The dialog is shown first so the field is attached before it takes focus and the
        // keyboard is requested.
        super.show();
        if (imm != null) {
            messageTextView.requestFocus();
            imm.showSoftInput(messageTextView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The emoji panel's fragment and fragment manager are created on first use and reused
     * afterwards.
     */
    private ImageView faceBtn;
    private RelativeLayout faceGroups;
    private FaceFragment mFaceFragment;
    private FragmentManager mFragmentManager;
}
