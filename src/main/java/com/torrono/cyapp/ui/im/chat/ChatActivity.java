package com.torrono.cyapp.ui.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class ChatActivity extends BaseActivity {

    private static final String TAG = ChatActivity.class.getSimpleName();
    private ChatFragment mChatFragment;
    private ChatInfo mChatInfo;

    @Override
    public Object setLayout() {
        return R.layout.activity_chat;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The first launch and later intents both go through chat.
        chat(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance switches to the conversation carried by the new intent.
        chat(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requires a Serializable "chatInfo" extra. If the bundle or the info is missing, control goes
     * to startSplashActivity with null.
     */
    private void chat(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            startSplashActivity(null);
            return;
        }
        mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (mChatInfo == null) {
            startSplashActivity(null);
            return;
        }
        // The fragment is attached only when the IM login status is logged in. Otherwise the
        // bundle is handed to startSplashActivity.
        if (V2TIMManager.getInstance().getLoginStatus() ==  V2TIMManager.V2TIM_STATUS_LOGINED) {
            mChatFragment = new ChatFragment();
            mChatFragment.setArguments(bundle);
            // The fragment gets the whole bundle and reads "chatInfo" itself.
            // commitAllowingStateLoss avoids a throw when this runs after state has been saved,
            // such as from onNewIntent.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
            setTitleStr(mChatInfo.getChatName());
        } else {
            startSplashActivity(bundle);
        }
    }


    private void startSplashActivity(Bundle bundle) {

    }
}
