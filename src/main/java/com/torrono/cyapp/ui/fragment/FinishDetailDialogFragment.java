/*
 * Shows a dialog that cannot be cancelled, summing up a live broadcast: its time, like count,
 * viewer count, avatar and nickname, all read as strings from the fragment's arguments. The close
 * icon and the confirm button both dismiss the dialog and finish the host activity.
 */
package com.torrono.cyapp.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.torrono.cyapp.R;

public class FinishDetailDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog mDetailDialog = new Dialog(getActivity(), R.style.dialog);
        mDetailDialog.setContentView(R.layout.dialog_publish_detail);
        // With cancel turned off, the back key and outside taps do nothing, so the two buttons are
        // the only way out, and both also end the activity.
        mDetailDialog.setCancelable(false);

        TextView tvTime = mDetailDialog.findViewById(R.id.tv_time); //直播时间
        TextView tvAdmires = mDetailDialog.findViewById(R.id.tv_admires);//点赞人数
        TextView tvMembers = mDetailDialog.findViewById(R.id.tv_members);//直播人数
        ImageView headIv = mDetailDialog.findViewById(R.id.head_iv); //头像
        TextView nameTv = mDetailDialog.findViewById(R.id.name_tv);//名字
        Button sureBt = mDetailDialog.findViewById(R.id.sure_bt); //确定按钮
        ImageView closeIv = mDetailDialog.findViewById(R.id.close_iv); //关闭弹框


        // The caller must set arguments with the keys used here; getArguments() is null if none
        // were set. A missing "time" key is concatenated as the text "null".
        tvTime.setText("直播时间：" + getArguments().getString("time"));
        tvAdmires.setText(getArguments().getString("fansCount") );
        tvMembers.setText(getArguments().getString("totalMemberCount"));
        String mAvatarPicUrl = getArguments().getString("mAvatarPicUrl");
        String mNickName = getArguments().getString("mNickName");


        // The mipmap resource is the default avatar handed to the loader along with the URL.
        ImageLoader.display(getActivity(),mAvatarPicUrl,headIv,R.mipmap.bjzl_touxiang);
        nameTv.setText(mNickName);

        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                // Finishing after the dismiss means closing the summary also leaves the screen
                // behind it.
                getActivity().finish();
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDetailDialog.dismiss();
                getActivity().finish();
            }
        });
        return mDetailDialog;
    }
}
