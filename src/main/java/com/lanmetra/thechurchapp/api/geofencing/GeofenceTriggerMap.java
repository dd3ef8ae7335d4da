package com.lanmetra.thechurchapp.api.geofencing;

import com.google.android.gms.location.Geofence;
import com.lanmetra.util.TriggerActionManager;

import java.util.HashMap;

class GeofenceTriggerMap extends HashMap<String, Object> {
    final Geofence trigger;
    final GeofenceIntentService service;

    GeofenceTriggerMap(GeofenceIntentService outerService, Geofence trigger2) {
        this.service = outerService;
        this.trigger = trigger2;
        put("trigger_id", trigger2.getRequestId());
        put("notification_id", TriggerActionManager.getInstance().getPendingActionIdForPendingTrigger(trigger2.getRequestId()));
    }
}
