package com.torrono.cyapp.model;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * A short video as the server sends it.
 */
@Data
public class VideoModel implements Serializable {
    private long id;
    // 作者
    private long uid;
    private String nickName;
    private String headPic;
    private String title;
    private String desc;
    private String videoUrl;
    private String videoCoverUrl;
    private String firstFrameUrl;
    private String shareVideoUrl;
    private String createDate;
    private int goodCount;
    private int commentCount;
    private int shareCount;
    // >0: 我已点赞
    private int vid;
    // >0: 我已关注作者
    private int fid;
    // 列表来源: 1 作品, 2 喜欢, 3 转发
    private int flag;
    // 1 审核中, 2 通过, 3 未通过, -1 隐藏
    private int status;
    // 2 原创
    private int original;
    private int type;
    // 作者直播间
    private String roomId;
    private int agentShow;
    private List<ShowGood> videoGoodsList;
}
