/*
 * Holds the message text box and send button. A send click turns non-blank text into a text
 * message for the MessageHandler and clears the box. Typing a single '@' in a chat whose type is
 * not 1 calls the listener to open member selection, and the chosen names come back through
 * updateInputText.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * The text box and 发送 under a chat. In a group chat, typing "@" asks the listener to pick a
 * member (the pick comes back through updateInputText).
 */
public class InputLayout extends LinearLayout {

    public interface onStartActivityListener {
        boolean handleStartGroupLiveActivity();

        void onStartGroupMemberSelectActivity();
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo messageInfo);
    }

    private EditText mTextInput;
    private Button mSendButton;
    private ChatInfo mChatInfo;
    private MessageHandler mMessageHandler;
    private onStartActivityListener mStartActivityListener;

    public InputLayout(Context context) {
        super(context);
        init();
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.qcloud_chat_input, this);
        mTextInput = findViewById(R.id.chat_message_input);
        mSendButton = findViewById(R.id.send_btn);
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mTextInput.getText().toString();
                // Whitespace-only text is ignored, but non-blank text is sent as typed,
                // surrounding spaces included; with no handler set, the text stays in the box.
                if (TextUtils.isEmpty(text.trim()) || mMessageHandler == null) {
                    return;
                }
                mMessageHandler.sendMessage(MessageInfo.buildTextMessage(text));
                // The box is cleared only after the handler returns, so the handler gets the full
                // content.
                mTextInput.setText("");
            }
        });
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means one character was inserted at start, so typing '@' triggers but
                // pasting "@name" or deleting does not; type 1 is a one-to-one chat, which has no
                // members to pick.
                if (count == 1 && s.charAt(start) == '@' && mChatInfo != null && mChatInfo.getType() != 1
                        && mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /**
     * Puts the picked member names after the "@" at the cursor.
     */
    public void updateInputText(String names, String ids) {
        // Nothing picked leaves the text unchanged.
        if (TextUtils.isEmpty(names)) {
            return;
        }
        // getSelectionStart gives -1 when the box has no cursor, and clamping to 0 inserts at the
        // front instead. E.g. with "hi @" and the cursor at 4, picking "Ann" gives "hi @Ann ".
        int cursor = Math.max(mTextInput.getSelectionStart(), 0);
        mTextInput.getText().insert(cursor, names + " ");
    }
}
