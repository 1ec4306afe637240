/*
 * Publishes a recorded video: the launching Intent supplies the video and cover paths, the
 * description, the duration, the cache flag, the goods ids and the original flag. The paths go to
 * a UGCKitVideoPublish view, and a server-issued upload signature starts the publish. When the kit
 * reports an upload result, its video id and URLs are merged with the Intent values into an
 * UploadVideoDto and saved through VideoConn. A successful save or a completed publish posts an
 * event and closes the screen, and a cancel just closes it.
 */
package com.torrono.cyapp.ui.txvideo.videopublish;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.dto.UploadVideoDto;
import com.torrono.cyapp.model.RequestBackModel;
import com.torrono.cyapp.model.event.VideoMoveEvent;
import com.torrono.cyapp.net.VideoConn;
import com.tencent.qcloud.ugckit.UGCKitVideoPublish;
import com.tencent.qcloud.ugckit.module.upload.TCVideoPublishKit;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class TCVideoPublisherActivity extends BaseActivity {

    private String mVideoPath = null;
    private String mCoverPath = null;
    private UGCKitVideoPublish mUGCKitVideoPublish;

    private String videoDes = null;
    /**
     * Defaults to 0 when the Intent has no "duration" extra, and is sent to the server unchanged.
     */
    private long mDuration;

    /**
     * Read from the "nocache" extra with a default of true, and passed straight to setCacheEnable.
     */
    private boolean mCacheEnable;
    private boolean mSaveLocal;

    private String goodsIds;
    /**
     * Defaults to false and is sent as an integer code when saving (see the DTO mapping).
     */
    private boolean original;

    @Override
    public Object setLayout() {
        return R.layout.activity_video_publisher;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setContentView(R.layout.activity_video_publisher);

        mVideoPath = getIntent().getStringExtra("key_video_editer_path");
        mCoverPath = getIntent().getStringExtra("coverpath");
        videoDes = getIntent().getStringExtra("VIDEO_DES");
        mDuration = getIntent().getLongExtra("duration",0);

        mCacheEnable = getIntent().getBooleanExtra("nocache", true);
        goodsIds = getIntent().getStringExtra("GOODSIDS");
        original = getIntent().getBooleanExtra("ORIGINAL", false);

        // The layout must contain this view, and its paths, cache flag and listener are set here
        // before the asynchronous signature request can start a publish.
        mUGCKitVideoPublish = findViewById(R.id.video_publish_layout);
        mUGCKitVideoPublish.setPublishPath(mVideoPath, mCoverPath);
        mUGCKitVideoPublish.setCacheEnable(mCacheEnable);
        mUGCKitVideoPublish.setOnPublishListener(new TCVideoPublishKit.OnPublishListener() {
            @Override
            public void onPublishCompleted() {
                backToMainActivity();
            }

            @Override
            public void onPublishCanceled() {
                finish();
            }
        });

        // Publishing starts only inside this request's success callback, and only when the
        // returned signature is non-empty. On failure or an empty signature nothing is uploaded
        // and the screen stays open; an error answer or no answer shows a toast.
        getUploadSignature();

        // The kit passes in the finished upload; fields it does not return come from the Intent
        // values read above.
        mUGCKitVideoPublish.setmUploadVideoInfo(new UGCKitVideoPublish.UploadVideoInfo() {
            @Override
            public void upload(TXUGCPublishTypeDef.TXPublishResult result) {
                UploadVideoDto uploadVideoDto = new UploadVideoDto();
                uploadVideoDto.setAliVideoId(result.videoId);
                uploadVideoDto.setDesc(videoDes);
                // The description is used as both title and description, and the single cover URL
                // fills both the first-frame and cover fields.
                uploadVideoDto.setTitle(videoDes);
                uploadVideoDto.setFirstFrameUrl(result.coverURL);
                uploadVideoDto.setVideoCoverUrl(result.coverURL);
                uploadVideoDto.setVideoUrl(result.videoURL);
                uploadVideoDto.setDuration(mDuration);
                // Maps the flag to the server code, so ORIGINAL=true sends 2 and false sends 0.
                uploadVideoDto.setOriginal(original?2:0);
                uploadVideoDto.setGoodsIds(goodsIds);
                // If the save fails, only a toast appears and the activity stays open, so the
                // uploaded video is not recorded.
                VideoConn.saveVideo(uploadVideoDto, new ISuccess<RequestBackModel>() {
                    @Override
                    public void onSuccess(RequestBackModel response) {
                        ToastUtil.toastShortMessage("上传成功");
                        backToMainActivity();
                    }
                }, new IError() {
                    @Override
                    public void onError(RException e) {
                        ToastUtil.toastShortMessage("上传失败");
                    }
                });
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so any window settings would take effect before content is
        // set; the method is empty here.
        initWindowParam();
        super.onCreate(savedInstanceState);
    }

    private void initWindowParam() {
    }

    //返回主界面
    private void backToMainActivity() {
        //发布一个消息
        EventBus.getDefault().post(new VideoMoveEvent(-1));
        // Reached both from the kit's onPublishCompleted and from a successful saveVideo, so
        // subscribers to VideoMoveEvent are notified before the screen closes.
        finish();
    }

    private void getUploadSignature(){
        VideoConn.getUploadSignature(new ISuccess<RestResult<String>>() {
            @Override
            public void onSuccess(RestResult<String> response) {
                String sign = response.getData();
                if(!TextUtils.isEmpty(sign)) {
                    // Relies on AppPreference.getUser() returning a user; the id is turned into a
                    // string by concatenation.
                    mUGCKitVideoPublish.startPublish(sign, AppPreference.getUser().getId()+"");
                }
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                ToastUtil.toastShortMessage("上传失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the kit's resources whenever the activity is destroyed, whether after a cancel, a
        // completed publish or a save.
        mUGCKitVideoPublish.release();
    }
}
