/*
 * Confirm callback for the unfollow dialog on a FansActivity row. It passes the row's uid to the
 * activity's followUser, which toggles the follow and refreshes the list.
 */
package com.torrono.cyapp.ui.user;

import cn.zendetor.lib.core.util.entity.UserInfo;

import com.torrono.cyapp.listener.MsgDialogConfirmListener;

class FansUnfollowListener implements MsgDialogConfirmListener {
    final FansAdapter adapter;
    final UserInfo item;

    FansUnfollowListener(FansAdapter adapter, UserInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void confirm() {
        adapter.fansActivity.followUser(item.getUid());
    }
}
