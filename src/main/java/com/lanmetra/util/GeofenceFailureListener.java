package com.lanmetra.util;

import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.HashMap;

/**
 * Logs that the geofencing client refused a geofence. The trigger stays registered with the
 * manager, so the next refresh asks again.
 */
final class GeofenceFailureListener implements OnFailureListener
{
	/**
	 * Shares the manager's tag so geofence logs group together.
	 */
	private static final String TAG = "TriggerActionManager";

	final TriggerActionManager manager;

	GeofenceFailureListener(TriggerActionManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onFailure(Exception exception)
	{
		// ApiException gives a readable status name; other exceptions give their message, which
		// may be null.
		String errorDescription = (exception instanceof ApiException)?GeofenceStatusCodes.getStatusCodeString(((ApiException)exception).getStatusCode()):exception.getMessage();
		Log.e(TAG, "Adding geofence failed: " + errorDescription, exception);

		HashMap<String, Object> event = new HashMap<>();
		// No notification_id, since this listener is not tied to one action.
		event.put("error_description", errorDescription);
		AnalyticsLogger.instance.logEvent("geofence_error", event);
	}
}
