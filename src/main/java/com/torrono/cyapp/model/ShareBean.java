/*
 * A triple of icon resource, text and background resource.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class ShareBean {
    private int iconRes;
    private String text;
    private int bgRes;
}
