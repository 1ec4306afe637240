/*
 * Hosts the IM chat panel for the ChatInfo passed in the arguments under "chatInfo". Setup happens
 * once, on the first onResume that finds that info. initView builds the layout, hides its title
 * bar, and wires the long-press menu, the input listener and a follow banner; ChatLayoutHelper
 * then customizes the same layout. Pausing stops voice playback on the shared AudioPlayer, and
 * destroy exits the chat only if the layout was built. A successful follow from the banner posts
 * HomeFlushEvent.
 */
package com.torrono.cyapp.ui.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;

import com.torrono.cyapp.R;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.im.helper.ChatLayoutHelper;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatFragment extends BaseFragment {

    private static final String TAG = ChatFragment.class.getSimpleName();
    private View mBaseView;
    private TitleBarLayout mTitleBar;
    private ChatLayout mChatLayout;
    private ChatInfo mChatInfo;

    public ChatFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // mBaseView is kept so that initView, run later from onResume, can find the chat layout in
        // it.
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        return mBaseView;
    }


    private void initView() {
        // 从布局文件中获取聊天面板组件
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();

        mChatLayout.setChatInfo(mChatInfo);
        // 获取聊天面板标题栏组件，icon 和上部导航一样可以自定义
        mTitleBar = mChatLayout.getTitleBar();
        // With the bar hidden, its click listeners act only if something shows it again.
        // ChatActivity sets the screen title from the chat name instead.
        mTitleBar.setVisibility(View.GONE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // 长按消息弹出菜单
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The menu receives the adapter position minus one, so a long press at position 1
                // opens the menu for index 0. The chat's disable-push setting is passed along with
                // it.
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view, mChatInfo.isDisablePush());
            }
            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

            }
        });


        mChatLayout.getInputLayout().setStartActivityListener(new InputLayout.onStartActivityListener() {
            @Override
            public boolean handleStartGroupLiveActivity() {
                // Returns true without starting any activity.
                return true;
            }

            @Override
            public void onStartGroupMemberSelectActivity() {
            }
        });

        // The banner is made visible only when the chat partner is not followed; otherwise it
        // keeps the layout's own visibility.
        if (!mChatInfo.isFollow()) {
            mChatLayout.getFollowLayout().setVisibility(View.VISIBLE);
        }


        mChatLayout.getFollowLayout().setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner for this view only; the follow state is not changed.
                mChatLayout.getFollowLayout().setVisibility(View.GONE);
            }
        });


        mChatLayout.getFollowLayout().setFocusClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the user by the chat's uId. On success the banner is hidden, a success
                // toast is shown and HomeFlushEvent is posted over EventBus.
                UserConn.followUser(mChatInfo.getuId(), new ISuccess<ResultStatus>() {
                    @Override
                    public void onSuccess(ResultStatus response) {
                        mChatLayout.getFollowLayout().setVisibility(View.GONE);
                        AppToast.show("关注成功");
                        EventBus.getDefault().post(new HomeFlushEvent());
                    }
                });
            }
        });
    }

    private void updateAtInfoLayout() {
    }


    /**
     * 获取@提醒信息
     */
    private int getAtInfoType(List<V2TIMGroupAtInfo> infoList) {
        int atType = 0; //0: 没有@
        if (infoList == null || infoList.isEmpty()) {
            return atType;
        }
        boolean containMe = false;
        boolean containALLAtAll = false;

        for (V2TIMGroupAtInfo info : infoList) {
            if (info.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ME) {
                containMe = true;
            } else if (info.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL) {
                containALLAtAll = true;
            } else if (info.getAtType() == V2TIMGroupAtInfo.AT_TYPE_AT_ALL_AT_ME) {
                containMe = true;
                containALLAtAll = true;
            }
        }
        if (containMe && containALLAtAll) {
            atType = 3;
        } else if (containALLAtAll) {
            atType = 2;
        } else if (containMe) {
            atType = 1;
        }
        return atType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1 with result 3, the picked member's id and name card are passed to
        // updateInputText. data must be non-null on this path.
        if (requestCode == 1 && resultCode == 3) {//群聊
            String userID = data.getStringExtra("user_id_select");
            String userName = data.getStringExtra("user_namecard_select");
            mChatLayout.getInputLayout().updateInputText(userName, userID);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The chat is set up on the first resume only; a later resume keeps it (and a closed
        // follow banner) as it is. Without a bundle or chatInfo, initView never runs and
        // mChatLayout stays null.
        if (mChatLayout != null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (mChatInfo == null) {
            return;
        }
        initView();
        // Runs after initView so mChatLayout is already set. It is reached only on the first
        // resume that finds chatInfo, so the customization is applied once.
        ChatLayoutHelper helper = new ChatLayoutHelper(getActivity());
        helper.customizeChatLayout(mChatLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared player so a voice message does not keep playing while the chat is off
        // screen.
        AudioPlayer.getInstance().stopPlay();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mChatLayout is null when no chatInfo was found, so exitChat is skipped in that case.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }
}
