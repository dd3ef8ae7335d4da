/*
 * Analytics payload for a geofencing error: a map holding one "error_description" entry, with the
 * description and the reporting service also kept in fields.
 */
package com.lanmetra.thechurchapp.api.geofencing;

import java.util.HashMap;

class GeofenceErrorMap extends HashMap<String, Object> {
    final String errorDescription;
    final GeofenceIntentService service;

    GeofenceErrorMap(GeofenceIntentService outerService, String description) {
        this.service = outerService;
        this.errorDescription = description;
        put("error_description", description);
    }
}
