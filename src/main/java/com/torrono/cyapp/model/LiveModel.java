/*
 * Serializable live room entry: ids, title, cover, playUrl, audience, like and popularity counts,
 * with the anchor as a LiveUser, which is Serializable too.
 */
package com.torrono.cyapp.model;

import com.torrono.cyapp.model.live.LiveUser;
import java.io.Serializable;
import lombok.Data;

@Data
public class LiveModel implements Serializable {
    private String roomID;
    private String userId;
    private String title;
    private String coverUrl;
    private String playUrl;
    private int audienceCount;
    private int likeCount;
    // 人气
    private int popNum;
    // 主播
    private LiveUser user;
}
