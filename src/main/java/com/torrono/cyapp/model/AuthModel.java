/*
 * Answer of an auth check: a status code string and a token.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class AuthModel {
    // "1" 已认证, "660" 需实名, "-100" 不可开播
    private String code;
    private String token;
}
