package com.torrono.cyapp.model.live;

import java.io.Serializable;
import lombok.Data;

/**
 * The anchor of a live room (the room's first pusher), carried inside LiveModel.
 */
@Data
public class LiveUser implements Serializable {
    // live user id: LiveUseridUtils.genId() + account id
    private String id;
    private String username;
    private String nickName;
    // avatar url
    private String profile;
}
