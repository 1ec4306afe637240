/*
 * Event carrying the parameters of an opening link as a map.
 */
package com.torrono.cyapp.model.event;

import java.util.Map;
import lombok.Data;

@Data
public class UrlEvent {
    // launch, vid, id
    private Map<String, String> params;
}
