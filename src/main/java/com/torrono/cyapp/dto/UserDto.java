/*
 * Holds a user's profile as plain fields: region codes, avatar, birthday text, nickname,
 * signature, sex, comment and recommendation flags, and identifiers from several login channels.
 * It has no logic of its own.
 */
package com.torrono.cyapp.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@EqualsAndHashCode
@Builder
@ToString
@AllArgsConstructor
@Data
public class UserDto  {

    // 省code
    private String provincesCode;
    // 市code
    private String cityCode;
    // 地区code
    private String areaCode;
    // 用户头像
    private String headPic;
    // 出生日期
    private String birthday;
    // 昵称
    private String nickName;
    // 个性签名
    private String personalitySign;
    // 性别
    private Integer sex;
    // 是否允许评论,1为允许.2为不允许
    private Integer commentStatus;
    // 公众号的openid
    private String gzhOpenid;
    // qq的openid
    private String qqOpenid;
    // 是否开启推荐,1允许,2不允许
    private Integer recommendStatus;
    // 微信的UnionID
    private String unionid;
    // 微信开放平台的openid
    private String wxOpenid;
    // 小程序的openid
    private String xcxOpenid;


}
