/*
 * Shows a paged list of followers: the current user's by default, or another user's when the
 * launching intent carries a positive "userId". The base activity calls loadData with a page
 * number. UserConn.showFollowerList fetches that page, and the result goes back through
 * loadSuccess or loadFail. FansAdapter draws the rows and reads userId to decide whether the
 * follow button appears. It calls followUser when a button is tapped or when an unfollow dialog is
 * confirmed.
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
 * @Description: 粉丝
 */
public class FansActivity extends BaseLoadMoreRefreshActivity<UserInfo> {
    //如果id>0则展示用户id的粉丝
    long userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which FansAdapter treats as viewing one's own followers, so
        // every row keeps its follow button.
        userId = getIntent().getLongExtra("userId", 0);
    }

    @Override
    protected BaseQuickAdapter<UserInfo, BaseViewHolder> buildBaseQuickAdapter() {
        return new FansAdapter(FansActivity.this, R.layout.item_u_fans);
    }

    @Override
    protected void loadData(int pageNum) {
        UserConn.showFollowerList(pageNum, userId, new ISuccess<List<UserInfo>>() {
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

    /**
     * Left empty because row taps are wired per view in FansAdapter.convert instead.
     */
    @Override
    protected void clickItem(UserInfo item, int position) {

    }

    /**
     * Serves both following and unfollowing, since the confirm dialog calls it too. A status of 1
     * shows the follow-succeeded toast and any other value shows the no-longer-following toast.
     * Either way a HomeFlushEvent is posted and refresh() is called so the buttons are rebuilt
     * from fresh data.
     */
    final void followUser(long uid) {
        UserConn.followUser(uid, new ISuccess<ResultStatus>() {
            @Override
            public void onSuccess(ResultStatus data) {
                if (data.getStatus() == 1) {
                    AppToast.show("关注成功");
                } else {
                    AppToast.show("已不再关注");
                }
                EventBus.getDefault().post(new HomeFlushEvent());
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
        return "还没有粉丝";
    }

    @Override
    protected String setTitle() {
        return "粉丝";
    }
}
