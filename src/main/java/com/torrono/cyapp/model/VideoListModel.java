/*
 * Wrapper for a videoList answer, an ArrayList of VideoModel.
 */
package com.torrono.cyapp.model;

import java.util.ArrayList;
import lombok.Data;

@Data
public class VideoListModel {
    private ArrayList<VideoModel> videoList;
}
