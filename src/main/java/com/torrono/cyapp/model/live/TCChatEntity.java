package com.torrono.cyapp.model.live;

import lombok.Data;

/**
 * One row of the room chat. Types: 0 text, 1 join / like, 2 quit, 4 notice.
 */
@Data
public class TCChatEntity {
    private String senderName;
    private String content;
    private int type;
}
