/*
 * One notice that someone commented on a video: commenter's profile, text and time, plus the
 * video's id and cover.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class CommentNotice {
    private long uid;
    private String headPic;
    private String nickName;
    private String createTime;
    private String comment;
    private String videoCoverUrl;
    private long videoId;
}
