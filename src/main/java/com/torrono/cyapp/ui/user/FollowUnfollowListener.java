/*
 * Confirm callback for the unfollow dialog on a FollowActivity row. It sends the row's followUid
 * to the activity's followUser, which toggles the follow and refreshes.
 */
package com.torrono.cyapp.ui.user;

import cn.zendetor.lib.core.util.entity.UserInfo;

import com.torrono.cyapp.listener.MsgDialogConfirmListener;

class FollowUnfollowListener implements MsgDialogConfirmListener {
    final FollowAdapter adapter;
    final UserInfo item;

    FollowUnfollowListener(FollowAdapter adapter, UserInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void confirm() {
        adapter.followActivity.followUser(item.getFollowUid());
    }
}
