/*
 * Answer carrying a single token string.
 */
package com.torrono.cyapp.model.user;

import lombok.Data;

@Data
public class UserToken {
    private String token;
}
