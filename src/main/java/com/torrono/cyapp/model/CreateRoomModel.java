/*
 * Create-room answer holding only a string code.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class CreateRoomModel {
    // "660": 需实名
    private String code;
}
