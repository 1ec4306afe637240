package com.torrono.cyapp.ui.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.utils.live.TCHTTPMgr;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.json.JSONObject;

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
     * to loginThenChat with null.
     */
    private void chat(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            loginThenChat(null);
            return;
        }
        mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (mChatInfo == null) {
            loginThenChat(null);
            return;
        }
        // The fragment is attached only when the IM login status is logged in. Otherwise the
        // bundle is handed to loginThenChat.
        if (V2TIMManager.getInstance().getLoginStatus() ==  V2TIMManager.V2TIM_STATUS_LOGINED) {
            mChatFragment = new ChatFragment();
            mChatFragment.setArguments(bundle);
            // The fragment gets the whole bundle and reads "chatInfo" itself.
            // commitAllowingStateLoss avoids a throw when this runs after state has been saved,
            // such as from onNewIntent.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
            setTitleStr(mChatInfo.getChatName());
        } else {
            loginThenChat(bundle);
        }
    }


    /**
     * Logs in to IM as the app does at start, then opens the chat; without a chat or an app
     * login there is nothing to show.
     */
    private void loginThenChat(Bundle bundle) {
        if (bundle == null || !AppPreference.isLogin()) {
            finish();
            return;
        }
        UserConn.txLogin(new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                runOnUiThread(() -> {
                    if (isFinishing()) return;
                    if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                        chat(new Intent().putExtras(bundle));
                    } else {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                runOnUiThread(() -> {
                    AppToast.show(msg);
                    finish();
                });
            }
        });
    }
}
