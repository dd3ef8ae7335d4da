/*
 * Analytics payload for one triggered geofence. It maps "trigger_id" to the geofence request id
 * and "notification_id" to whatever pending action id TriggerActionManager returns for that id
 * when the map is built.
 */
package com.lanmetra.thechurchapp.api.geofencing;

import com.google.android.gms.location.Geofence;
import com.lanmetra.util.TriggerActionManager;

import java.util.HashMap;

class GeofenceTriggerMap extends HashMap<String, Object> {
    final Geofence trigger;
    final GeofenceIntentService service;

    GeofenceTriggerMap(GeofenceIntentService outerService, Geofence trigger) {
        this.service = outerService;
        this.trigger = trigger;
        put("trigger_id", trigger.getRequestId());
        put("notification_id", TriggerActionManager.getInstance().getPendingActionIdForPendingTrigger(trigger.getRequestId()));
    }
}
