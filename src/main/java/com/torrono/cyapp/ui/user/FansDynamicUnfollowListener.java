/*
 * Confirm callback for the unfollow dialog on a FansDynamicActivity row. It sends the
 * follow-toggle request for the row's uid through the adapter's activity, which then shows the
 * toast and refreshes.
 */
package com.torrono.cyapp.ui.user;

import cn.zendetor.lib.core.util.entity.UserInfo;

import com.torrono.cyapp.listener.MsgDialogConfirmListener;

class FansDynamicUnfollowListener implements MsgDialogConfirmListener {
    final FansDynamicAdapter adapter;
    final UserInfo item;

    FansDynamicUnfollowListener(FansDynamicAdapter adapter, UserInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void confirm() {
        adapter.fansDynamicActivity.followUser(item.getUid());
    }
}
