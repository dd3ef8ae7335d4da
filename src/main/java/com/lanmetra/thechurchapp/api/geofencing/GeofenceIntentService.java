/*
 * Handles geofence transition intents as background work. An event with an error is logged and
 * reported as "geofence_error", and nothing else runs. Otherwise each triggering geofence is
 * reported as "geofence_triggered", and its request id is then passed to TriggerActionManager to
 * run its trigger.
 */
package com.lanmetra.thechurchapp.api.geofencing;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.lanmetra.util.AnalyticsLogger;
import com.lanmetra.util.TriggerActionManager;

public class GeofenceIntentService extends JobIntentService {
    private static final String TAG = "GeofenceService";

    @Override
    protected void onHandleWork(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        Log.d(TAG, String.format("%s started", TAG));
        // The error check comes first, so on error the list of triggering geofences is never read.
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            AnalyticsLogger.instance.logEvent("geofence_error", new GeofenceErrorMap(this, errorMessage));
            return;
        }
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            // The payload is built before executeTrigger, so its notification_id is looked up
            // while the trigger is still pending.
            AnalyticsLogger.instance.logEvent("geofence_triggered", new GeofenceTriggerMap(this, geofence));
            Log.d(TAG, String.format("%s executing trigger", TAG));
            TriggerActionManager.getInstance().executeTrigger(geofence.getRequestId());
        }
    }
}
