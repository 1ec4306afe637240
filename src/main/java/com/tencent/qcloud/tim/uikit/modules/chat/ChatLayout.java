/*
 * Hosts a one-to-one chat screen and ties the IM SDK's message manager to the views: MessageLayout
 * shows the list, InputLayout produces outgoing messages, and this class sends them, pages history
 * in and receives new ones. SDK callbacks are posted to a main-looper Handler before they touch
 * views or the loading flag. mChatInfo is read by the send path and by markRead, so setChatInfo
 * has to run before the user can send. mListening keeps the message listener registered at most
 * once between setChatInfo and exitChat.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.FollowLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one chat: title bar, follow banner (hidden until shown), the messages and the input.
 * setChatInfo loads the history of that chat and listens for what the other side sends until
 * exitChat. Calling initDefault or setChatInfo again for the same chat changes nothing.
 */
public class ChatLayout extends LinearLayout {

    /**
     * Size of a history request; a reply with fewer messages than this is taken as the end of the
     * history.
     */
    private static final int PAGE_SIZE = 20;

    private TitleBarLayout mTitleBar;
    private FollowLayout mFollowLayout;
    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    /**
     * True while mMsgListener is registered, so repeated setChatInfo calls don't add it twice.
     */
    private boolean mListening;
    /**
     * Set while a history request is in flight; loadMessages returns early while it is true, so
     * repeated header taps send one request.
     */
    private boolean mLoading;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(final V2TIMMessage msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only messages of this one-to-one chat pass: a message with a group id, or
                    // one from another user, is dropped here.
                    if (mChatInfo != null && TextUtils.isEmpty(msg.getGroupID())
                            && TextUtils.equals(msg.getUserID(), mChatInfo.getId())) {
                        mMessageLayout.addMessage(MessageInfo.fromTIMMessage(msg));
                        // The chat is open, so the new message is marked read right away.
                        markRead();
                    }
                }
            });
        }
    };

    public ChatLayout(Context context) {
        super(context);
        init();
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.qcloud_chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mFollowLayout = findViewById(R.id.chat_follow_layout);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
    }

    /**
     * Wires sending, resending and loading older messages.
     */
    public void initDefault() {
        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo messageInfo) {
                mMessageLayout.addMessage(messageInfo);
                // Reads mChatInfo, so it needs setChatInfo to have run; the message is shown first
                // with the status it was built with, then updated when send reports back.
                send(messageInfo, mChatInfo.isDisablePush());
            }
        });
        mMessageLayout.setMessageHandler(new MessageLayout.MessageHandler() {
            @Override
            public void loadMore() {
                loadMessages();
            }

            @Override
            public void resend(MessageInfo messageInfo, boolean disablePush) {
                // The status is set to sending and the row redrawn before the request, so the
                // failed label is replaced at once.
                messageInfo.setStatus(MessageInfo.MSG_STATUS_SENDING);
                mMessageLayout.refreshMessage(messageInfo);
                send(messageInfo, disablePush);
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        // Compares ids with the previous chat before overwriting it; for the same id the shown
        // list is kept, and only the title, input settings and read mark are refreshed.
        boolean same = mChatInfo != null && TextUtils.equals(mChatInfo.getId(), chatInfo.getId());
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName());
        mInputLayout.setChatInfo(chatInfo);
        if (!mListening) {
            V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
            mListening = true;
        }
        if (!same) {
            // A new chat starts from an empty list, so loadMessages finds no shown message and
            // fetches the newest page.
            mMessageLayout.clear();
            loadMessages();
        }
        markRead();
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public FollowLayout getFollowLayout() {
        return mFollowLayout;
    }

    /**
     * Stops listening and marks the chat read.
     */
    public void exitChat() {
        if (mListening) {
            // Removing only when registered keeps exitChat harmless when it is called twice or
            // before setChatInfo.
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
            mListening = false;
        }
        markRead();
    }

    /**
     * The page of messages before the oldest one shown (the latest page when none is shown).
     */
    private void loadMessages() {
        // With no chat set there is no id to query; while a request is pending, a second one would
        // insert the same page twice.
        if (mLoading || mChatInfo == null) {
            return;
        }
        mLoading = true;
        List<MessageInfo> shown = mMessageLayout.getMessages();
        final boolean first = shown.isEmpty();
        // The oldest shown message is the anchor, so the SDK returns the page before it; null asks
        // for the newest page.
        V2TIMMessage last = first ? null : shown.get(0).getTimMessage();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mChatInfo.getId(), PAGE_SIZE, last,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(final List<V2TIMMessage> messages) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoading = false;
                                // the history comes newest first
                                List<MessageInfo> older = new ArrayList<>();
                                for (int i = messages.size() - 1; i >= 0; i--) {
                                    older.add(MessageInfo.fromTIMMessage(messages.get(i)));
                                }
                                // A full page of 20 keeps the header for loading more, while a
                                // page of, say, 7 hides it. A last page of exactly 20 also keeps
                                // it; the next load then gets none and hides it.
                                mMessageLayout.addOlderMessages(older, messages.size() >= PAGE_SIZE);
                                // Only the first page scrolls to the bottom; later pages go above
                                // what the user is reading.
                                if (first) {
                                    mMessageLayout.scrollToEnd();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String desc) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the flag on failure lets the next header tap try again.
                                mLoading = false;
                            }
                        });
                    }
                });
    }

    private void send(final MessageInfo messageInfo, boolean disablePush) {
        V2TIMOfflinePushInfo pushInfo = new V2TIMOfflinePushInfo();
        pushInfo.disablePush(disablePush);
        // Sent as a one-to-one message to mChatInfo's id, with no group id, default priority and
        // the push setting built above.
        V2TIMManager.getMessageManager().sendMessage(messageInfo.getTimMessage(), mChatInfo.getId(), null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, pushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(final V2TIMMessage message) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The SDK's returned message replaces the local one, so later
                                // history anchors and deletes use it, and its server timestamp
                                // becomes the shown time.
                                messageInfo.setTimMessage(message);
                                messageInfo.setMsgTime(message.getTimestamp());
                                messageInfo.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                                mMessageLayout.refreshMessage(messageInfo);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String desc) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The failed status makes MessageLayout show 发送失败 and offer 重发 in
                                // the long-press menu.
                                messageInfo.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                                mMessageLayout.refreshMessage(messageInfo);
                                Toast.makeText(getContext(), "发送失败：" + desc, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    private void markRead() {
        if (mChatInfo == null) {
            return;
        }
        // Errors are ignored; markRead runs again on the next new message, setChatInfo or
        // exitChat.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
