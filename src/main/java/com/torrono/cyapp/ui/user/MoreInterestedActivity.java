/*
 * Shows a refreshable list of recommended users with paging turned off, so loadData fetches the
 * whole list and ignores the page number. Each row shows an avatar, nickname, signature and a
 * follow button whose look depends on fid being greater than 0. Tapping the button follows
 * directly, or asks for confirmation first when the user is already followed. Both cases call
 * followUser, which uses one endpoint for both directions. It stores the returned status in fid,
 * redraws that row and posts HomeFlushEvent. Tapping the avatar opens OthersInformationActivity
 * for that user.
 */
package com.torrono.cyapp.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshActivity;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.listener.MsgDialogConfirmListener;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.view.MsgDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreInterestedActivity extends BaseLoadMoreRefreshActivity<UserInfo> {

    @Override
    protected String setTitle() {
        return "推荐好友";
    }

    @Override
    protected BaseQuickAdapter<UserInfo, BaseViewHolder> buildBaseQuickAdapter() {
        return new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_more_interested) {

            @Override
            protected void convert(BaseViewHolder helper, final UserInfo info) {

                // Shows the bundled avatar image when the head picture cannot be shown.
                ImageLoader.display(MoreInterestedActivity.this,info.getHeadPic(),helper.getView(R.id.iv_head),R.mipmap.bjzl_touxiang);

                helper.setText(R.id.tv_nickname,info.getNickName());
                helper.setText(R.id.tv_sign,info.getPersonalitySign());
                TextView focus = helper.getView(R.id.focus);
                // fid greater than 0 means the current user already follows this one.
                if (info.getFid() > 0){
                    focus.setText("已关注");
                    focus.setTextColor(Color.parseColor("#323233"));
                    focus.setBackgroundResource(R.drawable.bg_focus_n);
                }else {
                    focus.setText("+关注");
                    focus.setTextColor(Color.parseColor("#ffffff"));
                    focus.setBackgroundResource(R.drawable.bg_bt_noma);
                }
                // Reads fid when the click happens, not when the row was bound, so a row already
                // updated by followUser toggles the right way.
                focus.setOnClickListener(v -> {

                    if (info.getFid() > 0){// 已关注

                        MsgDialogConfig config = new MsgDialogConfig.Builder().setTitle("请确认").setMsg("确认不再关注TA吗？").build();
                        MsgDialog dialog = new MsgDialog();
                        dialog.setConfig(config);
                        dialog.setConfirmListener(new MsgDialogConfirmListener() {
                            @Override
                            public void confirm() {
                                // The position is read when the dialog is confirmed, so it matches
                                // where the row is then.
                                followUser(info,helper.getLayoutPosition());
                            }
                        });
                        // Unfollowing only happens if confirmed. Closing the dialog another way
                        // leaves the state unchanged.
                        dialog.show(getSupportFragmentManager());
                    }else { // 未关注
                        followUser(info,helper.getLayoutPosition());
                    }

                });
                //跳转用户详情
                helper.getView(R.id.iv_head).setOnClickListener(v -> {

                    Intent intent = new Intent(mContext,OthersInformationActivity.class);
                    // Passes the user id under "userId" for the detail screen.
                    intent.putExtra("userId",info.getId());
                    startActivity(intent);
                });
            }
        };
    }

    @Override
    public boolean setEnableLoadMore() {
        // With load-more off, each refresh calls loadData for one full list.
        return false;
    }

    @Override
    protected int setNoDataIv() {
        return R.mipmap.gzqsy_guanzhu;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "没有推荐的好友";
    }

    @Override
    protected void loadData(int page) {

        UserConn.recommendUsers(new ISuccess<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> response) {

                // A successful response goes to the base class, which shows the no-data image and
                // text below if it is empty.
                loadSuccess(response);
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    //关注或取消关注
    final void  followUser(UserInfo item,int position){


        // The same request follows or unfollows. The reply status tells which: 1 means now
        // followed, anything else means no longer followed.
        UserConn.followUser(item.getId(), new ISuccess<ResultStatus>() {
            @Override
            public void onSuccess(ResultStatus response) {
                if (response.getStatus() == 1){

                    AppToast.show("关注成功");
                }else {
                    AppToast.show("已不再关注");
                }
                // Tells other subscribers that the follow state changed.
                EventBus.getDefault().post(new HomeFlushEvent());

                // The status becomes the new fid. For example, status 1 gives fid 1, which the
                // next bind shows as "已关注". A status of 0 gives fid 0, which shows "+关注".
                item.setFid(response.getStatus());
                // Re-runs convert for this row only, which redraws the button from the new fid.
                mAdapter.notifyItemChanged(position);
            }
        });


    }

    @Override
    protected void clickItem(UserInfo item, int position) {

    }
}
