/*
 * Pairs a video's local file path with its title; Lombok's @Data adds the accessors.
 */
package com.torrono.cyapp.model.video;

import lombok.Data;

@Data
public class LocalVideo {
    private String localPath;
    private String title;
}
