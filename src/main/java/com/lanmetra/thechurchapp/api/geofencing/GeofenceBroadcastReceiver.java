package com.lanmetra.thechurchapp.api.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

/**
 * Receives the geofencing client's transitions and hands them to GeofenceIntentService.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    /** Job id of GeofenceIntentService's work; unique among the app's jobs. */
    static final int JOB_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every enqueue to GeofenceIntentService must use the same JOB_ID. The work runs after
        // onReceive returns.
        JobIntentService.enqueueWork(context, GeofenceIntentService.class, JOB_ID, intent);
    }
}
