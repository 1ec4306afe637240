/*
 * Drives the shared VideoRecordSDK singleton. onBindView sets up the SDK and the shared
 * UGCKitRecordConfig (camera side, beauty parameters) and registers this activity as listener; the
 * camera preview starts in afterPermissions. A record tap starts or stops recording. Progress
 * callbacks update the timer and mDuration, and on completion the video path, cover path, duration
 * and TYPE go to PrePublisherActivity. mPreviewing, mPaused and mRecording carry state between
 * clicks and lifecycle calls; onDestroy releases the recorder and clears the shared config and
 * listener.
 */
package com.torrono.cyapp.ui.txvideo.videorecord;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.zendetor.lib.core.util.appUtils.AppToast;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.model.PreBeautyModel;
import com.torrono.cyapp.ui.txvideo.videopublish.PrePublisherActivity;
import com.torrono.cyapp.view.BeautyDialog;
import com.tencent.liteav.demo.beauty.BeautyParams;
import com.tencent.qcloud.ugckit.module.effect.bgm.MusicActivity;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

/**
 * Records a short video (TYPE 0, from MomActivity): camera preview with beauty, switch camera,
 * background music from MusicActivity, start / stop; the finished recording goes on to
 * PrePublisherActivity, which finishes this screen when it publishes.
 */
public class TCVideoRecordActivity extends BaseActivity implements VideoRecordSDK.OnVideoRecordListener, View.OnClickListener {
    /**
     * Tags the MusicActivity request; the result is taken only when its code is RESULT_MUSIC, not
     * RESULT_OK.
     */
    private static final int REQUEST_MUSIC = 1;
    /** MusicActivity answers with this result code. */
    private static final int RESULT_MUSIC = 1;

    private TXCloudVideoView mVideoView;
    private TextView mRecordTv, mTimeTv, mMusicTv;
    private int mType;
    /**
     * The side is tracked here because switchCamera takes the side to switch to. It starts on the
     * front camera, as the config is set below.
     */
    private boolean mFrontCamera = true;
    private boolean mPreviewing, mPaused;
    private boolean mRecording;
    private long mDuration;
    private PreBeautyModel mBeautyModel = new PreBeautyModel();

    @Override
    public Object setLayout() {
        return R.layout.activity_video_record;
    }

    @Override
    protected String[] needPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // TYPE is passed on as modelFlag and is 0 when the caller sends none.
        mType = getIntent().getIntExtra("TYPE", 0);
        mVideoView = rootView.findViewById(R.id.video_view);
        mRecordTv = rootView.findViewById(R.id.record_tv);
        mTimeTv = rootView.findViewById(R.id.time_tv);
        mMusicTv = rootView.findViewById(R.id.music_tv);
        mRecordTv.setOnClickListener(this);
        mMusicTv.setOnClickListener(this);
        rootView.findViewById(R.id.change_iv).setOnClickListener(this);
        rootView.findViewById(R.id.beauty_iv).setOnClickListener(this);

        VideoRecordSDK.getInstance().initSDK();
        UGCKitRecordConfig config = UGCKitRecordConfig.getInstance();
        config.mFrontCamera = mFrontCamera;
        config.mBeautyParams = new BeautyParams();
        // The defaults are filled in before initConfig so the preview starts with them, and
        // mBeautyModel gets the same values so the dialog opens matching them.
        initBeauty(config.mBeautyParams);
        VideoRecordSDK.getInstance().initConfig(config);
        VideoRecordSDK.getInstance().setVideoRecordListener(this);
        verifyPermissions(this);
    }

    /** The defaults the live prepare screen also starts with: style 0 level 4, white 1, ruddy 0. */
    private void initBeauty(BeautyParams params) {
        params.mBeautyStyle = 0;
        params.mBeautyLevel = 4;
        params.mWhiteLevel = 1;
        params.mRuddyLevel = 0;
        // The progress values mirror the params: Gh is the level for style 0, Zr the level for
        // style 1, Mb the white level and Hr the ruddy level.
        mBeautyModel.setType(0);
        mBeautyModel.setProgressGh(4);
        mBeautyModel.setProgressZr(0);
        mBeautyModel.setProgressMb(1);
        mBeautyModel.setProgressHr(0);
    }

    @Override
    protected void afterPermissions() {
        mPreviewing = true;
        VideoRecordSDK.getInstance().startCameraPreview(mVideoView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_tv:
                if (mRecording) {
                    // The button stays disabled until onRecordComplete, so a second tap cannot ask
                    // for another stop while the SDK finishes the file.
                    mRecordTv.setEnabled(false);
                    VideoRecordSDK.getInstance().stopRecord();
                } else {
                    startRecord();
                }
                break;
            case R.id.change_iv:
                mFrontCamera = !mFrontCamera;
                // The flag is flipped first and then passed on as the new camera side.
                VideoRecordSDK.getInstance().switchCamera(mFrontCamera);
                break;
            case R.id.beauty_iv:
                new BeautyDialog(this, mBeautyModel).setRequestListener(model -> {
                    BeautyParams params = UGCKitRecordConfig.getInstance().mBeautyParams;
                    // As the prepare screen: 0/1 style and level, 2 white, 3 ruddy, -1 back to the defaults.
                    switch (model.getType()) {
                        case -1:
                            initBeauty(params);
                            break;
                        case 0:
                        case 1:
                            params.mBeautyStyle = model.getType();
                            // Example: type 1 with ProgressZr 5 sets style 1 and level 5, while
                            // type 0 takes ProgressGh instead.
                            params.mBeautyLevel = model.getType() == 0 ? model.getProgressGh() : model.getProgressZr();
                            break;
                        case 2:
                            params.mWhiteLevel = model.getProgressMb();
                            break;
                        case 3:
                            params.mRuddyLevel = model.getProgressHr();
                            break;
                        default:
                            break;
                    }
                    // Every dialog change, including an unknown type, sends the whole parameter
                    // set to the SDK again.
                    VideoRecordSDK.getInstance().updateBeautyParam(params);
                }).show();
                break;
            case R.id.music_tv:
                // Music can be picked only while not recording.
                if (!mRecording) {
                    startActivityForResult(new Intent(this, MusicActivity.class), REQUEST_MUSIC);
                }
                break;
            default:
                break;
        }
    }

    private void startRecord() {
        // Without granted permissions the preview never started, so a record tap asks for
        // permissions again instead of recording.
        if (!mPreviewing) {
            verifyPermissions(this);
            return;
        }
        if (VideoRecordSDK.getInstance().startRecord() != TXRecordCommon.START_RECORD_OK) {
            AppToast.show("录制失败");
            return;
        }
        mRecording = true;
        // mDuration is reset so that a length left from the last take is not sent if no progress
        // arrives.
        mDuration = 0;
        mRecordTv.setText("停止");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_MUSIC && data != null) {
            // The music plays along with every recording from now on.
            TXUGCRecord recorder = VideoRecordSDK.getInstance().getRecorder();
            // The label changes only when setBGM returns zero or more.
            if (recorder != null && recorder.setBGM(data.getStringExtra("bgm_path")) >= 0) {
                mMusicTv.setText(data.getStringExtra("bgm_name"));
            }
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        mDuration = milliSecond;
        // Example: 1500 ms shows as 1.5 followed by the seconds suffix.
        mTimeTv.setText(String.format("%.1f秒", milliSecond / 1000f));
    }

    @Override
    public void onRecordEvent(int event) {
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // The state is reset before the result check, so a failed take leaves the button ready for
        // another try.
        mRecording = false;
        mRecordTv.setEnabled(true);
        mRecordTv.setText("拍摄");
        if (result.retCode < 0) {
            AppToast.show("录制失败");
            return;
        }
        Intent intent = new Intent(this, PrePublisherActivity.class);
        intent.putExtra("key_video_editer_path", result.videoPath);
        intent.putExtra("coverpath", result.coverPath);
        // The last progress value reported is sent as the video length.
        intent.putExtra("duration", mDuration);
        intent.putExtra("modelFlag", mType);
        startActivity(intent);
    }

    /** The camera stops while the screen is hidden, and a recording under way pauses with it. */
    @Override
    protected void onResume() {
        super.onResume();
        // Only a pause that followed a started preview restarts the camera. The first onResume has
        // mPaused false and leaves the preview to afterPermissions.
        if (mPreviewing && mPaused) {
            VideoRecordSDK.getInstance().startCameraPreview(mVideoView);
            if (mRecording) {
                VideoRecordSDK.getInstance().resumeRecord();
            }
        }
        mPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the preview is stopped here, which is what onResume checks.
        mPaused = true;
        if (mRecording) {
            VideoRecordSDK.getInstance().pauseRecord();
        }
        VideoRecordSDK.getInstance().stopCameraPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: the preview is stopped, the recorder released and the shared config
        // cleared, then the listener removed so later SDK callbacks no longer reach this activity.
        VideoRecordSDK.getInstance().stopCameraPreview();
        VideoRecordSDK.getInstance().releaseRecord();
        UGCKitRecordConfig.getInstance().clear();
        VideoRecordSDK.getInstance().setVideoRecordListener(null);
    }
}
