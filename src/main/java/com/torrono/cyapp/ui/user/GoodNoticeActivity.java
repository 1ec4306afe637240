/*
 * Lists like notifications page by page: who liked a video, when, and the video's cover. The base
 * activity calls loadData with a page number. UserConn.getGoodList fetches that page and feeds
 * loadSuccess or loadFail. The row adapter is an anonymous BaseQuickAdapter built in place.
 * Tapping the avatar opens the liker's profile, except for the current user's own entry, which
 * closes screens instead. Tapping anywhere else on the row opens the liked video through
 * goVideoDetail.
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
import com.torrono.cyapp.model.GoodNotice;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.im.conversation.ConversationActivity;

import java.util.List;

/**
 * @Description: 点赞
 */
public class GoodNoticeActivity extends BaseLoadMoreRefreshActivity<GoodNotice> {
    @Override
    protected BaseQuickAdapter<GoodNotice, BaseViewHolder> buildBaseQuickAdapter() {
        return new BaseQuickAdapter<GoodNotice, BaseViewHolder>(R.layout.item_good_notice) {
            @Override
            protected void convert(BaseViewHolder holder, GoodNotice item) {
                ImageView headIv = holder.getView(R.id.iv_head);
                ImageLoader.display(GoodNoticeActivity.this, item.getHeadPic(), headIv, R.mipmap.bjzl_touxiang);
                holder.setText(R.id.tv_nickname, item.getNickName());
                // Four spaces separate the fixed "liked your video" text from the time. The time
                // is reparsed from "yyyy-MM-dd HH:mm:ss" and shown as "MM-dd HH:mm", dropping the
                // year and seconds.
                holder.setText(R.id.tv_msg, "赞了你的视频" + "    " + DateUtils.format(DateUtils.parse(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm"));
                ImageView img = holder.getView(R.id.img);
                // Unlike the avatar, the cover is loaded without a placeholder image.
                ImageLoader.display(GoodNoticeActivity.this, item.getVideoCoverUrl(), img);
                headIv.setOnClickListener(v -> {
                    // When the liker's uid equals the stored user's id, no profile is opened. This
                    // screen is finished and ActivityCollector is asked to finish
                    // ConversationActivity. The cast requires the adapter's context to be an
                    // Activity.
                    if (item.getUid() == AppPreference.getUser().getId()) {
                        ((Activity) mContext).finish();
                        ActivityCollector.finishTagActivity(ConversationActivity.class);
                    } else {
                        Intent intent = new Intent(mContext, OthersInformationActivity.class);
                        intent.putExtra("userId", item.getUid());
                        mContext.startActivity(intent);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The numeric video id is passed as a string by appending "", so an id of
                        // 42 becomes "42".
                        goVideoDetail(item.getVideoId() + "", GoodNoticeActivity.this);
                    }
                });
            }
        };
    }

    @Override
    protected void loadData(int pageNum) {
        UserConn.getGoodList(pageNum, new ISuccess<List<GoodNotice>>() {
            @Override
            public void onSuccess(List<GoodNotice> data) {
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
     * Left empty because row and avatar taps are handled by the listeners set in convert.
     */
    @Override
    protected void clickItem(GoodNotice item, int position) {

    }

    @Override
    protected int setNoDataIv() {
        // Image and text shown by the base activity when no likes are returned.
        return R.mipmap.zan_qsy;
    }

    @Override
    protected CharSequence setNoDataTv() {
        return "您还没有赞";
    }

    @Override
    protected String setTitle() {
        return "赞";
    }
}
