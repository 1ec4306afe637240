/*
 * Shows the IM conversation list from Tencent's V2TIM SDK in a BaseQuickAdapter. The list reloads
 * through loadConversations from three triggers: onResume, the message listener and the EventBus
 * FreshUnreadEvent. Both listeners are registered in onBindView and removed in onDestroy. When the
 * IM session is not logged in, onResume runs UserConn.txLogin once per activity and loads the list
 * if the login succeeds. Tapping a row resolves the peer to an app user id, fetches their profile
 * and starts ChatActivity with a ChatInfo.
 */
package com.torrono.cyapp.ui.im.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.model.event.FreshUnreadEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.im.chat.ChatActivity;
import com.torrono.cyapp.ui.user.CommentNoticeActivity;
import com.torrono.cyapp.ui.user.FansDynamicActivity;
import com.torrono.cyapp.ui.user.GoodNoticeActivity;
import com.torrono.cyapp.ui.user.SysNoticeActivity;
import com.torrono.cyapp.utils.LiveUseridUtils;
import com.torrono.cyapp.utils.live.TCHTTPMgr;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

/**
 * Message centre: entries to the fans, likes, comments and system notices, and the one-to-one
 * chats with their last message and unread count; a chat opens ChatActivity. The list reloads on
 * resume, on a new message and on FreshUnreadEvent. Without IM login it logs in first.
 */
public class ConversationActivity extends BaseActivity {

    private BaseQuickAdapter<V2TIMConversation, BaseViewHolder> mAdapter;
    private TextView mNoConversation;
    /**
     * Set on the first login attempt, so later resumes without a session do not call txLogin
     * again.
     */
    private boolean mLoginTried;

    /**
     * Any incoming message reloads the whole list, which refreshes every last message and unread
     * badge.
     */
    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadConversations();
                }
            });
        }
    };

    @Override
    public Object setLayout() {
        return R.layout.activity_conversation;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTitleStr("消息");
        rootView.findViewById(R.id.lay_fans).setOnClickListener(v -> startActivity(FansDynamicActivity.class));
        rootView.findViewById(R.id.lay_good).setOnClickListener(v -> startActivity(GoodNoticeActivity.class));
        rootView.findViewById(R.id.lay_comment).setOnClickListener(v -> startActivity(CommentNoticeActivity.class));
        rootView.findViewById(R.id.lay_sys).setOnClickListener(v -> startActivity(SysNoticeActivity.class));
        mNoConversation = rootView.findViewById(R.id.tv_no_conversation);

        RecyclerView rv = rootView.findViewById(R.id.conversation_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<V2TIMConversation, BaseViewHolder>(R.layout.item_conversation) {
            @Override
            protected void convert(BaseViewHolder helper, V2TIMConversation item) {
                ImageLoader.display(mContext, item.getFaceUrl(), helper.getView(R.id.iv_avatar));
                helper.setText(R.id.tv_name, item.getShowName());
                V2TIMMessage last = item.getLastMessage();
                // The last message's preview comes from
                // MessageInfo.fromTIMMessage(...).getExtra(). A conversation with no message shows
                // empty text and an empty time.
                helper.setText(R.id.tv_msg, last == null ? "" : MessageInfo.fromTIMMessage(last).getExtra());
                // The timestamp is in seconds; multiplying by 1000 gives the milliseconds that
                // Date takes.
                helper.setText(R.id.tv_time, last == null ? "" : DateTimeUtil.getTimeFormatText(new Date(last.getTimestamp() * 1000)));
                int unread = item.getUnreadCount();
                // Counts above 99 show as "99+", so 120 becomes "99+". A count of 0 hides the
                // badge on the next line.
                helper.setText(R.id.tv_unread, unread > 99 ? "99+" : String.valueOf(unread));
                helper.getView(R.id.tv_unread).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }
        };
        // Reads the row from the adapter's current data, which setNewData replaces on every
        // reload.
        mAdapter.setOnItemClickListener((adapter, view, position) -> openChat(mAdapter.getData().get(position)));
        rv.setAdapter(mAdapter);

        EventBus.getDefault().register(this);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a live session the list loads at once. Otherwise the login path below loads it when
        // the login succeeds.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            loadConversations();
        } else if (!mLoginTried) {
            mLoginTried = true;
            // A failed login loads nothing, and mLoginTried keeps further resumes from retrying.
            UserConn.txLogin(new TCHTTPMgr.Callback() {
                @Override
                public void onSuccess(JSONObject data) {
                    runOnUiThread(() -> loadConversations());
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreshUnread(FreshUnreadEvent event) {
        loadConversations();
    }

    private void loadConversations() {
        // Requests the first page, starting at sequence 0, of at most 100 conversations. No later
        // pages are requested, so only these can appear.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                final List<V2TIMConversation> chats = new ArrayList<>();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    // Only one-to-one (C2C) conversations are kept; group conversations are
                    // dropped from the list.
                    if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                        chats.add(conversation);
                    }
                }
                runOnUiThread(() -> {
                    mAdapter.setNewData(chats);
                    // The empty-state text shows when no C2C conversation remains after filtering.
                    mNoConversation.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
                });
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * The other side's profile gives the name and whether the user follows them.
     */
    private void openChat(V2TIMConversation conversation) {
        // The IM user id may carry the prefix from LiveUseridUtils.genId(). Stripping it leaves
        // the numeric app user id, so the prefix plus "1024" gives 1024. An id without the prefix
        // is parsed whole.
        final String imId = conversation.getUserID();
        String prefix = LiveUseridUtils.genId();
        long uid;
        try {
            uid = Long.parseLong(imId.startsWith(prefix) ? imId.substring(prefix.length()) : imId);
        } catch (NumberFormatException e) {
            // An id that is not a number after stripping opens no chat and shows no message.
            return;
        }
        UserConn.peopleCenter(uid, new ISuccess<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setuId(user.getId());
                // A positive fid in the profile marks the peer as followed.
                chatInfo.setFollow(user.getFid() > 0);
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                // The chat keeps the full IM id, prefix included, while setuId takes the app user
                // id from the profile.
                chatInfo.setId(imId);
                chatInfo.setChatName(user.getNickName());
                Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
    }
}
