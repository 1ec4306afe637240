/*
 * Sets up a camera preview with beauty filters for a live broadcast, collects a title and a cover
 * image, and then hands off to MomActivity. onBindView reads or creates a LivePre, and init
 * configures the shared UGCKitRecordConfig singleton before starting the preview. The cover comes
 * from the camera or the album through onActivityResult, is uploaded, and success() stores the
 * returned URL on mLivePre. Pressing the live button validates the input and asks the server about
 * authentication, and code "1" starts publishing. Across camera capture and authentication,
 * reStartSelf carries mLivePre with type 1 to MomActivity, and the reShow branch of init restores
 * beauty, cover, pending file and title from it.
 */
package com.torrono.cyapp.ui.live;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.dimen.DimenUtil;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.upload.QiniuUploadManage;
import cn.zendetor.lib.core.util.upload.UploadListener;
import cn.zendetor.lib.core.util.upload.UploadType;
import cn.zendetor.lib.core.util.utils.PathUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.dto.CreateRoomDto;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.listener.DialogItemListener;
import com.torrono.cyapp.model.AuthModel;
import com.torrono.cyapp.model.CreateRoomModel;
import com.torrono.cyapp.model.LivePre;
import com.torrono.cyapp.model.PreBeautyModel;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.utils.LiveUseridUtils;
import com.torrono.cyapp.view.BeautyDialog;
import com.torrono.cyapp.view.ChooseDialog;
import com.torrono.cyapp.view.MsgDialog;
import com.tencent.liteav.demo.beauty.BeautyParams;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.tencent.qcloud.ugckit.utils.TCUtils;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Prepares a live broadcast: camera preview, beauty settings, title and cover.
 */
public class TCAnchorPrepareActivity extends BaseActivity implements UploadListener {
    @BindView(R.id.add_iv)
    ImageView addIv;
    private BeautyDialog beautyDialog;
    private int mRecordType = 991;//启动录制的类型
    @BindView(R.id.video_view)
    TXCloudVideoView videoView;
    @BindView(R.id.checkbox)
    CheckBox checkBox;

    /**
     * Holds all state that must survive handoffs: beauty progress, cover URL, captured file path,
     * title, camera side and the agent-show flag.
     */
    private LivePre mLivePre;
    @BindView(R.id.lay_member_visibility)
    LinearLayout layMemberVisibility;
    /**
     * Tracks the camera side the user chose, so reStartSelf can save it into mLivePre.
     */
    private boolean mFrontCameraFlag = true;
    ChooseDialog dialog;
    /**
     * Target file for the camera capture, kept in a field because onActivityResult needs it to
     * find the photo after the camera app returns.
     */
    File tempFile;
    @BindView(R.id.title_et)
    EditText titleEt;
    @BindView(R.id.goods_layout)
    View goodsLayout;
    @BindView(R.id.goods_count_tv)
    TextView goodsCountTv;

    @Override
    public Object setLayout() {
        return R.layout.activity_live_prepare;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View baseView) {
        // When no "livePre" extra arrives, a fresh LivePre gets an empty beauty model and
        // agentShow 1, which leaves the checkbox unchecked.
        mLivePre=(LivePre) getIntent().getSerializableExtra("livePre");
        if (mLivePre==null){
            mLivePre=new LivePre();
            PreBeautyModel preBeautyModel=new PreBeautyModel();
            mLivePre.setmPreBeautyModel(preBeautyModel);
            mLivePre.setAgentShow(1);
        }
       init();
    }
    private void init(){
        VideoRecordSDK.getInstance().initSDK();
        UGCKitRecordConfig config = UGCKitRecordConfig.getInstance();
        // 初始化美颜
        config.mBeautyParams = new BeautyParams();
        // Type 0 means fresh state and loads default beauty values; any other type, such as the 1
        // set by reStartSelf, restores saved values and the saved camera side.
        if (mLivePre.getType()==0){
            initBeauty(config);
        }else {
            reShow(config);
            if (!mLivePre.isFrontCameraFlag()){
                mFrontCameraFlag=false;
                config.mFrontCamera=false;
            }
        }
        //自已佣金
        checkBox.setChecked(mLivePre.getAgentShow()==2?true:false);

        // The config, including beauty params, is applied before startCameraPreview so the first
        // frames already use it.
        VideoRecordSDK.getInstance().initConfig(config);
        VideoRecordSDK.getInstance().updateBeautyParam(config.mBeautyParams);
        VideoRecordSDK.getInstance().startCameraPreview(videoView);
        selectCount();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLivePre.setAgentShow(isChecked?2:1);
            }
        });
        // Only users whose isAgent equals "2" see the goods row and the member visibility row;
        // everyone else has both hidden.
        if (!"2".equals(userInfo().getIsAgent())){
            goodsLayout.setVisibility(View.GONE);
            layMemberVisibility.setVisibility(View.GONE);
        }else {
            layMemberVisibility.setVisibility(View.VISIBLE);
            goodsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the current user's room goods and shows a "共N件商品" counter, or hides it for an empty
     * list; it returns early with no stored user and runs again after ShowGoodActivity returns
     * with request code 4.
     */
    private void selectCount() {
        UserInfo user = AppPreference.getUser();
        if (user == null){
            return;
        }
        VideoConn.getAnchorRoomGoodsList(user.getId(), new ISuccess<List<ShowGood>>() {
            @Override
            public void onSuccess(List<ShowGood> response) {
                if (response.size()==0){
                    goodsCountTv.setVisibility(View.INVISIBLE);
                }else {
                    goodsCountTv.setVisibility(View.VISIBLE);
                    goodsCountTv.setText("共"+response.size()+"件商品");
                }

            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                Log.e("ShowGood",e.getMessage());
            }
        });
    }

    /**
     * The beauty model keeps separate progress for two smoothing styles, and the larger one wins,
     * with ties going to style 0; for example Gh 3 and Zr 5 give style 1 at level 5.
     */
    private void reShow(UGCKitRecordConfig config){
        PreBeautyModel model=mLivePre.getmPreBeautyModel();
        int style;
        int level;
        if (model.getProgressGh()>=model.getProgressZr()){
            style=0;
            level=model.getProgressGh();
        }else {
            style=1;
            level=model.getProgressZr();
        }
        config.mBeautyParams.mBeautyStyle=style;
        config.mBeautyParams.mBeautyLevel=level;
        config.mBeautyParams.mWhiteLevel=model.getProgressMb();
        config.mBeautyParams.mRuddyLevel=model.getProgressHr();
        if (!TextUtils.isEmpty(mLivePre.getCurrentCoverUrl())){
            ImageLoader.display(this,mLivePre.getCurrentCoverUrl(),addIv);
        }
        // A file path saved from a camera capture is uploaded here in the new instance, and
        // success() then sets the cover URL.
        if (!TextUtils.isEmpty(mLivePre.getFilePath())){
            uploadImage(mLivePre.getFilePath());
        }
        if (!TextUtils.isEmpty(mLivePre.getTitle())){
            titleEt.setText(mLivePre.getTitle());
        }

    }
    //默认给个值
    private void initBeauty(UGCKitRecordConfig config){
        config.mBeautyParams.mBeautyStyle=0;
        config.mBeautyParams.mBeautyLevel=4;
        config.mBeautyParams.mWhiteLevel=1;
        config.mBeautyParams.mRuddyLevel=0;
        //初始化美颜
        PreBeautyModel preBeautyModel=mLivePre.getmPreBeautyModel();
        preBeautyModel.setType(0);
        preBeautyModel.setProgressGh(4);
        preBeautyModel.setProgressZr(0);
        preBeautyModel.setProgressMb(1);
        preBeautyModel.setProgressHr(0);
    }
    public String[] NEEDED_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    @Override
    protected String[] needPermissions() {
        return NEEDED_PERMISSIONS;
    }

    /**
     * Runs once the permissions from needPermissions are handled after the add_iv click, and
     * offers a chooser where position 0 opens the camera and any other position opens the album.
     */
    @Override
    protected void afterPermissions() {

        dialog = new ChooseDialog(TCAnchorPrepareActivity.this, new ArrayList<String>() {
            {
                add("拍照");
                add("从相册选择");
            }
        });
        dialog.setDialogItemListener(new DialogItemListener() {
            @Override
            public void click(int position) {
                if (position == 0) {
                    getPicFromCamera();
                    dialog.dismiss();
                } else {
                    getPicFromAlbum();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    /**
     * 拍照获取图片
     */
    private void getPicFromCamera() {
        // The file name comes from the current millisecond time and sits in the root of external
        // storage.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //给目标应用一个临时授权
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(TCAnchorPrepareActivity.this, "com.torrono.cyapp.fileprovider", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Request codes used by onActivityResult: 1 camera, 2 album, 3 authentication, 4 goods
        // selection.
        startActivityForResult(intent, 1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the preview view's own pause and resume in step with the activity lifecycle.
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
    }

    /**
     * 相册获取图片
     */
    private void getPicFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }
    /**
     * Passes the title, user identity, cover URL and agent flag to MomActivity; user_id is
     * LiveUseridUtils.genId() followed by the user id, and finishing stops Back from returning
     * here.
     */
    private void startPublish(String room_title) {
        Intent intent = new Intent(this, MomActivity.class);
        intent.putExtra("room_title", room_title);

        UserInfo userInfo=userInfo();
        intent.putExtra("user_id", LiveUseridUtils.genId()+userInfo.getId());
        intent.putExtra("user_nick",userInfo.getNickName());
        intent.putExtra("user_headpic", userInfo.getHeadPic());
        intent.putExtra("cover_pic", mLivePre.getCurrentCoverUrl());

        intent.putExtra("user_location", getString(R.string.text_live_close_lbs));
        intent.putExtra("agent_show", mLivePre.getAgentShow());
        startActivity(intent);
        finish();
    }
    /**
     * The flag flips even when no recorder exists, so the saved camera side can differ from the
     * actual camera in that case.
     */
    private void switchCamera() {
        mFrontCameraFlag = !mFrontCameraFlag;
        TXUGCRecord record = VideoRecordSDK.getInstance().getRecorder();
        if (record != null) {
            record.switchCamera(mFrontCameraFlag);
        }
    }

    /**
     * Releases the singleton SDK and clears the shared config so the next instance starts from
     * defaults; init calls initSDK again each time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止预览
        VideoRecordSDK.getInstance().stopCameraPreview();
        //停止录制
        VideoRecordSDK.getInstance().releaseRecord();
        //UGCKit还原成初始值
        UGCKitRecordConfig.getInstance().clear();
        //UGCKit必须调用
        VideoRecordSDK.getInstance().setVideoRecordListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 1 rebuilds the capture URI the same way it was created, resolves it to a path,
        // stores the path on mLivePre and calls reStartSelf instead of uploading here; reShow in
        // the next instance does the upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri sourceUri = null;
                    // 图片处理(建立临时文件，FileProvider只支持Uri)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sourceUri = FileProvider.getUriForFile(this,
                                "com.torrono.cyapp.fileprovider", tempFile);
                    } else {
                        sourceUri = Uri.fromFile(tempFile);
                    }
                    try {
                        String sourcePath = PathUtils.getPath(TCAnchorPrepareActivity.this, sourceUri);
                        mLivePre.setFilePath(sourcePath);
                        reStartSelf();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // An album pick is resolved to a path and uploaded directly; the cover appears
                    // when success() is called.
                    Uri uri = data.getData();
                    try {
                        String path = PathUtils.getPath(TCAnchorPrepareActivity.this, uri);
                        uploadImage(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A successful authentication calls reStartSelf, carrying the current state
                // forward.
                case 3:
                    ToastUtil.toastShortMessage("认证通过");
                    reStartSelf();
                    break;
                case 4:
                    selectCount();
                    break;
                default:
                    break;
            }
        } else if (requestCode==1){
            reStartSelf();
        }
    }

    /**
     * Saves type 1, the camera side and a non-empty title into mLivePre, then starts MomActivity
     * with it and finishes; an empty title field keeps any title saved earlier.
     */
    private void reStartSelf() {

        Intent intent = new Intent(this, MomActivity.class);
        mLivePre.setType(1);
        mLivePre.setFrontCameraFlag(mFrontCameraFlag);
        String title=titleEt.getText().toString().trim();
        if (!TextUtils.isEmpty(title)){
            mLivePre.setTitle(title);
        }
        intent.putExtra("livePre", mLivePre);
        startActivity(intent);
        finish();
    }
    /**
     * The activity is passed both as the context and as the UploadListener, so the resulting URL
     * arrives in success().
     */
    private  void uploadImage(String path) {
        File tempUpload = new File(path);
        QiniuUploadManage.getInstance().upload(tempUpload, UploadType.AVATAR, this, this);
    }
    /**
     * The stored URL is what the to_live_bt check requires as a cover, and what startPublish sends
     * on as cover_pic.
     */
    @Override
    public void success(String url) {
            Log.i("图片", url);
            ImageLoader.display(this, url, addIv);
            mLivePre.setCurrentCoverUrl(url);

    }

    @OnClick({R.id.back_iv, R.id.change_iv, R.id.beauty_iv, R.id.add_iv,R.id.goods_layout, R.id.to_live_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.change_iv:
                switchCamera();
                break;
            case R.id.beauty_iv:
                showBeauty();
                break;
            case R.id.to_live_bt:
               // The checks run in order: title, then cover (both give the same toast), then a
               // TCUtils.getCharacterNum value above 30, then the network, and only then the
               // server authentication check.
               String roomName=titleEt.getText().toString().trim();
               if (TextUtils.isEmpty(roomName)){
                   Toast.makeText(getApplicationContext(), "还没有标题或封面", Toast.LENGTH_SHORT).show();
                   return;
               }
               String img=mLivePre.getCurrentCoverUrl();
               if (TextUtils.isEmpty(img)){
                   Toast.makeText(getApplicationContext(), "还没有标题或封面", Toast.LENGTH_SHORT).show();
                   return;
               }
                if (TCUtils.getCharacterNum(roomName) > 30) {
                    Toast.makeText(getApplicationContext(), "直播标题过长 ,最大长度为15", Toast.LENGTH_SHORT).show();
                    return;
                }

                //判断当前网络是否可用
                if (!TCUtils.isNetworkAvailable(TCAnchorPrepareActivity.this)) {
                    Toast.makeText(getApplicationContext(), "当前网络环境不能发布直播", Toast.LENGTH_SHORT).show();
                    break;
                }
               checkUserAuth(roomName);
                break;
            case R.id.add_iv:
                verifyPermissions(this);
                break;
            case R.id.goods_layout:
                startActivityForResult(new Intent(this,ShowGoodActivity.class),4);
                break;
            default:
                break;
        }
    }
    /**
     * Acts as a toggle: a showing dialog is dismissed. Otherwise the dialog edits mLivePre's
     * beauty model, and the callback reads the changed value back from that model.
     */
    private void showBeauty(){
        if (beautyDialog!=null&&beautyDialog.isShowing()){
            beautyDialog.dismiss();
            return;
        }
        // Callback types map as 0 to style 0 with Gh, 1 to style 1 with Zr, 2 to whitening with Mb
        // and 3 to ruddy with Hr; type -1 resets to defaults.
        beautyDialog=new BeautyDialog(TCAnchorPrepareActivity.this,mLivePre.getmPreBeautyModel()).setRequestListener(new CRequestListener<PreBeautyModel>() {
            @Override
            public void successBackData(PreBeautyModel model) {
                UGCKitRecordConfig config=UGCKitRecordConfig.getInstance();
                // Recreates the params if the shared config no longer holds any, so the field
                // writes below have an object to write to.
                if (config.mBeautyParams==null){
                    config.mBeautyParams = new BeautyParams();
                }
                if(model.getType()==-1){
                    initBeauty(config);
                    VideoRecordSDK.getInstance().updateBeautyParam(config.mBeautyParams);
                    // After a reset, this call closes the dialog that is still showing, because
                    // showBeauty dismisses a visible dialog.
                    showBeauty();
                    return;
                }
                switch (model.getType()){
                    case 0:
                        int level=mLivePre.getmPreBeautyModel().getProgressGh();
                        config.mBeautyParams.mBeautyStyle=0;
                        config.mBeautyParams.mBeautyLevel=level;
                        break;
                    case 1:
                        level=mLivePre.getmPreBeautyModel().getProgressZr();
                        config.mBeautyParams.mBeautyStyle=1;
                        config.mBeautyParams.mBeautyLevel=level;
                        break;
                    case 2:
                        level=mLivePre.getmPreBeautyModel().getProgressMb();
                        config.mBeautyParams.mWhiteLevel=level;
                        break;
                    case 3:
                        level=mLivePre.getmPreBeautyModel().getProgressHr();
                        config.mBeautyParams.mRuddyLevel=level;
                        break;
                    default:
                        break;

                }
                VideoRecordSDK.getInstance().updateBeautyParam(config.mBeautyParams);
            }
        });
        beautyDialog.setCanceledOnTouchOutside(true);
        beautyDialog.show();
    }
    /**
     * Server code "1" publishes, "660" prompts authentication and "-100" reports incomplete user
     * info; any other code, a null response or an error only ends in nothing or a log line.
     */
    private void checkUserAuth(final String roomName){
        VideoConn.checkUserAuth(new ISuccess<AuthModel>() {
            @Override
            public void onSuccess(AuthModel response) {
                if (response!=null){
                    switch (response.getCode()){
                        case "1":
                            startPublish(roomName);
                            break;
                        case "660":
                            toAuth();
                            break;
                        case "-100":
                           ToastUtil.toastShortMessage("用户信息未完善");
                            break;
                    }
                }
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                Log.e("Live",e.getMessage());
            }
        });
    }
    /**
     * Confirming the dialog opens AuthenticationPreActivity with request code 3, and its OK result
     * lands in onActivityResult.
     */
    private void toAuth(){
        MsgDialogConfig config=new MsgDialogConfig.Builder().setTitle("实名认证").setMsg("根据国家相关法律法规，开启直播必须要进行实名认证审核，是否去认证？").build();
        MsgDialog msgDialog=new MsgDialog();
        msgDialog.setConfig(config);
        msgDialog.setConfirmListener(() -> {
            startActivityForResult(new Intent(this,AuthenticationPreActivity.class),3);
        });
        msgDialog.show(getSupportFragmentManager(),"dialog");
    }
      /**
       * Builds a room request that expires one day from now, in seconds, sized to the screen; it
       * reacts only to code "660", which opens the authentication prompt.
       */
      private  void createRoom2()
    {
        CreateRoomDto createRoomDto=new CreateRoomDto();
        createRoomDto.setTitle("梨日记直播");
        Calendar calendar=Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR,1);
        createRoomDto.setExpireTime(getSecondTimestampTwo(calendar.getTimeInMillis()));
        createRoomDto.setInputWidth(DimenUtil.getScreenWidth());
        createRoomDto.setInputHeight(DimenUtil.getScreenHeight());
        VideoConn.createRoom2(createRoomDto, new ISuccess<CreateRoomModel>() {
            @Override
            public void onSuccess(CreateRoomModel response) {
                if (response!=null&&TextUtils.equals(response.getCode(),"660")){
                    toAuth();
                }
            }
        }, new IError() {
            @Override
            public void onError(RException e) {
                Log.e("Auth",e.getMessage());
            }
        });
    }
    /**
     * Drops the milliseconds by integer division, then parses the text back to an int; for example
     * 90500 gives "90" and then 90.
     */
    public static int getSecondTimestampTwo(long date){
        String timestamp = String.valueOf(date/1000);
         return Integer.valueOf(timestamp);
    }

}
