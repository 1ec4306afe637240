package com.torrono.cyapp.ui.im.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.torrono.cyapp.R;

/**
 * The app's look of the chat: own messages in the app's light red, the other side's in white.
 */
public class ChatLayoutHelper {

    private final Context mContext;

    public ChatLayoutHelper(Context context) {
        mContext = context;
    }

    public void customizeChatLayout(ChatLayout layout) {
        MessageLayout messageLayout = layout.getMessageLayout();
        messageLayout.setRightBubbleColor(ContextCompat.getColor(mContext, R.color.qcloud_chat_bubble_self));
        messageLayout.setLeftBubbleColor(Color.WHITE);
    }
}
