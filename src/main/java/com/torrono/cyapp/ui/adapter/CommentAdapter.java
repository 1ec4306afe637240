/*
 * Renders a video's top-level comments, each with a like toggle and a foldable list of replies
 * drawn by a nested adapter. Liking calls VideoConn.goodComment and, on success, flips the like
 * state and count on the item. Unfolding fetches replies through loadCommentList and stores them
 * on the comment. Tapping a comment or a reply opens an input dialog through showComment. A
 * successful send raises the parent's reply count and reloads its replies.
 */
package com.torrono.cyapp.ui.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.dto.CommentDto;
import com.torrono.cyapp.model.video.CommentBean;
import com.torrono.cyapp.model.video.CommentBeanList;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.dialog.InputTextMsgDialog;

/**
 * 评论列表
 */
public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void convert(BaseViewHolder holder, CommentBean item) {
        ImageLoader.display(mContext, item.getHeadPic(), holder.getView(R.id.iv_head), R.mipmap.bjzl_touxiang);
        holder.setText(R.id.tv_nickname, item.getNickName());
        holder.setText(R.id.tv_content, item.getComment());
        ((ImageView) holder.getView(R.id.iv_like)).setImageResource(item.getCid() > 0 ? R.mipmap.ic_like : R.mipmap.spxq_shoucang_nor);
        holder.setText(R.id.tv_likecount, item.getGoodCount() + "");
        holder.setText(R.id.time, item.getCreateTime());
        RecyclerView rvMore = holder.getView(R.id.rv_more);
        holder.getView(R.id.lay_like).setOnClickListener(view -> VideoConn.goodComment(item.getId(), new ISuccess<RestResult>() {
            @Override
            public void onSuccess(RestResult response) {
                // Example: a liked comment with cid 1 and 5 likes becomes cid 0 with 4 likes,
                // while an unliked one with 5 likes becomes cid 1 with 6. State changes only in
                // this success callback.
                item.setGoodCount(item.getCid() > 0 ? (item.getGoodCount() - 1) : (item.getGoodCount() + 1));
                item.setCid(item.getCid() > 0 ? 0 : 1);
                notifyItemChanged(holder.getLayoutPosition());
            }
        }));
        LinearLayout layMore = holder.getView(R.id.lay_more);
        // The fold row appears only when replyCount is positive. Its text and arrow follow
        // isUnfold; for example, 3 folded replies show "展开3条回复".
        if (item.getReplyCount() > 0) {
            layMore.setVisibility(View.VISIBLE);
            if (item.isUnfold()) {
                holder.setText(R.id.tv_more, String.format("收起%d条回复", item.getReplyCount()));
                ((ImageView) holder.getView(R.id.iv_more)).setImageResource(R.mipmap.pl_xs);
                rvMore.setVisibility(View.VISIBLE);
            } else {
                holder.setText(R.id.tv_more, String.format("展开%d条回复", item.getReplyCount()));
                ((ImageView) holder.getView(R.id.iv_more)).setImageResource(R.mipmap.pl_xx);
                rvMore.setVisibility(View.GONE);
            }
        } else {
            layMore.setVisibility(View.GONE);
            rvMore.setVisibility(View.GONE);
        }
        rvMore.setLayoutManager(new LinearLayoutManager(mContext));
        // A new nested adapter is built on every bind from item.getCommentBeans(). Replies stored
        // on the item by loadCommentList therefore appear once the outer adapter is notified.
        rvMore.setAdapter(new BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_comment_r, item.getCommentBeans()) {
            @Override
            protected void convert(BaseViewHolder holder, CommentBean bean) {
                ImageLoader.display(mContext, bean.getHeadPic(), holder.getView(R.id.iv_head), R.mipmap.bjzl_touxiang);
                TextView tvNickname = holder.getView(R.id.tv_nickname);
                TextView tvContent = holder.getView(R.id.tv_content);
                String nickname = "<font color='#7D7E80'>%s</font>";
                String reply = "<font color='#449DFC'> %s </font> ";
                // The "A 回复 B" form is used only when the reply's author differs from the parent's
                // author and its parent is not the top comment. Otherwise only the author's name
                // is shown.
                if (bean.getUid() != bean.getParentUid() && bean.getParentId() != bean.getTopParentId()) {
                    nickname = String.format(nickname + reply + nickname, bean.getNickName(), "回复", bean.getParentNickName());
                } else {
                    nickname = String.format(nickname, bean.getNickName());
                }

                tvNickname.setText(Html.fromHtml(nickname));
                String content = "<font color='#323233' font-size='14px'>%s。</font> <font color='#969799' font-size='10px'>%s</font>";
                tvContent.setText(Html.fromHtml(String.format(content, bean.getComment(), bean.getCreateTime())));

                // Replying to a reply sends that reply's id as the parent but passes the outer
                // item. The reply count and reload then apply to the top-level comment.
                holder.itemView.setOnClickListener(view -> showComment(CommentAdapter.this, bean.getVideoId(), bean.getId(), item));
            }
        });
        // Folding only redraws and keeps the loaded replies. Unfolding sets the flag before
        // loading, so the redraw after the load shows the list.
        layMore.setOnClickListener(view -> {
            if (item.isUnfold()) {
                item.setUnfold(false);
                notifyDataSetChanged();
            } else {
                item.setUnfold(true);
                loadCommentList(this, item);
            }
        });
        holder.itemView.setOnClickListener(view -> showComment(this, item.getVideoId(), item.getId(), item));
    }

    /**
     * 评论
     */
    private void showComment(BaseQuickAdapter adapter, long videoId, long id, CommentBean item) {//显示评论对话框
        // The dialog is shown through the support fragment manager of mContext, so this adapter
        // must run inside a FragmentActivity.
        InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog();
        inputTextMsgDialog.setmOnInputTextListener(new InputTextMsgDialog.OnInputTextListener() {
            @Override
            public void onTextSend(String msg) {
                // The double-brace block creates an anonymous CommentDto subclass whose
                // initializer fills in the video id, the text and the parent id.
                VideoConn.saveComment(new CommentDto() {{
                    setVideoId(videoId);
                    setComment(msg);
                    setParentId(id);
                }}, new ISuccess<RestResult>() {
                    @Override
                    public void onSuccess(RestResult response) {
                        item.setReplyCount(item.getReplyCount() + 1);
                        adapter.notifyDataSetChanged();
                        loadCommentList(adapter, item);
                    }
                });
            }
        });
        inputTextMsgDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "comm");
    }

    /**
     * 二级评论列表
     */
    private void loadCommentList(BaseQuickAdapter adapter, CommentBean item) {
        VideoConn.commentList(item.getVideoId(), item.getId(), 1, new ISuccess<CommentBeanList>() {
            @Override
            public void onSuccess(CommentBeanList response) {
                // The fetched list replaces whatever replies the item held. The full redraw then
                // rebuilds the nested adapter from it.
                item.setCommentBeans(response.getCommentList());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
