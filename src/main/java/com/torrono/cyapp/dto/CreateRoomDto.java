/*
 * Request body for creating a live room: title, expireTime and input size.
 */
package com.torrono.cyapp.dto;

import lombok.Data;

@Data
public class CreateRoomDto {
    private String title;
    private int expireTime;
    private int inputWidth;
    private int inputHeight;
}
