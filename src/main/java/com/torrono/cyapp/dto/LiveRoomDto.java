/*
 * Request body that carries only a live room's id.
 */
package com.torrono.cyapp.dto;

import lombok.Data;

@Data
public class LiveRoomDto {
    // 直播间
    private String roomId;
}
