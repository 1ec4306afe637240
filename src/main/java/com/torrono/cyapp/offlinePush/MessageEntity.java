package com.torrono.cyapp.offlinePush;

import java.io.Serializable;
import lombok.Data;

/**
 * The custom content of a pushed message.
 */
@Data
public class MessageEntity implements Serializable {
    // 1, 2 视频; 3 用户
    private int type;
    private long vid;
    private String uid;
}
