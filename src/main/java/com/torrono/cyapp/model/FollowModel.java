/*
 * Serializable, with videoList declared as an ArrayList of Serializable VideoModel, so the whole
 * model serializes together with its videos.
 */
package com.torrono.cyapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import lombok.Data;

/**
 * A followed user with his latest videos.
 */
@Data
public class FollowModel implements Serializable {
    private long id;
    private String headPic;
    private String nickName;
    private int videoCount;
    private int fansCount;
    private ArrayList<VideoModel> videoList;
}
