/*
 * A goods type as a value and label pair.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class GoodType {
    private String value;
    private String label;
}
