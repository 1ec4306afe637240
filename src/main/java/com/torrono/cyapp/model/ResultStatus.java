/*
 * An answer that carries a single int status.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class ResultStatus {
    // 1: 已关注 / 已点赞
    private int status;
}
