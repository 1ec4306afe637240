/*
 * Serializable profile with lowercase field names such as openid, unionid and headimgurl, so the
 * whole object can be put into an Intent extra.
 */
package com.torrono.cyapp.entity;

import java.io.Serializable;
import lombok.Data;

@Data
public class WxInfo implements Serializable {
    private String openid;
    private String unionid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
}
