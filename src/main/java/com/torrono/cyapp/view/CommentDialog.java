/*
 * A bottom-sheet dialog that loads and shows the comments for one video, with a button that opens
 * a text input for posting a new comment. The comment list is requested from VideoConn when the
 * dialog is built. Each successful post sets page back to 1 and requests the list again, so the
 * adapter's data is replaced rather than extended. Posting needs a login: when AppPreference
 * reports no login, LoginActivity is started instead and nothing is sent.
 */
package com.torrono.cyapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.R;
import com.torrono.cyapp.dto.CommentDto;
import com.torrono.cyapp.model.video.CommentBeanList;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.adapter.CommentAdapter;
import com.torrono.cyapp.ui.dialog.InputTextMsgDialog;
import com.torrono.cyapp.ui.user.LoginActivity;

/**
 * 视频评论列表弹窗
 */
public class CommentDialog extends MyBaseBottomSheetDialog {
    private RecyclerView recyclerView;
    private TextView tvNoData;
    private CommentAdapter commentAdapter;
    private View view;
    /**
     * loadData reads this value to decide between replacing and appending results. In the shown
     * code it is only ever set to 1.
     */
    private int page = 1;
    private long videoId;
    private ImageView ivClose;

    public CommentDialog(@NonNull Context context, long videoId) {
        super(context);
        this.videoId = videoId;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        // Runs in the constructor, so the list request starts as soon as the dialog is created,
        // even before it is shown.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens, so the sheet
        // keeps its height.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void init() {
        tvNoData = view.findViewById(R.id.tv_no_data);
        recyclerView = view.findViewById(R.id.recyclerview);
        ivClose = view.findViewById(R.id.iv_close);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        commentAdapter = new CommentAdapter(R.layout.item_comment);
        recyclerView.setAdapter(commentAdapter);

        loadData();

        view.findViewById(R.id.lay_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new input dialog is created on each tap. It is a fragment dialog, unlike this
                // one.
                InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog();
                inputTextMsgDialog.setmOnInputTextListener(new InputTextMsgDialog.OnInputTextListener() {
                    @Override
                    public void onTextSend(String msg) {
                        // This check runs when the text is sent, not when the input opens, so a
                        // logged-out user can type first and then gets the login screen.
                        if (!AppPreference.isLogin()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                            return;
                        }
                        // Builds a CommentDto through an anonymous subclass whose initializer
                        // block sets the video id and text.
                        VideoConn.saveComment(new CommentDto() {{
                            setVideoId(videoId);
                            setComment(msg);
                        }}, new ISuccess<RestResult>() {
                            @Override
                            public void onSuccess(RestResult restResult) {
                                // Going back to page 1 makes the reload replace the adapter's
                                // contents, so the new comment appears in a fresh list.
                                page = 1;
                                loadData();
                            }
                        });
                    }
                });
                // mContext must be a FragmentActivity, or this cast throws a ClassCastException
                // when the comment row is tapped.
                inputTextMsgDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "21");
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void loadData() {
        // The page field is not passed to the request. The arguments 0 and 1 are fixed.
        VideoConn.commentList(videoId, 0, 1, new ISuccess<CommentBeanList>() {
            @Override
            public void onSuccess(CommentBeanList commentBeanList) {
                if (page == 1) {
                    // When the list is null or empty, only the no-data label is shown. Adapter
                    // items from an earlier load stay in place.
                    if (commentBeanList.getCommentList() != null && commentBeanList.getCommentList().size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                        commentAdapter.setNewData(commentBeanList.getCommentList());
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    commentAdapter.addData(commentBeanList.getCommentList());
                }
            }
        });
    }

    @Override
    protected int getHeight() {
        // The height in raw pixels, not dp. Example: on a screen 2340 pixels tall, the sheet is
        // 1740 pixels tall.
        return mContext.getResources().getDisplayMetrics().heightPixels - 600;
    }
}
