package com.lanmetra.util;

import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;

import java.util.HashMap;

/**
 * The "geofence_error" event for an action whose geofence cannot be added because fine location
 * is not granted.
 */
final class GeofenceErrorEvent extends HashMap<String, Object>
{
	final TriggerActionManager manager;
	final ScheduledActionHandler actionHandler;

	GeofenceErrorEvent(TriggerActionManager manager, ScheduledActionHandler actionHandler)
	{
		this.manager = manager;
		this.actionHandler = actionHandler;
		// The description is fixed; this event covers only the missing-permission case.
		put("error_description", "Location permission not granted");
		// The identifier may be null; HashMap accepts null values.
		put("notification_id", actionHandler.identifier);
	}
}
