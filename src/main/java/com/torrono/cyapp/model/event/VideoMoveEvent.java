package com.torrono.cyapp.model.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A video gone from the lists (deleted); -1 when the app comes back and lists may refresh.
 */
@Data
@AllArgsConstructor
public class VideoMoveEvent {
    private long videoId;
}
