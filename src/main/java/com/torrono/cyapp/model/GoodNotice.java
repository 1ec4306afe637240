/*
 * A notice about a video from another user: uid, avatar, name, date, cover and video id.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class GoodNotice {
    private long uid;
    private String headPic;
    private String nickName;
    private String createDate;
    private String videoCoverUrl;
    private long videoId;
}
