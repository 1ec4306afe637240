/*
 * Shows a paged list of comment notices, with an image and message for when there are none.
 * loadData fetches one page through UserConn.getCommentList and hands the list, or the failure, to
 * the base class's loadSuccess and loadFail. Each row shows avatar, nickname, comment text,
 * formatted time and video cover. Tapping the row opens the video, and tapping the avatar opens
 * the commenter's profile.
 */
package com.torrono.cyapp.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.zendetor.lib.core.app.ActivityCollector;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.calendar.DateUtils;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseLoadMoreRefreshActivity;
import com.torrono.cyapp.model.CommentNotice;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.im.conversation.ConversationActivity;

import java.util.List;

public class CommentNoticeActivity extends BaseLoadMoreRefreshActivity<CommentNotice> {
    @Override
    protected BaseQuickAdapter<CommentNotice, BaseViewHolder> buildBaseQuickAdapter() {
        return new BaseQuickAdapter<CommentNotice, BaseViewHolder>(R.layout.item_comment_notice) {
            @Override
            protected void convert(BaseViewHolder helper, CommentNotice item) {
                ImageView iv_head = helper.getView(R.id.iv_head);
                ImageLoader.display(CommentNoticeActivity.this, item.getHeadPic(), iv_head, R.mipmap.bjzl_touxiang);
                helper.setText(R.id.tv_nickname, item.getNickName());
                // The creation time arrives as yyyy-MM-dd HH:mm:ss and is shown as MM-dd HH:mm,
                // dropping year and seconds.
                helper.setText(R.id.tv_msg, "评论你的视频" + "    " +
                        DateUtils.format(DateUtils.parse(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm"));
                helper.setText(R.id.tv_comment, item.getComment());
                ImageView ivVideo = helper.getView(R.id.img);
                ImageLoader.display(CommentNoticeActivity.this, item.getVideoCoverUrl(), ivVideo);
                // Listeners are set on every bind because rows are recycled; each new listener
                // captures the item now shown.
                iv_head.setOnClickListener(v -> {
                    // When the commenter is the logged-in user, no profile is opened: the list
                    // closes and any ConversationActivity tracked by ActivityCollector is finished
                    // too.
                    if (item.getUid() == AppPreference.getUser().getId()) {
                        ((Activity) mContext).finish();
                        ActivityCollector.finishTagActivity(ConversationActivity.class);
                    } else {
                        Intent intent = new Intent(mContext, OthersInformationActivity.class);
                        intent.putExtra("userId", item.getUid());
                        mContext.startActivity(intent);
                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The numeric video id is turned into a string by concatenation with an
                        // empty string.
                        goVideoDetail("" + item.getVideoId(), CommentNoticeActivity.this);
                    }
                });
            }
        };
    }

    @Override
    protected String setTitle() {
        return "评论";
    }

    @Override
    protected void clickItem(CommentNotice item, int position) {

    }

    @Override
    protected void loadData(int page) {
        // page comes from the base class's paging; each call sends one request, and either
        // callback ends the load.
        UserConn.getCommentList(page, new ISuccess<List<CommentNotice>>() {
            @Override
            public void onSuccess(List<CommentNotice> entity) {
                loadSuccess(entity);
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                loadFail();
            }
        });
    }

    @Override
    protected int setNoDataIv() {
        return R.mipmap.pinglun_qsy;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "您还没有收到任何评论";
    }
}
