/*
 * Update-check answer: an upd flag and the package url.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class VersionModel {
    // 1: 有新版本
    private int upd;
    // 安装包地址
    private String url;
}
