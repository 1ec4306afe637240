/*
 * Request body describing an uploaded video: ids, texts, frame, cover and video URLs, duration,
 * originality and comma-separated goods ids.
 */
package com.torrono.cyapp.dto;

import lombok.Data;

@Data
public class UploadVideoDto {
    private Long id;
    private String aliVideoId;
    private String title;
    private String desc;
    private String firstFrameUrl;
    private String videoCoverUrl;
    private String videoUrl;
    private Long duration;
    // 2 原创
    private Integer original;
    // "3,7,9"
    private String goodsIds;
}
