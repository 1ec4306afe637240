/*
 * Comment request body; parentId is a boxed Long, so it can be left null.
 */
package com.torrono.cyapp.dto;

import lombok.Data;

@Data
public class CommentDto {
    private long videoId;
    private String comment;
    // 回复的评论
    private Long parentId;
}
