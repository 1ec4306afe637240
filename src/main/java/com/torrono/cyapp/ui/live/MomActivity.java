/*
 * Forwards this screen's launch extras to one of three follow-up screens after a one-second delay.
 * onBindView first copies every extra into fields, and the delayed runnable reads only those
 * fields. A livePre extra takes precedence over TYPE, and only the default branch passes the room
 * and user extras on.
 */
package com.torrono.cyapp.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.model.LivePre;
import com.torrono.cyapp.ui.txvideo.videorecord.TCVideoRecordActivity;

/**
 * Short-lived launcher screen: it reads the launch extras, waits one second, then (unless left
 * meanwhile) opens one of three screens and finishes itself.
 */
public class MomActivity extends BaseActivity {

    private String mTitle;//直播标题
    private String mUserId;//主播id
    private String mNickName;//主播昵称
    private String mAvatarPicUrl;//主播头像url
    private String mCoverPicUrl;//直播房间封面url
    private String mLocation;//直播地理位置
    private LivePre mLivePre;//直播信息
    private int agentShow;//中介是否显示
    /**
     * A value of 1 selects short-video recording; any other value, including the default 0, leads
     * to the camera anchor screen unless livePre is set.
     */
    private int mType;

    @Override
    public Object setLayout() {
        return R.layout.activity_mom;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

        // A missing "livePre" extra yields null, which is what lets control reach the TYPE check.
        mLivePre = (LivePre) getIntent().getSerializableExtra("livePre");
        mTitle = getIntent().getStringExtra("room_title");
        mUserId = getIntent().getStringExtra("user_id");
        mNickName = getIntent().getStringExtra("user_nick");
        mAvatarPicUrl = getIntent().getStringExtra("user_headpic");
        mCoverPicUrl = getIntent().getStringExtra("cover_pic");// 直播封面
        mLocation = getIntent().getStringExtra("user_location");
        // An absent "agent_show" extra becomes 1, and that value is forwarded unchanged.
        agentShow = getIntent().getIntExtra("agent_show", 1);
        mType = getIntent().getIntExtra("TYPE", 0);


        // 延迟一秒后跳转到对应页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with Back during the wait: open nothing.
                if (isFinishing()) {
                    return;
                }
                // For example, with livePre present and TYPE 1, the prepare screen opens and TYPE
                // is ignored.
                if(mLivePre!=null){//关联直播项目
                    Intent intent = new Intent(MomActivity.this, TCAnchorPrepareActivity.class);
                    intent.putExtra("livePre",mLivePre);
                    startActivity(intent);
                    finish();
                }else if(mType==1){
                    // 拍摄短视频
                    Intent shootVideoIntent = new Intent(MomActivity.this, TCVideoRecordActivity.class);
                    // The recorder receives TYPE 0 here, not the incoming value 1.
                    shootVideoIntent.putExtra("TYPE", 0);
                    startActivity(shootVideoIntent);
                    finish();
                }else {
                    Intent intent = new Intent(MomActivity.this, TCCameraAnchorActivity.class);
                    // String extras that were absent are forwarded as null; no defaults are
                    // supplied for them.
                    intent.putExtra("room_title", mTitle);
                    intent.putExtra("user_id", mUserId);
                    intent.putExtra("user_nick", mNickName);
                    intent.putExtra("user_headpic", mAvatarPicUrl);
                    intent.putExtra("cover_pic", mCoverPicUrl);//封面图片
                    intent.putExtra("user_location", mLocation);
                    intent.putExtra("agent_show", agentShow);
                    startActivity(intent);
                    finish();
                }
            }
        },1000);
    }
}
