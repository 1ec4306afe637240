package com.torrono.cyapp.model;

import lombok.Data;

/**
 * The roomInfo JSON of a live room.
 */
@Data
public class RoomInfoModel {
    private String title;
    private String frontcover;
}
