package com.torrono.cyapp.dto;

import lombok.Data;

@Data
public class LoginDto {
    // 手机号
    private String username;
    // 短信验证码
    private String smsCode;
    // 密码 (密码登录)
    private String password;
}
