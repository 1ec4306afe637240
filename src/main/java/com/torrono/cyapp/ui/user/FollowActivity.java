/*
 * Shows a paged list of users being followed: the current user's by default, or another user's
 * when the intent carries a positive "userId". The base activity calls loadData with a page
 * number. UserConn.showFollowingList fetches that page and feeds loadSuccess or loadFail.
 * FollowAdapter draws the rows and routes every unfollow through a confirm dialog into followUser.
 */
package com.torrono.cyapp.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.entity.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshActivity;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.net.UserConn;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 关注
 */
//我的关注页 以及 查看他人的关注也是在这里
public class FollowActivity extends BaseLoadMoreRefreshActivity<UserInfo> {
    //id>0则显示他人关注
    long userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, which the adapter treats as the current user's
        // own list and shows the unfollow buttons.
        userId = getIntent().getLongExtra("userId", 0);
    }

    @Override
    protected BaseQuickAdapter<UserInfo, BaseViewHolder> buildBaseQuickAdapter() {
        return new FollowAdapter(FollowActivity.this, R.layout.item_u_follow);
    }


    @Override
    protected void loadData(int pageNum) {
        UserConn.showFollowingList(pageNum, userId, new ISuccess<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> data) {
                loadSuccess(data);
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    @Override
    protected void clickItem(UserInfo item, int position) {

    }

    /**
     * A status of 1 toasts a successful follow. Any other status toasts the unfollow and, only in
     * that case, posts a HomeFlushEvent. refresh() runs in both cases so the list is reloaded.
     */
    final void followUser(long uid) {
        UserConn.followUser(uid, new ISuccess<ResultStatus>() {
            @Override
            public void onSuccess(ResultStatus data) {
                if (data.getStatus() == 1) {
                    AppToast.show("关注成功");
                } else {
                    AppToast.show("已不再关注");
                    EventBus.getDefault().post(new HomeFlushEvent());
                }
                refresh();
            }
        });
    }

    @Override
    protected int setNoDataIv() {
        return R.mipmap.gzqsy_guanzhu;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "还没有关注的用户";
    }

    @Override
    protected String setTitle() {
        return "关注";
    }
}
