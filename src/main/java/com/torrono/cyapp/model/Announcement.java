/*
 * Serializable announcement record with Lombok accessors; content and createTime are kept as raw
 * strings and never parsed here.
 */
package com.torrono.cyapp.model;

import java.io.Serializable;
import lombok.Data;

@Data
public class Announcement implements Serializable {
    private int id;
    private String title;
    private String subTitle;
    // HTML
    private String content;
    // yyyy-MM-dd HH:mm:ss
    private String createTime;
    private int alId;
}
