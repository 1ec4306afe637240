/*
 * Empty event, posted and matched only by its class.
 */
package com.torrono.cyapp.model.event;

import lombok.Data;

@Data
public class GoodAddEvent {
}
