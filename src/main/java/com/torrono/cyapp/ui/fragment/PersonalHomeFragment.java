/*
 * Builds the personal tab from views bound once in onBindView: header views filled from the stored
 * user, click entries that open screens, and a pager of three WorkFragment pages. Fresh profile
 * data comes from UserConn.getUserInfo in loadUser; the result is saved to AppPreference and then
 * drawn by showUser. Both onResume and onHiddenChanged trigger loadUser. The notice and settings
 * menus share choose(), which maps a picked index to a screen class through parallel arrays.
 */
package com.torrono.cyapp.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.androidkun.xtablayout.XTabLayout;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseFragment;
import com.torrono.cyapp.base.CommPagerAdapter;
import com.torrono.cyapp.model.event.ToMainEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.im.conversation.ConversationActivity;
import com.torrono.cyapp.ui.user.ChildrenModeActivity;
import com.torrono.cyapp.ui.user.CommentNoticeActivity;
import com.torrono.cyapp.ui.user.FansActivity;
import com.torrono.cyapp.ui.user.FansDynamicActivity;
import com.torrono.cyapp.ui.user.FollowActivity;
import com.torrono.cyapp.ui.user.GoodNoticeActivity;
import com.torrono.cyapp.ui.user.SettingFeedbackActivity;
import com.torrono.cyapp.ui.user.SettingNoticeActivity;
import com.torrono.cyapp.ui.user.SettingPrivacyActivity;
import com.torrono.cyapp.ui.user.SettingSafeActivity;
import com.torrono.cyapp.ui.user.SysNoticeActivity;
import com.torrono.cyapp.ui.user.UpdatePersonalActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The "me" tab: the signed-in user's profile and counts, the entries to edit the profile, the
 * notices, the settings, following, fans and children mode, and tabs of the user's own works,
 * likes and forwards. The profile reloads whenever the tab shows again.
 */
public class PersonalHomeFragment extends BaseFragment {

    /**
     * Each name lines up by index with NOTICE_SCREENS. Both arrays hold five entries, so every
     * notice item opens a screen.
     */
    private static final String[] NOTICES = {"私信", "系统通知", "评论", "点赞", "新粉丝"};
    private static final Class<?>[] NOTICE_SCREENS = {ConversationActivity.class, SysNoticeActivity.class,
            CommentNoticeActivity.class, GoodNoticeActivity.class, FansDynamicActivity.class};
    /**
     * There are five names but only four screens in SETTING_SCREENS. Index 4, 退出登录, has no screen
     * and so takes the sign-out branch of choose().
     */
    private static final String[] SETTINGS = {"账号与安全", "通知设置", "隐私设置", "意见反馈", "退出登录"};
    private static final Class<?>[] SETTING_SCREENS = {SettingSafeActivity.class, SettingNoticeActivity.class,
            SettingPrivacyActivity.class, SettingFeedbackActivity.class};

    private ImageView ivHead;
    private TextView tvNickname, tvNo, tvSign, tvFollow, tvFans, tvGood;

    @Override
    public Object setLayout() {
        return R.layout.fragment_personal_home;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        ivHead = rootView.findViewById(R.id.iv_head);
        tvNickname = rootView.findViewById(R.id.tv_nickname);
        tvNo = rootView.findViewById(R.id.tv_no);
        tvSign = rootView.findViewById(R.id.tv_sign);
        tvFollow = rootView.findViewById(R.id.tv_follow);
        tvFans = rootView.findViewById(R.id.tv_fans);
        tvGood = rootView.findViewById(R.id.tv_good);
        rootView.findViewById(R.id.tv_edit).setOnClickListener(v -> startActivity(UpdatePersonalActivity.class));
        rootView.findViewById(R.id.lay_follow).setOnClickListener(v -> startActivity(FollowActivity.class));
        rootView.findViewById(R.id.lay_fans).setOnClickListener(v -> startActivity(FansActivity.class));
        rootView.findViewById(R.id.tv_children).setOnClickListener(v -> startActivity(ChildrenModeActivity.class));
        rootView.findViewById(R.id.tv_notice).setOnClickListener(v -> choose("消息", NOTICES, NOTICE_SCREENS));
        rootView.findViewById(R.id.tv_setting).setOnClickListener(v -> choose("设置", SETTINGS, SETTING_SCREENS));

        // Page i gets WorkFragment.newInstance(i, true), so the order of titles fixes each tab's
        // page index: 0 作品, 1 喜欢, 2 转发.
        String[] titles = {"作品", "喜欢", "转发"};
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(WorkFragment.newInstance(i, true));
        }
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new CommPagerAdapter(getChildFragmentManager(), fragments, titles));
        ((XTabLayout) rootView.findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
        // Draws the user held by userInfo() right away, so the header is filled before loadUser's
        // request answers.
        showUser(userInfo());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUser();
    }

    /**
     * A tab switched by hide and show does not get onResume, so showing it again reloads the
     * profile here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUser();
        }
    }

    /**
     * An entry list; an item past the screens (退出登录) signs out and goes back to the home tab.
     */
    private void choose(String title, String[] names, Class<?>[] screens) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setItems(names, (dialog, which) -> {
                    // This check relies on names being longer than screens by exactly the sign-out
                    // item. The two arrays must stay aligned index for index.
                    if (which < screens.length) {
                        startActivity(screens[which]);
                    } else {
                        // Clears the stored login, then posts a ToMainEvent asking for position 0
                        // through EventBus.
                        AppPreference.logout();
                        ToMainEvent event = new ToMainEvent();
                        event.setPosition(0);
                        EventBus.getDefault().post(event);
                    }
                })
                .show();
    }

    private void loadUser() {
        // When signed out, no request is made and the header keeps what it already shows.
        if (!AppPreference.isLogin()) {
            return;
        }
        UserConn.getUserInfo(new ISuccess<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                // The fresh user is stored before it is drawn, so later reads of the stored user
                // see it.
                AppPreference.setUser(user);
                // A late answer may find the view gone.
                if (getView() != null) {
                    showUser(user);
                }
            }
        });
    }

    private void showUser(UserInfo user) {
        ImageLoader.display(this, user.getHeadPic(), ivHead, R.mipmap.bjzl_touxiang);
        tvNickname.setText(user.getNickName());
        // A blank number leaves the ID line empty rather than showing "ID：" alone.
        tvNo.setText(StringUtils.isNotBlank(user.getLrjNo()) ? "ID：" + user.getLrjNo() : "");
        // A blank signature shows the placeholder text instead.
        tvSign.setText(StringUtils.isNotBlank(user.getPersonalitySign()) ? user.getPersonalitySign() : "还没有个性签名");
        tvFollow.setText(String.valueOf(user.getFollowCount()));
        tvFans.setText(String.valueOf(user.getFansCount()));
        tvGood.setText(String.valueOf(user.getGoodCount()));
    }
}
