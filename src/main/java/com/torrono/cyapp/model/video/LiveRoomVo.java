/*
 * Holds one live room id; Lombok's @Data supplies the accessors and equality.
 */
package com.torrono.cyapp.model.video;

import lombok.Data;

@Data
public class LiveRoomVo {
    private String roomId;
}
