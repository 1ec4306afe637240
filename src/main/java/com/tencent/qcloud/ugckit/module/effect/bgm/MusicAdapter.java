/*
 * Binds each TCMusicInfo to a music row with cover, title, duration, collect toggle, play button
 * and a download-or-use action. Playback selection is held in the adapter as currentId and
 * isPlaying. playMusic changes it and drives the shared MusicUtils player, and every row is
 * redrawn so only the matching row shows the playing look. The action's text and click follow the
 * item's status: 1 starts a download through TCMusicManager, 2 shows a wait toast, and 3 returns
 * the local path as the activity result.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.basic.NetConn;
import com.tencent.qcloud.ugckit.utils.MusicUtils;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.torrono.cyapp.model.RequestBackModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MusicAdapter extends BaseQuickAdapter<TCMusicInfo, BaseViewHolder> {
    /**
     * True only while the row whose id equals currentId is playing; false after a pause or
     * clearPlay.
     */
    private boolean isPlaying;
    /**
     * Id of the last started track, kept as a string to compare with "" + item id; null when
     * nothing is selected.
     */
    private String currentId;

    public MusicAdapter() {
        super(R.layout.item_video_music);
    }

    @Override
    protected void convert(BaseViewHolder helper, TCMusicInfo item) {
        ImageLoader.display(mContext, item.getBgmCoverUrl(), helper.getView(R.id.item_iv));
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.time_tv, formatDuration(item.getDuration()));
        ((ImageView) helper.getView(R.id.collect_iv)).setImageResource(item.getBcid() > 0 ? R.drawable.xzyy_shoucang_pre : R.drawable.xzyy_shoucang_nor);
        helper.getView(R.id.collect_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One call serves both collect and uncollect. Reply status 1 marks the item
                // collected, -1 uncollected, and any other status leaves bcid as it was.
                NetConn.bgmCollect(item.getId(), new ISuccess<RequestBackModel>() {
                    @Override
                    public void onSuccess(RequestBackModel model) {
                        if (model != null) {
                            if (model.getStatus() == 1) {
                                item.setBcid(1);
                            } else if(model.getStatus() == -1){
                                item.setBcid(0);
                            }
                            // Redrawn through convert, as the holder may show another row by now.
                            notifyDataSetChanged();
                            // The posted MusicEvent makes the type-1 MusicListFragment reload.
                            EventBus.getDefault().post(new MusicEvent());
                        }
                    }
                }, new IError() {
                    @Override
                    public void onError(RException error) {

                    }
                });
            }
        });
        helper.getView(R.id.bf_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic(item);

            }
        });
        helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic(item);

            }
        });
        // Only the selected row, and only while playing, shows the pause icon, the action text,
        // the s_iv marker and the highlighted time. A paused selected row looks like any other
        // row.
        if (TextUtils.equals("" + item.getId(), currentId)) {
            if(isPlaying){
                ((ImageView) helper.getView(R.id.bf_iv)).setImageResource(R.drawable.xzyy_zanting);
                helper.getView(R.id.to_use_tv).setVisibility(View.VISIBLE);
                helper.getView(R.id.s_iv).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.time_tv)).setTextColor(mContext.getResources().getColor(R.color.color_FE3E5C));
            } else {
                ((ImageView) helper.getView(R.id.bf_iv)).setImageResource(R.drawable.xzyy_bofang);
                helper.getView(R.id.to_use_tv).setVisibility(View.GONE);
                helper.getView(R.id.s_iv).setVisibility(View.GONE);
                ((TextView) helper.getView(R.id.time_tv)).setTextColor(mContext.getResources().getColor(R.color.gray_text));
            }

        } else {
            ((ImageView) helper.getView(R.id.bf_iv)).setImageResource(R.drawable.xzyy_bofang);
            helper.getView(R.id.to_use_tv).setVisibility(View.GONE);
            helper.getView(R.id.s_iv).setVisibility(View.GONE);
            ((TextView) helper.getView(R.id.time_tv)).setTextColor(mContext.getResources().getColor(R.color.gray_text));
        }
        // 1: not downloaded, 2: downloading, 3: downloaded
        switch (item.getStatus()) {
            // A status other than 1, 2 or 3 leaves whatever text this recycled view showed before.
            case 1:
                helper.setText(R.id.to_use_tv, "未下载");
                break;
            case 2:
                helper.setText(R.id.to_use_tv, "下载中..." + item.getProgress() + "%");
                break;
            case 3:
                helper.setText(R.id.to_use_tv, "确认使用");
                break;
        }
        helper.getView(R.id.to_use_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getStatus()) {
                    case 1:
                        downloadMusic(helper.getAdapterPosition(), item);
                        break;
                    case 2:
                        ToastUtil.toastShortMessage("下载中，请稍等");
                        break;
                    case 3:
                    backToEditActivity(helper.getAdapterPosition(),item.getLocalPath(),item);
                        break;
                }
            }
        });
    }

    /**
     * Result code 1 carries the list position, local file path and title back to the caller. The
     * cast requires the adapter's context to be an Activity.
     */
    private void backToEditActivity(int adapterPosition, String localPath, TCMusicInfo musicInfo) {
        Intent intent = new Intent();
        intent.putExtra("bgm_position", adapterPosition);
        intent.putExtra("bgm_path", localPath);
        intent.putExtra("bgm_name", musicInfo.getTitle());
        if(mContext != null){
            ((Activity)mContext).setResult(1,intent);
            ((Activity)mContext).finish();
        }

    }

    /**
     * Downloads only when there is no usable local file: the path is empty, or it does not name a
     * regular file, in which case the path is cleared first. If the file exists, the tap does
     * nothing. Status 2 with progress 0 shows the downloading text at 0% until the manager's
     * callbacks update it.
     */
    private void downloadMusic(int position, TCMusicInfo item) {
        if(TextUtils.isEmpty(item.localPath)){
            downloadMusicInfo(position,item);
            item.status = 2;
            item.progress = 0;
            notifyDataSetChanged();
        } else {
            File file = new File(item.localPath);
            if (!file.isFile()) {
                item.localPath = "";
                item.status = 2;
                item.progress = 0;
                notifyDataSetChanged();
                downloadMusicInfo(position,item);
            }
        }
    }

    private void downloadMusicInfo(int position, @NonNull TCMusicInfo item) {
        TCMusicManager.getInstance().downloadMusicInfo(item);

    }

    /**
     * Rounds seconds up by one but never past 59. Examples: 125 gives n = 5 + 1, so 02:06; 30.4
     * becomes 31.4 and shows 00:31; 119.5 gives n = 59, which is kept, so 01:59.
     */
    private String formatDuration(float num) {
        if (num >= 60) {
            int n = (int) (num % 60);
            if (n < 59) {
                n = n + 1;
            }
            return twoDigits((int) (num / 60)) + ":" + twoDigits(n);
        } else {
            return "00:" + twoDigits((int)(num < 59 ? num+1 : num));
        }
    }
    /**
     * Tapping the selected row toggles between pause and start, and resuming passes the URL to
     * start again. Tapping any other row selects it and starts its URL.
     */
    private void playMusic(TCMusicInfo item) {
        if (TextUtils.equals("" + item.getId(), currentId)) {
            if (isPlaying) {
                isPlaying = false;
                MusicUtils.getInstance().pause();
            }else{
                isPlaying = true;
                MusicUtils.getInstance().start(item.getBgmUrl());
            }
        } else {
            currentId = "" + item.getId();
            isPlaying = true;
            MusicUtils.getInstance().start(item.getBgmUrl());
        }
        notifyDataSetChanged();
    }
    /**
     * Only resets the selection and redraws the rows; it makes no call to MusicUtils.
     */
    public void clearPlay() {
        isPlaying = false;
        currentId = null;
        notifyDataSetChanged();
    }
    private String twoDigits(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }
}
