package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class RequestBackModel {
    // 1 成功, 0 失败, -1 已存在 / 已取消
    private int status;
}
