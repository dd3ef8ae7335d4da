/*
 * Logs a "geofence_registered" analytics event when the geofencing client accepts a geofence. The
 * event carries the action's identifier as notification_id.
 */
package com.lanmetra.util;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;

import java.util.HashMap;

/**
 * Logs that the geofencing client took an action's geofence.
 */
final class GeofenceSuccessListener implements OnSuccessListener<Void>
{
	final TriggerActionManager manager;
	final ScheduledActionHandler actionHandler;

	GeofenceSuccessListener(TriggerActionManager manager, ScheduledActionHandler actionHandler)
	{
		this.manager = manager;
		this.actionHandler = actionHandler;
	}

	@Override
	public void onSuccess(Void result)
	{
		// Each call builds a new map, so the event holds only this action's id.
		HashMap<String, Object> event = new HashMap<>();
		event.put("notification_id", actionHandler.identifier);
		AnalyticsLogger.instance.logEvent("geofence_registered", event);
	}
}
