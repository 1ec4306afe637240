/*
 * Builds a non-cancelable dialog showing an anchor's avatar and nickname, which finishes the host
 * activity whenever it closes. An argument chooses the button: if the viewer already follows, it
 * just closes; otherwise it sends a follow request and closes only on success. The close icon and
 * both button paths each dismiss the dialog and then finish the activity.
 */
package com.torrono.cyapp.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.torrono.cyapp.R;
import com.torrono.cyapp.model.ResultStatus;
import com.torrono.cyapp.net.UserConn;

/**
 * @description 主播关注详情弹框
 */
public class ViewerFinishDetailDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDetailDialog = new Dialog(getActivity(), R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_viewer_finish_detail);
        // Back presses and outside touches do not dismiss it, so only the close icon or the button
        // can end it.
        mDetailDialog.setCancelable(false);
        ImageView closeIv = mDetailDialog.findViewById(R.id.close_iv);
        ImageView headIv = mDetailDialog.findViewById(R.id.head_iv);
        TextView nameTv = mDetailDialog.findViewById(R.id.name_tv);
        Button sureBt = mDetailDialog.findViewById(R.id.sure_bt);
        String mAvatarPicUrl = getArguments().getString("mAvatarPicUrl");
        String mNickName = getArguments().getString("mNickName");
        // Missing keys read as false and 0, so an absent followH shows the follow button.
        boolean followH = getArguments().getBoolean("followH");
        final int anchorUserId = getArguments().getInt("anchorUserId");
        ImageLoader.display(getActivity(), mAvatarPicUrl, headIv, R.mipmap.bjzl_touxiang);

        nameTv.setText(mNickName);
        if (followH){
            sureBt.setText("确定");
            sureBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDetailDialog.dismiss();
                    getActivity().finish();
                }
            });
        }else{
            sureBt.setText("关注");
            sureBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No error callback is passed, so a failed request leaves the dialog open; any
                    // success callback closes it, whatever the ResultStatus holds.
                    UserConn.followUser(anchorUserId, new ISuccess<ResultStatus>() {
                        @Override
                        public void onSuccess(ResultStatus o) {
                            mDetailDialog.dismiss();
                            getActivity().finish();
                        }
                    });
                }
            });
        }
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                getActivity().finish();
            }
        });

        return mDetailDialog;
    }


}
