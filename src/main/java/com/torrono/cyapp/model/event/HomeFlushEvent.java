package com.torrono.cyapp.model.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Asks the home lists to refresh: 2 the live list, 3 the follow feed's live header.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HomeFlushEvent {
    private int position;
}
