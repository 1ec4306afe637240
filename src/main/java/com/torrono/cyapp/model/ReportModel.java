/*
 * Report body: category, content and images, plus target fields for a room, a video or a user;
 * type tells which kind of target.
 */
package com.torrono.cyapp.model;

import java.util.List;
import lombok.Data;

@Data
public class ReportModel {
    private List<String> imagesList;
    private int categoryId;
    private String roomId;
    private int viewCount;
    private long videoId;
    // 1 直播间
    private int type;
    private long userId;
    private String content;
}
