/*
 * Shows another user's profile page. It loads the profile through UserConn.peopleCenter and fills
 * the header, lists recommended users in a horizontal card list, and hosts three WorkFragment tabs
 * for the same user id. onBindView reads the user id and wires the views once, while onResume asks
 * for the recommendations and the profile again each time the screen returns. Follow and unfollow
 * taps, from the header or from a recommendation card, all go through followUser, which reloads
 * the profile and notifies other screens. mUserInfo stays null until the first profile response
 * arrives, so handlers that need it check for null first.
 */
package com.torrono.cyapp.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.base.CommPagerAdapter;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.listener.MsgDialogConfirmListener;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.fragment.WorkFragment;
import com.torrono.cyapp.ui.im.chat.ChatActivity;
import com.torrono.cyapp.utils.AppUtils;
import com.torrono.cyapp.utils.LiveUseridUtils;
import com.torrono.cyapp.view.MsgDialog;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OthersInformationActivity extends BaseActivity {

    @BindView(R.id.appbarlayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    //信息内容
    @BindView(R.id.lay_info)
    LinearLayout layInfo;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_place)
    TextView tvPlace;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_good)
    TextView tvGood;
    @BindView(R.id.tv_to_follow)
    TextView tvToFollow;
    @BindView(R.id.tv_lrjno)
    TextView tvLrjNo;
    @BindView(R.id.tablayout)
    XTabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.live_status)
    Button liveStatus;

    //可能感兴趣
    @BindView(R.id.lay_interested)
    LinearLayout layInterested;
    @BindView(R.id.iv_interested)
    ImageView ivInterested;
    @BindView(R.id.iv_im)
    ImageView ivIm;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Holds the three tab fragments handed to the pager adapter; it is cleared before being filled
     * so the tabs are never duplicated.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private BaseQuickAdapter adapter;
    /**
     * True while the recommended-users panel is shown in place of the info panel; unfoldInterested
     * flips it.
     */
    private volatile boolean isUnfold;
    /**
     * Id of the profile owner, read from the "userId" intent extra; it is 0 when the extra is
     * missing.
     */
    private long userId;
    private CommPagerAdapter pagerAdapter;
    /**
     * Whether tapping the head opens the user's live room; it is recomputed on every profile
     * response and starts false.
     */
    private boolean tolive;
    /**
     * Last profile returned by the server, or null before the first response.
     */
    private UserInfo mUserInfo;

    @OnClick({R.id.iv_interested, R.id.lay_head, R.id.lay_follow, R.id.lay_fans
            , R.id.tv_to_follow, R.id.lay_more, R.id.iv_back, R.id.iv_im})
    void onClick(View view) {
        // userId is put only once the profile has loaded, so Follow and Fans opened earlier
        // receive an empty bundle.
        Bundle bundle = new Bundle();
        if (mUserInfo != null) {
            bundle.putLong("userId", mUserInfo.getId());
        }
        switch (view.getId()) {
            case R.id.lay_head:
                // tolive only becomes true inside the profile callback, so mUserInfo is already
                // set when the room id is read here.
                if (tolive) {
                    AppUtils.toLive(this, mUserInfo.getRoomId());
                }
                break;
            case R.id.lay_follow:
                startActivity(FollowActivity.class, bundle);
                break;
            case R.id.lay_fans:
                startActivity(FansActivity.class, bundle);
                break;
            case R.id.iv_interested:
                unfoldInterested();
                break;
            case R.id.tv_to_follow://关注这个用户
                // The follow state is not known until the profile has loaded.
                if (mUserInfo == null) {
                    return;
                }
                // A fid above 0 means the current user already follows this one, so the tap is an
                // unfollow and is confirmed first; a follow goes straight through.
                if (mUserInfo.getFid() > 0) {
                    MsgDialogConfig config = new MsgDialogConfig.Builder()
                            .setTitle("请确认")
                            .setMsg("确认不再关注TA吗？")
                            .build();
                    MsgDialog dialog = new MsgDialog();
                    dialog.setConfig(config);
                    dialog.setConfirmListener(new MsgDialogConfirmListener() {
                        @Override
                        public void confirm() {
                            // The same request both follows and unfollows; null and -1 tell
                            // followUser that there is no recommendation card to update.
                            followUser(userId, null, -1);
                        }
                    });
                    dialog.show(getSupportFragmentManager());
                } else {
                    followUser(userId, null, -1);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_more://更多推荐用户
                startActivity(MoreInterestedActivity.class);
                break;
            case R.id.iv_im:
                if (mUserInfo == null) {
                    return;
                }
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setuId(mUserInfo.getId());
                chatInfo.setFollow(mUserInfo.getFid() > 0);
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                // The conversation id is built from LiveUseridUtils.genId() combined with the
                // profile's userId, giving this one-to-one chat its id.
                chatInfo.setId(LiveUseridUtils.genId() + userId);
                chatInfo.setChatName(mUserInfo.getNickName());
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    private void setAppbarLayoutPercent() {
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // percent is how far the bar has collapsed, from 0 when fully open to 1 when fully
            // closed; for example, a range of 500 and an offset of -450 give 0.9.
            float percent = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            if (percent > 0.8) {
                tvTitle.setVisibility(View.VISIBLE);
                // Fades the title in over the last fifth of the collapse: at 0.8 the alpha is 0,
                // at 0.9 it is 1 - 0.1 * 5 = 0.5, and at 1 it is fully opaque.
                tvTitle.setAlpha(1 - (1 - percent) * 5);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置Coordinatorlayout回到顶部不回弹
     */
    private void coordinatorLayoutBackTop() {
        // Only works when the app bar's behavior is the standard AppBarLayout.Behavior; any other
        // behavior is left untouched.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior layoutBehavior = layoutParams.getBehavior();
        if (layoutBehavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutBehavior;
            int topAndBottomOffset = behavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                // An offset of 0 puts the app bar at its fully expanded position.
                behavior.setTopAndBottomOffset(0);
            }
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.activity_others_information;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Must run before setTabLayout, which passes userId into each WorkFragment.
        userId = getIntent().getLongExtra("userId", 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        // The listeners and adapters are set up here, once, before onResume requests any data.
        setAppbarLayoutPercent();
        coordinatorLayoutBackTop();
        initRv();
        setTabLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests repeat on every resume, so changes made on screens opened from here, such
        // as follows, show up on return.
        moreInterestedUser();
        setUserInfo();
    }

    private void initRv() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Each card shows one recommended user's avatar, nickname and a follow button whose look
        // depends on that user's fid.
        adapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_other_info) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfo item) {
                ImageLoader.display(OthersInformationActivity.this, item.getHeadPic(), helper.getView(R.id.iv_head), R.mipmap.bjzl_touxiang);
                helper.setText(R.id.tv_nickname, item.getNickName());
                TextView focus = helper.getView(R.id.focus);
                if (item.getFid() > 0) {
                    focus.setText("已关注");
                    focus.setTextColor(Color.parseColor("#833859"));
                    focus.setBackground(null);
                } else {
                    focus.setText("+关注");
                    focus.setTextColor(Color.parseColor("#ffffff"));
                    focus.setBackgroundResource(R.drawable.bg_bt_noma);
                }
                // The listener reads item.getFid() at click time, so a card whose fid was changed
                // by followUser gets the right confirm-or-follow path.
                focus.setOnClickListener(v -> {
                    if (item.getFid() > 0) {
                        MsgDialogConfig config = new MsgDialogConfig.Builder()
                                .setTitle("请确认")
                                .setMsg("确认不再关注TA吗？")
                                .build();
                        MsgDialog dialog = new MsgDialog();
                        dialog.setConfig(config);
                        dialog.setConfirmListener(new MsgDialogConfirmListener() {
                            @Override
                            public void confirm() {
                                // The item and its layout position are passed so that followUser
                                // can write the new follow status into this card and redraw it.
                                followUser(item.getId(), item, helper.getLayoutPosition());
                            }
                        });
                        dialog.show(getSupportFragmentManager());
                    } else {
                        followUser(item.getId(), item, helper.getLayoutPosition());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Opens a new instance of this same activity for the tapped user; the current page
                // stays on the back stack.
                bundle.putLong("userId", ((UserInfo) adapter.getData().get(position)).getId());
                startActivity(OthersInformationActivity.class, bundle);
            }
        });
    }

    private void setTabLayout() {
        String[] mTitle = {"作品", "喜欢", "转发"};
        fragments.clear();
        for (int i = 0; i < mTitle.length; i++) {
            // The loop index 0, 1 or 2 tells WorkFragment which of the three tabs it is serving
            // for this userId.
            fragments.add(WorkFragment.newInstance(i, false, userId));
            tabLayout.addTab(tabLayout.newTab().setText(mTitle[i]));
        }
        // The titles go to the adapter as well, so the tabs linked by setupWithViewPager can show
        // the same labels.
        pagerAdapter = new CommPagerAdapter(getSupportFragmentManager(), fragments, mTitle);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    //请求可能感兴趣的用户
    private void moreInterestedUser() {
        // The second argument is null; the list is refreshed only on success.
        UserConn.recommendUsers(new ISuccess<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> users) {
                // setNewData replaces the whole list, so the cards always show the latest
                // recommendation set.
                adapter.setNewData(users);
            }
        }, null);
    }

    //展开查看更多可能感兴趣的用户
    private void unfoldInterested() {
        // The info panel and the recommendation panel are shown one at a time; the arrow icon
        // flips to show which way the next tap will go.
        if (!isUnfold) {
            isUnfold = true;
            ivInterested.setImageResource(R.mipmap.wode_xiangshang);
            layInterested.setVisibility(View.VISIBLE);
            layInfo.setVisibility(View.GONE);
        } else {
            isUnfold = false;
            ivInterested.setImageResource(R.mipmap.wode_xiangxia);
            layInterested.setVisibility(View.GONE);
            layInfo.setVisibility(View.VISIBLE);
        }
    }

    private void setUserInfo() {
        // Every header field is filled from the response; this is called from onResume and again
        // after each follow or unfollow so the counts and button stay current.
        UserConn.peopleCenter(userId, new ISuccess<UserInfo>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(UserInfo obj) {
                mUserInfo = obj;
                ImageLoader.display(OthersInformationActivity.this, obj.getHeadPic(), ivHead, R.mipmap.bjzl_touxiang);
                tvNickname.setText(obj.getNickName());
                tvTitle.setText(obj.getNickName());
                // Sex 1 shows the male icon; every other value, including unset, shows the female
                // icon.
                if (obj.getSex() == 1) {
                    ivSex.setImageResource(R.mipmap.wode_nan);
                } else {
                    ivSex.setImageResource(R.mipmap.wode_nv);
                }
                tvSign.setText(StringUtils.isBlank(obj.getPersonalitySign()) ? "暂时没有个性签名" : obj.getPersonalitySign());
                // With a blank province the place is left empty; otherwise province, city and area
                // are joined with single spaces, for example "A B C".
                tvPlace.setText(StringUtils.isBlank(obj.getProvincesName()) ? "" : obj.getProvincesName() + " " + obj.getCityName() + " " + obj.getAreaName());
                // A blank birthday shows "-"; otherwise the age comes from DateUtils.getAge on the
                // birthday string.
                tvAge.setText(StringUtils.isNotBlank(obj.getBirthday()) ? DateUtils.getAge(obj.getBirthday()) + "" : "-");
                tvFollow.setText(obj.getFollowCount() + "");
                tvFans.setText(obj.getFansCount() + "");
                tvGood.setText(obj.getGoodCount() + "");
                // The header button follows the same fid rule as the cards: above 0 shows "already
                // followed", anything else shows "+follow".
                if (obj.getFid() > 0) {
                    tvToFollow.setBackgroundResource(R.drawable.bg_user_normal);
                    tvToFollow.setText("已关注");
                    tvToFollow.setTextColor(Color.parseColor("#833859"));
                } else {
                    tvToFollow.setBackgroundResource(R.drawable.bg_user_press);
                    tvToFollow.setText("+关注");
                    tvToFollow.setTextColor(Color.parseColor("#323232"));
                }

                if (StringUtils.isNotBlank(obj.getLrjNo())) {
                    tvLrjNo.setText("梨日记号：" + obj.getLrjNo());
                    tvLrjNo.setVisibility(View.VISIBLE);
                } else {
                    tvLrjNo.setVisibility(View.GONE);
                }
                // No room id means no live entry. With agentShow equal to 2, the entry shows only
                // if the logged-in user's isAgent is "2". Any other agentShow value shows the
                // entry.
                if (StringUtils.isBlank(obj.getRoomId())) {
                    tolive = false;
                } else {
                    if (obj.getAgentShow() == 2) {
                        if ("2".equals(AppPreference.getUser().getIsAgent())) {
                            tolive = true;
                        } else {
                            tolive = false;
                        }
                    } else {
                        tolive = true;
                    }
                }
                if (tolive){
                    liveStatus.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE rather than GONE keeps the live badge's space in the layout, so
                    // the header does not shift when it appears.
                    liveStatus.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Toggles the follow state of userId on the server. A position of 0 or more means the call
     * came from a recommendation card, and oUserInfo is then that card's item; -1 with null means
     * the header.
     */
    final void followUser(long userId, UserInfo oUserInfo, int position) {
        UserConn.followUser(userId, new ISuccess<ResultStatus>() {
            @Override
            public void onSuccess(ResultStatus rs) {
                // Status 1 means the user is now followed; any other status is reported as
                // unfollowed.
                if (rs.getStatus() == 1) {
                    AppToast.show("关注成功");
                } else {
                    AppToast.show("已不再关注");
                }
                // Other listeners are told to refresh their home content, since the follow
                // relationship has changed.
                EventBus.getDefault().post(new HomeFlushEvent());
                // The profile is fetched again even when a card was tapped, so the header's counts
                // and follow button match the server.
                setUserInfo();
                if (position >= 0) {
                    // The returned status becomes the card's fid, so status 1 redraws it as
                    // followed and 0 as not followed, and the next tap takes the matching path.
                    oUserInfo.setFid(rs.getStatus());
                    adapter.notifyItemChanged(position);
                }

                // The VIDEO_FRESH callback runs only if some other screen has registered it;
                // otherwise this step does nothing.
                IGlobalCallback mCallback = CallbackManager.getInstance().getCallback(CallbackType.VIDEO_FRESH);
                if (mCallback != null) {
                    mCallback.executeCallback(1);
                }
            }
        });
    }
}
