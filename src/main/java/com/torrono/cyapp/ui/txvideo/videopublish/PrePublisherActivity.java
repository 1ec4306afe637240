/*
 * Collects the final details for a recorded or existing video (a description of up to 50
 * characters, an "original" mark, save-to-device choice and linked goods) and then hands the
 * result on. Start-up state comes from the launching intent, and the view fields must already be
 * bound when onBindView runs. When publishing, a positive video id sends an update or forward
 * request through VideoConn and closes on success. Otherwise it starts TCVideoPublisherActivity
 * with the collected values as extras, then closes both the record screen and itself. The goods
 * picker returns its ids through onActivityResult, and showGoodsTips shows how many were picked.
 */
package com.torrono.cyapp.ui.txvideo.videopublish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.app.ActivityCollector;
import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.ui.widget.RoundImageView;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.dto.UploadVideoDto;
import com.torrono.cyapp.listener.MsgDialogCancelListener;
import com.torrono.cyapp.listener.MsgDialogConfirmListener;
import com.torrono.cyapp.model.RequestBackModel;
import com.torrono.cyapp.model.video.LocalVideo;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.live.ShowGoodActivity;
import com.torrono.cyapp.ui.txvideo.MyPlayActivity;
import com.torrono.cyapp.ui.txvideo.videorecord.TCVideoRecordActivity;
import com.torrono.cyapp.view.OriginalDialog;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PrePublisherActivity extends BaseActivity {
    @BindView(R.id.des_et)
    EditText desEt;//描述
    @BindView(R.id.num_tv)
    TextView numTv;//字数
    @BindView(R.id.location_tv)
    TextView locationTv;//位置
    @BindView(R.id.local_iv)
    ImageView localIv;//保存本地
    @BindView(R.id.iv_cover)
    RoundImageView ivCover;//封面
    @BindView(R.id.original_iv)
    ImageView originalIv;//原创
    @BindView(R.id.goods_count_tv)
    TextView goodsCountTv;
    @BindView(R.id.save_local_layout)
    LinearLayout saveLocalLayout;
    @BindView(R.id.original_lay)
    LinearLayout originalLay;
    @BindView(R.id.goods_layout)
    LinearLayout goodsLayout;

    /**
     * mId defaults to 0 when the intent has no "key_video_id"; a value above 0 turns the screen
     * into edit or forward mode and makes toPublish send a request instead of starting the upload
     * screen. mDuration is not read here, only passed on.
     */
    private long mId,mDuration;
    private String mVideoPath = null;
    private String mCoverPath = null;
    /**
     * Comma-separated goods ids, filled from the intent and replaced by the picker's result;
     * showGoodsTips counts them by splitting on commas.
     */
    private String goodsIds;
    private String desc;
    /**
     * Toggled by changeLocal and passed to the upload screen under the "nocache" extra.
     */
    private boolean saveLocal = true;//默认保存本地
    /**
     * Sent to the server as 2 when true and 0 when false, or passed as a boolean to the upload
     * screen.
     */
    private boolean original = false;
    private boolean isForward;
    private int modelFlag;
    /**
     * Only the values 3 and 1 change the layout; any other value leaves both option rows as they
     * are.
     */
    private int flag;
    @Override
    public Object setLayout() {
        return R.layout.activity_pre_publish;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // The counter shows the raw length with spaces, while toPublish trims before its checks,
        // so the counter can read above 50 for text that still passes.
        desEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                numTv.setText("" + charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Every extra has a default, so a bare intent opens a new publish with no cover, no
        // description and no goods.
        mId = getIntent().getLongExtra("key_video_id",0);
        mVideoPath = getIntent().getStringExtra("key_video_editer_path");//传过来
        mCoverPath = getIntent().getStringExtra("coverpath");//传过来
        mDuration = getIntent().getLongExtra("duration",0);//时长
        modelFlag = getIntent().getIntExtra("modelFlag",0);
        original = getIntent().getBooleanExtra("original",false);
        desc = getIntent().getStringExtra("video_desc");
        goodsIds = getIntent().getStringExtra("video_goods");
        isForward = getIntent().getBooleanExtra("isForward",false);
        flag = getIntent().getIntExtra("flag",0);
        // With no cover path the cover view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(mCoverPath)) {
            ImageLoader.display(this, mCoverPath, ivCover);//加载封面
        }
        if(original){
            originalIv.setImageResource(R.mipmap.icon_selected);
        }
        if(StringUtils.isNotBlank(desc)){
            desEt.setText(desc);
        }
        // Runs after goodsIds is read from the intent, so a pre-filled goods list shows its count
        // at once.
        showGoodsTips();
        // Forward mode wins over the id check, so a forwarded video with a positive id is still
        // titled as a forward.
        if(isForward){
            setTitleStr("转发视频");
            originalLay.setVisibility(View.GONE);
            saveLocalLayout.setVisibility(View.GONE);
        } else if(mId >0){
            setTitleStr("编辑视频");
        }  else {
            setTitleStr("发布视频");
        }

        // Only users whose agent value is the string "2" see the goods row; a null user from
        // AppPreference would throw here.
        if("2".equals(AppPreference.getUser().getIsAgent())){
            goodsLayout.setVisibility(View.VISIBLE);
        } else {
            goodsLayout.setVisibility(View.GONE);
        }

        // These branches only hide rows and never show them, so a row already hidden for a forward
        // stays hidden whatever the flag is.
        if(flag == 3){
            originalLay.setVisibility(View.GONE);
            saveLocalLayout.setVisibility(View.GONE);
        } else if(flag == 1){
            originalLay.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.location_layout, R.id.drafts_tv, R.id.publish_bt, R.id.save_local_layout, R.id.play_iv,R.id.goods_layout,R.id.original_lay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.original_lay:
                changeOriginal();
                break;
            case R.id.location_layout:
                break;//地址
            case R.id.drafts_tv:
                break;//草稿
            case R.id.goods_layout:
                // Request code 1 must match the check in onActivityResult, or the picked goods are
                // never read back.
                Intent intent = new Intent(PrePublisherActivity.this, ShowGoodActivity.class);
                intent.putExtra("goodsIds",goodsIds);
                intent.putExtra("fromVideo",true);
                startActivityForResult(intent,1);
                break;
            case R.id.publish_bt://发布视频
                toPublish();
                break;
            case R.id.save_local_layout://保存本地
                changeLocal();
                break;
            case R.id.play_iv:
                Intent playIntent = new Intent(PrePublisherActivity.this, MyPlayActivity.class);
                playIntent.putExtra("key_video_editer_path",mVideoPath);
                startActivity(playIntent);
                break;
        }
    }

    /**
     * Flips the flag and its tick icon together, so the icon always matches the value later sent
     * as "nocache".
     */
    private void changeLocal() {
        if(saveLocal){
            saveLocal = false;
            localIv.setImageResource(R.mipmap.icon_unselected);
        } else {
            saveLocal = true;
            localIv.setImageResource(R.mipmap.icon_selected);
        }
    }

    /**
     * When the user's original flag is 1, taps open a dialog, and only its confirm sets the mark;
     * in that case tapping never clears it. For any other flag value, each tap simply toggles.
     */
    private void changeOriginal() {
        if(userInfo().getOriginalFlag() == 1){
            OriginalDialog dialog = new OriginalDialog();
            dialog.show(getSupportFragmentManager());
            dialog.setCancelListener(new MsgDialogCancelListener() {
                @Override
                public void cancel() {

                }
            });
            dialog.setConfirmListener(new MsgDialogConfirmListener() {
                @Override
                public void confirm() {
                    original = true;
                    originalIv.setImageResource(R.mipmap.icon_selected);
                }
            });
        } else{
            if(original){
                original = false;
                originalIv.setImageResource(R.mipmap.icon_unselected);
            } else {
                original = true;
                originalIv.setImageResource(R.mipmap.icon_selected);
            }
        }
    }

    //发视频完结前
    private void toPublish() {
        // This local value hides the desc field, so the text sent is always what is in the box
        // now.
        String desc = desEt.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            ToastUtil.toastShortMessage("描述不能为空");
            return;
        }
        // The check runs on the trimmed text, so a 50-character description passes and 51 fails.
        if(desc.length() >50){
            ToastUtil.toastShortMessage("描述过长");
            return;
        }
        // A positive id means the video is already on the server, so no file is uploaded;
        // isForward picks whether VideoConn edits or forwards it.
        if(mId >0){
            //发送转发或者编辑
            UploadVideoDto uploadVideoDto = new UploadVideoDto();
            uploadVideoDto.setId(mId);
            uploadVideoDto.setGoodsIds(goodsIds);
            uploadVideoDto.setTitle(desc);
            uploadVideoDto.setDesc(desc);
            // The same trimmed text is used for both title and description.
            uploadVideoDto.setOriginal(original?2:0);
            VideoConn.updateOrForwarVideo(isForward, uploadVideoDto, new ISuccess<RequestBackModel>() {
                @Override
                public void onSuccess(RequestBackModel response) {
                    // Tells whoever registered for VIDEO_FRESH to reload its list before this
                    // screen closes; with no one registered, nothing is notified.
                    IGlobalCallback<String> callback = CallbackManager.getInstance().getCallback(CallbackType.VIDEO_FRESH);
                    if(callback != null){
                        callback.executeCallback("1");
                    }
                    finish();
                }
            }, new IError() {
                       @Override
                       public void onError(RException error) {
                           // The screen stays open with the edits, so they can be sent again.
                           ToastUtil.toastShortMessage("发布失败");
                       }
                   }
            );
            return;
        } else {
            // The cover extra is added only when there is a path, so the next screen sees a
            // missing extra rather than an empty string.
            Intent intent = new Intent(getApplicationContext(), TCVideoPublisherActivity.class);
            intent.putExtra("key_video_editer_path", mVideoPath);
            intent.putExtra("VIDEO_DES",desc);
            if (!TextUtils.isEmpty(mCoverPath)) {
                intent.putExtra("coverpath", mCoverPath);//封面路径
            }
            intent.putExtra("GOODSIDS",goodsIds);
            intent.putExtra("ORIGINAL",original);//是否原创
            intent.putExtra("duration",mDuration);//时长
            intent.putExtra("nocache",saveLocal);//是否保存本地
            startActivity(intent);
            // Closes the recording screen still in the back stack, so going back from the upload
            // screen does not return to recording.
            ActivityCollector.finishTagActivity(TCVideoRecordActivity.class);
            finish();
        }
    }

    /**
     * Adds the current video path and trimmed description to a JSON array kept in the default MMKV
     * store under "localVideoList", then closes the screen.
     */
    private void saveLocal() {
        String desc = desEt.getText().toString().trim();
        LocalVideo localVideo = new LocalVideo();
        localVideo.setLocalPath(mVideoPath);
        localVideo.setTitle(desc);
        String localVideoList = MMKV.defaultMMKV().getString("localVideoList","");
        List<LocalVideo> localVideos;
        // An empty stored value or an array that parses to null both give a fresh list, so the
        // first save writes a one-item array.
        if(!TextUtils.isEmpty(localVideoList)){
            localVideos = JSON.parseArray(localVideoList,LocalVideo.class);
        } else{
            localVideos = null;
        }
        if(localVideos == null){
            localVideos = new ArrayList<>();
        }
        // No duplicate check is made, so saving the same path twice stores two entries.
        localVideos.add(localVideo);
        String localVideoLists = JSON.toJSONString(localVideos);
        MMKV.defaultMMKV().putString("localVideoList",localVideoLists);
        finish();
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are taken only for code 1 with RESULT_OK; a cancelled picker leaves goodsIds and
        // the count unchanged.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                goodsIds = data.getStringExtra("goodsIds");
                showGoodsTips();
            }
        }
    }

    private void showGoodsTips() {
        if(StringUtils.isNotBlank(goodsIds)){
            // For example "12,34,7" splits into 3 parts and shows 共3件; Java's split drops trailing
            // empty parts, so "12," counts as 1.
            goodsCountTv.setText(String.format("共%d件",goodsIds.split(",").length));
        } else{
            goodsCountTv.setText("去选择");
        }
    }
}
