/*
 * Lists the current user's followers page by page, and each row also shows a creation time. The
 * base activity calls loadData with a page number. UserConn.fansList fetches that page, and the
 * result is handed to loadSuccess or loadFail. FansDynamicAdapter draws the rows and calls
 * followUser, either directly or through FansDynamicUnfollowListener after the user confirms.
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
public class FansDynamicActivity extends BaseLoadMoreRefreshActivity<UserInfo> {
    /**
     * Reads no intent extras and passes no user id to the request, unlike FansActivity.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseQuickAdapter<UserInfo, BaseViewHolder> buildBaseQuickAdapter() {
        return new FansDynamicAdapter(FansDynamicActivity.this, R.layout.item_notice_fans);
    }

    @Override
    protected void loadData(int pageNum) {
        UserConn.fansList(pageNum, new ISuccess<List<UserInfo>>() {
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
     * A status of 1 toasts a successful follow, and anything else toasts the unfollow. After that
     * a HomeFlushEvent is posted and refresh() is called so row buttons reflect the new state.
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
        // Image and text shown by the base activity when the list comes back empty.
        return R.mipmap.fensi_qsy;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "您还没有粉丝";
    }

    @Override
    protected String setTitle() {
        return "粉丝";
    }
}
