/*
 * Request body binding a phone, checked by its SMS code, to a profile with location, avatar, name,
 * sex and unionId and wxOpenId.
 */
package com.torrono.cyapp.dto;

import lombok.Data;

@Data
public class BindWxPhoneDto {
    private String city;
    private String province;
    private String country;
    private String headImgUrl;
    private String nickName;
    private int sex;
    private String unionId;
    private String wxOpenId;
    private String phone;
    private String smsCode;
}
