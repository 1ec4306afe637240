/*
 * Hosts two bottom tabs, a home feed and a personal page, inside one content panel by hiding and
 * showing cached fragments rather than replacing them. After binding it registers with EventBus
 * and runs a server version check, and the first tab is chosen only inside that callback. A
 * logged-in user is first passed through UserConn.txLogin, and only its callback shows the home
 * tab and routes any push payload from the launch intent. Tabs also change on clicks and on
 * ToMainEvent posts. Sticky UrlEvent posts open a video detail.
 */
package com.torrono.cyapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.AppInstallUtils;

import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.base.MyApplication;
import com.torrono.cyapp.commons.UrlLaunchEnum;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.model.VersionModel;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.torrono.cyapp.model.event.UrlEvent;
import com.torrono.cyapp.model.event.VideoMoveEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.offlinePush.MessageEntity;
import com.torrono.cyapp.ui.fragment.HomeFragment;
import com.torrono.cyapp.ui.fragment.PersonalHomeFragment;
import com.torrono.cyapp.ui.im.conversation.ConversationActivity;
import com.torrono.cyapp.ui.user.ChildrenModeActivity;
import com.torrono.cyapp.ui.user.OthersInformationActivity;
import com.torrono.cyapp.utils.live.TCHTTPMgr;
import com.torrono.cyapp.view.ChildrenModeTipsDialog;
import com.torrono.cyapp.view.HomeBottomDialog;
import com.torrono.cyapp.view.MsgDialog;
import com.torrono.cyapp.view.ShortVideoDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Time in ms of the last accepted showSelect call; 0 lets the first call through.
     */
    private long mLastClickPubTS = 0;
    @BindView(R.id.contentPanel)
    FrameLayout contentPanel;
    @BindView(R.id.img01)
    ImageView img01;
    @BindView(R.id.textView1)
    TextView textView1;
    @BindView(R.id.img02)
    ImageView img02;
    @BindView(R.id.textView2)
    TextView textView2;

    /**
     * Read once in onBindView; the two tab methods swap these between the labels.
     */
    private int unSelectedTextColor;
    private int selectedTextColor;

    /**
     * Fragment now visible in contentPanel; showFragment hides it before showing another and skips
     * a request for the same one.
     */
    private Fragment mCurrentFragment;
    /**
     * Created on first use and then reused, so its state survives tab switches.
     */
    private Fragment mTCUserInfoFragment;
    private HomeFragment homeFragment;

    private ShortVideoDialog mShortVideoDialog;

    /**
     * Last vid taken from a VIDEO UrlEvent.
     */
    String vid;
    @Override
    public Object setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected String[] needPermissions() {
        return NEEDED_PERMISSIONS;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Colors are cached here so the tab-switching methods need no resource lookups.
        unSelectedTextColor = getResources().getColor(R.color.gray_text);
        selectedTextColor = getResources().getColor(R.color.common_text);
        mShortVideoDialog = new ShortVideoDialog();
        // Registering also delivers any sticky UrlEvent posted earlier to onEvent(UrlEvent);
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // contentPanel stays empty until this check's success callback picks a tab.
        versionCheckWithPermissions();
    }

    private void versionCheckWithPermissions() {
        UserConn.versionCheck(new ISuccess<VersionModel>() {
            @Override
            public void onSuccess(VersionModel response) {
                // An upd of 1 offers an update. The dialog does not block the login and tab logic
                // below, which runs in the same callback either way.
                if (response.getUpd() ==1){
                    MsgDialogConfig config = new MsgDialogConfig.Builder()
                            .setTitle("版本更新").setMsg("有新版本,是否更新").setConfirmText("更新").setCancelText("取消").build();
                    MsgDialog dialog = new MsgDialog();
                    dialog.setConfig(config);
                    dialog.setConfirmListener(()->{
                        AppInstallUtils.install(MainActivity.this, response.getUrl(), "liriji");
                    });
                    dialog.show(getSupportFragmentManager());
                }
                // For a logged-in user the home tab waits for txLogin; otherwise it is shown at
                // once.
                if (AppPreference.isLogin()){
                    UserConn.txLogin(new TCHTTPMgr.Callback(){
                        @Override
                        public void onSuccess(JSONObject data) {
                            showVideoFragment();

                            // Offline push is set up only after a successful login.
                            MyApplication.instance().initOffline();
                            // The flag is read first from the launch URI's query and then from an
                            // intent extra. For example, a URI carrying imOffline=1 opens
                            // ConversationActivity; with neither present, imOffline stays null and
                            // offlineMsg handles the intent instead.
                            Uri launchUri = getIntent().getData();
                            String imOffline = null;
                            if (launchUri != null) {
                                imOffline = launchUri.getQueryParameter("imOffline");
                            }
                            if (imOffline == null) {
                                imOffline = getIntent().getStringExtra("imOffline");
                            }
                            Log.i("MIIM", imOffline + "");
                            if ("1".equals(imOffline)){
                                startActivity(ConversationActivity.class);
                            }else {
                                offlineMsg(getIntent());
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A failed login clears the stored login state and still shows the
                            // home tab, so the panel is not left empty.
                            AppPreference.logout();
                            showVideoFragment();
                        }
                    });
                    // Runs right after the login request starts, not in its callback, so the tips
                    // dialog can appear before the login result.
                    showChildrenMode();
                }else {
                    showVideoFragment();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Routes a push payload delivered to the running activity; unlike the launch path, it does
        // not look at imOffline.
        offlineMsg(intent);
        super.onNewIntent(intent);
    }

    private void offlineMsg(Intent intent) {
        // Types 1 and 2 open the video detail for vid, and type 3 opens the sender's profile by
        // uid. A missing entity or any other type does nothing.
        MessageEntity msg = (MessageEntity) intent.getSerializableExtra("messageEntity");
        if (msg != null && (msg.getType() == 1 || msg.getType() == 2)){
            goVideoDetail(msg.getVid()+"", MainActivity.this);
        }else if (msg != null && msg.getType() == 3){
            Intent profileIntent = new Intent(this, OthersInformationActivity.class);
            profileIntent.putExtra("userId", Long.valueOf(msg.getUid()));
            startActivity(profileIntent);
        }
    }

    public String[] NEEDED_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA",
    };

    private void showChildrenMode(){
        // Skipped when AppPreference.isChildrenModeTips() is true; the dialog's listener opens
        // ChildrenModeActivity.
        if (AppPreference.isChildrenModeTips()) return;
        ChildrenModeTipsDialog dialog = new ChildrenModeTipsDialog();
        dialog.setListener(()-> startActivity(ChildrenModeActivity.class));
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToMainEvent e) {
        // Position 0 selects home and any other value selects the personal tab, with no login
        // check on this path.
        if (e.getPosition() == 0)
            showVideoFragment();
        else
            showUserFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.center_add_layout, R.id.channel1, R.id.channel2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.center_add_layout:
                // Starts the base class permission flow; the overridden afterPermissions hook
                // shows the bottom dialog.
                verifyPermissions(this);
                break;
            case R.id.channel1:
                showVideoFragment();
                break;
            case R.id.channel2:
                // Only the personal tab is gated by login; the home tab is not.
                loginWithCheck(() -> {
                    showUserFragment();
                });
                break;
        }
    }

    @Override
    protected void afterPermissions() {
        // The bottom dialog opens only once loginWithCheck runs its callback.
        loginWithCheck(()->{
            HomeBottomDialog homeBottomDialog = new HomeBottomDialog(this);

            homeBottomDialog.show();
        });
    }

    private void showSelect() {
        // Calls less than 1000 ms apart are dropped. With the last stamp at 4500, a call at 5000
        // (500 ms) returns, while a call at 5600 (1100 ms) is accepted and becomes the new stamp.
        if (System.currentTimeMillis() - mLastClickPubTS > 1000) {
            mLastClickPubTS = System.currentTimeMillis();
        } else {
            return;
        }

        // Toggles the dialog: dismisses it if attached, otherwise shows it through the platform
        // fragment manager.
        if (mShortVideoDialog.isAdded()) {
            mShortVideoDialog.dismiss();
        } else {
            mShortVideoDialog.show(getFragmentManager(), "");
        }
    }

    private void showUserFragment() {
        // Icons and label colors mark the personal tab as selected and home as not.
        img01.setImageResource(R.mipmap.shouye_nor);
        textView1.setTextColor(unSelectedTextColor);
        img02.setImageResource(R.mipmap.wode_pre);
        textView2.setTextColor(selectedTextColor);
        if (mTCUserInfoFragment == null) {
            mTCUserInfoFragment = new PersonalHomeFragment();
        }

        showFragment(mTCUserInfoFragment, "user_fragment");
    }


    private void showVideoFragment() {
        // Mirror of showUserFragment: home is marked selected.
        img01.setImageResource(R.mipmap.shouye_pre);
        textView1.setTextColor(selectedTextColor);
        img02.setImageResource(R.mipmap.wode_nor);
        textView2.setTextColor(unSelectedTextColor);

        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        showFragment(homeFragment, "live_list_fragment");
    }

    private void showFragment(Fragment newFragment, String tag) {
        // Asking for the fragment already shown creates no transaction.
        if (newFragment == mCurrentFragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // The first time a fragment is shown it is added with its tag; after that it is only
        // un-hidden, so its views are kept.
        if (!newFragment.isAdded()) {
            transaction.add(R.id.contentPanel, newFragment, tag);
        } else {
            transaction.show(newFragment);
        }
        // Allows the commit even after state has been saved, since callbacks from the network can
        // land then; such a transaction may not be restored.
        transaction.commitAllowingStateLoss();
        // Updated right away even though the commit runs later, so a quick repeat request is still
        // skipped.
        mCurrentFragment = newFragment;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts -1 to VideoMoveEvent subscribers each time the activity comes back from stopped.
        EventBus.getDefault().post(new VideoMoveEvent(-1L));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UrlEvent e) {
        Map<String, String> params = e.getParams();
        if(!params.isEmpty()){
            String  launch = params.get("launch");
            if(UrlLaunchEnum.VIDEO.getLaunch().equals(launch)){
                vid = params.get("vid");
                goVideoDetail(vid, this);
                // Removing the sticky event stops it from being delivered again at the next
                // registration; events with other launch values stay sticky.
                EventBus.getDefault().removeStickyEvent(e);
            }
        }
    }
}
