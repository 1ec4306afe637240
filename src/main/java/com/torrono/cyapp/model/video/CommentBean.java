/*
 * One comment or reply: author, text, counts, the parent it answers and the top comment of its
 * thread; replies nest in commentBeans, so the type contains lists of itself.
 */
package com.torrono.cyapp.model.video;

import java.util.List;
import lombok.Data;

@Data
public class CommentBean {
    private long id;
    private long uid;
    private long videoId;
    private String headPic;
    private String nickName;
    private String comment;
    private String createTime;
    private int goodCount;
    // >0: 我已点赞
    private int cid;
    private int replyCount;
    /**
     * Plain long, so it reads 0 rather than null when the value is not set.
     */
    private long parentId;
    private long parentUid;
    private String parentNickName;
    private long topParentId;
    // 已展开的回复
    private List<CommentBean> commentBeans;
    // 本地: 回复已展开
    private boolean unfold;
}
