/*
 * Event whose int position picks where the main screen opens.
 */
package com.torrono.cyapp.model.event;

import lombok.Data;

@Data
public class ToMainEvent {
    // 0 首页, 1 我的
    private int position;
}
