/*
 * A report category: numeric id and display name.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class ReportCategory {
    private int id;
    private String name;
}
