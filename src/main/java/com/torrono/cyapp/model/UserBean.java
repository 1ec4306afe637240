/*
 * Empty model; Lombok @Data adds only equals, hashCode and toString.
 */
package com.torrono.cyapp.model;

import lombok.Data;

@Data
public class UserBean {
}
