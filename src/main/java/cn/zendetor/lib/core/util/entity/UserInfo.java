package cn.zendetor.lib.core.util.entity;

import lombok.Data;

/**
 * A user as the server sends it (userCenter, peopleCenter, follow and fan lists, searches); the
 * logged-in one is stored by AppPreference.setUser.
 */
@Data
public class UserInfo {
    private long id;
    private String token;
    // 手机号
    private String username;
    private String nickName;
    private String headPic;
    // 1 男, 2 女
    private int sex;
    private String birthday;
    private String personalitySign;
    private String provincesName;
    private String cityName;
    private String areaName;
    private int followCount;
    private int fansCount;
    private int goodCount;
    // >0: followed by me
    private int fid;
    private long followUid;
    private long uid;
    private String createTime;
    private String lrjNo;
    private String roomId;
    private String livePwd;
    // "1" / "2"
    private String isAgent;
    private int agentShow;
    private int commentFlag;
    private int privMsgFlag;
    private int recommendStatus;
    private String unionid;
    // 1: 已声明原创
    private int originalFlag;
}
