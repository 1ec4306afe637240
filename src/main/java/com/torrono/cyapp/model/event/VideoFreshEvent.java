package com.torrono.cyapp.model.event;

import com.torrono.cyapp.model.VideoModel;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A video whose counts changed in the player: lists replace their item with the same id.
 */
@Data
@AllArgsConstructor
public class VideoFreshEvent {
    private VideoModel videoModel;
}
