/*
 * Shows a bottom-sheet profile card for a user id and fills it from an async UserConn.peopleCenter
 * request made in the constructor. On success it sets the avatar, name, signature and counts, and
 * wires the mention, follow and avatar taps. A follow tap calls UserConn.followUser, then shows a
 * toast, notifies the listener with null, posts HomeFlushEvent and fetches the profile again to
 * redraw the button. When the id belongs to the stored user, the "more" area is hidden and the
 * sheet is shorter.
 */
package com.torrono.cyapp.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.model.event.HomeFlushEvent;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.ui.user.OthersInformationActivity;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class AnchorInfoDialog extends MyBaseBottomSheetDialog {

    private TextView at_tv, name_tv, fs_count_tv, gz_count_tv,tvSign;
    private Button gz_bt;
    private CircleImageView head_iv;
    private LinearLayout layMore;
    private RelativeLayout lay;
    Context mContext;
    public CRequestListener<String> cRequestListener;
    /**
     * Kept for getHeight, which chooses the sheet height from it.
     */
    private long userId;

    public AnchorInfoDialog(@NonNull Context context, long uid, CRequestListener<String> cRequestListener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_anchor_info, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        mContext = context;

        name_tv = contentView.findViewById(R.id.name_tv);
        fs_count_tv = contentView.findViewById(R.id.fs_count_tv);
        gz_count_tv = contentView.findViewById(R.id.gz_count_tv);
        at_tv = contentView.findViewById(R.id.at_tv);
        gz_bt = contentView.findViewById(R.id.gz_bt);
        head_iv = contentView.findViewById(R.id.head_iv);
        tvSign=contentView.findViewById(R.id.tv_sign);
        layMore = contentView.findViewById(R.id.lay_more);
        this.cRequestListener = cRequestListener;
        // The stored user is dereferenced without a check, so a user must be stored before this
        // dialog is built.
        if (uid == AppPreference.getUser().getId()) {
            layMore.setVisibility(View.GONE);
        } else {
            layMore.setVisibility(View.VISIBLE);
        }
        userId = uid;
        // Until this request succeeds, the mention, follow and avatar views have no listeners, so
        // taps on them do nothing.
        getUserInfo(uid);
    }

    private void getUserInfo(long uid) {
        UserConn.peopleCenter(uid, new ISuccess<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // A null result leaves every view as it was inflated.
                if (result != null) {
                    ImageLoader.display(mContext, result.getHeadPic(), head_iv, R.mipmap.bjzl_touxiang);
                    // Falls back to the username when the nickname is blank.
                    name_tv.setText(StringUtils.isNotBlank(result.getNickName()) ? result.getNickName() : result.getUsername());
                    tvSign.setText(result.getPersonalitySign());
                    // Concatenating with "" passes a String, so setText never takes the number as
                    // a resource id.
                    fs_count_tv.setText(result.getFansCount() + "");
                    gz_count_tv.setText(result.getFollowCount() + "");
                    // Builds the mention as "@" + nickname + " ", for example "@Li " for nickname
                    // "Li", then closes the sheet.
                    at_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cRequestListener != null) {
                                cRequestListener.successBackData("@" + result.getNickName() + " ");
                            }
                            dismiss();
                        }
                    });
                    // This listener, like the others, is replaced each time the profile is fetched
                    // again.
                    gz_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followUser(uid);
                        }
                    });
                    // A positive fid counts as already followed and gives a grey "已关注" button.
                    // Zero or less gives the normal "关注" button with white text.
                    if (result.getFid() > 0) {
                        gz_bt.setBackgroundResource(R.drawable.gray_fillet_solid3);
                        gz_bt.setText("已关注");
                        gz_bt.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                    } else {
                        gz_bt.setBackgroundResource(R.drawable.bg_bt_noma);
                        gz_bt.setText("关注");
                        gz_bt.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    head_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping your own avatar does nothing, so no profile screen opens for
                            // yourself.
                            if (uid == AppPreference.getUser().getId()) {
                                return;
                            }
                            Intent intent = new Intent(mContext, OthersInformationActivity.class);
                            intent.putExtra("userId", uid);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * A status of 1 is reported as a new follow and any other status as no longer following. The
     * profile is then fetched again so the button shows the server's current state.
     */
    private void followUser(long userid) {
        UserConn.followUser(userid, new ISuccess<ResultStatus>() {
            @Override
            public void onSuccess(ResultStatus result) {
                if (result.getStatus() == 1) {
                    AppToast.show("关注成功");
                } else {
                    AppToast.show("已不再关注");
                }
                if (cRequestListener != null){
                    cRequestListener.successBackData(null);
                }
                EventBus.getDefault().post(new HomeFlushEvent());
                getUserInfo(userid);
            }
        });
    }

    @Override
    protected int getHeight() {
        // The sheet is 235dp tall for your own profile, where the "more" area is hidden, and 320dp
        // for anyone else.
        return (int) (userId == AppPreference.getUser().getId() ? ScreenUtils.dp2px(getContext(), 235) : ScreenUtils.dp2px(getContext(), 320));
    }
}
