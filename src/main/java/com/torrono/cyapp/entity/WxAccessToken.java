/*
 * Holds an access_token and openid pair, with Lombok accessors.
 */
package com.torrono.cyapp.entity;

import lombok.Data;

@Data
public class WxAccessToken {
    private String access_token;
    private String openid;
}
