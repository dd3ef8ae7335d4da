package com.lanmetra.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.GeofenceTriggerData;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;

/**
 * Gets the device's current location once and runs the trigger's dwell check with it on the main
 * thread. With no location to be had the check stays pending for the next refresh.
 */
final class LocationResolveCallback implements Runnable
{
	private static final String TAG = "LocationResolveCallback";

	final TriggerActionManager manager;
	final ScheduledActionHandler actionHandler;
	final GeofenceTriggerData triggerData;

	LocationResolveCallback(TriggerActionManager manager, ScheduledActionHandler actionHandler, GeofenceTriggerData triggerData)
	{
		this.manager = manager;
		this.actionHandler = actionHandler;
		this.triggerData = triggerData;
	}

	@Override
	public void run()
	{
		// Both paths end in onLocationResolved on the main thread, so the manager is only called
		// from there.
		Context context = TheChurchApp.getAppContext();
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			// A recent fix is given at once, otherwise the next one (or null on timeout).
			locationManager.getCurrentLocation(LocationManager.GPS_PROVIDER, null, ContextCompat.getMainExecutor(context), this::onLocationResolved);
		}
		else
		{
			// Before API 30 there is no one-shot request, so the last cached GPS fix is used as it
			// is. It may be old, or null when none was ever taken.
			final Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			new Handler(Looper.getMainLooper()).post(() -> onLocationResolved(lastKnownLocation));
		}
	}

	/**
	 * A null location (no fix, or a timeout on API 30+) is only logged; nothing here asks again.
	 */
	private void onLocationResolved(Location location)
	{
		if(location == null)
		{
			Log.w(TAG, String.format("No current location for trigger %s of action %s", triggerData.identifier, actionHandler.identifier));
			return;
		}
		manager.executeTriggerBasedOnCurrentLocation(triggerData, location);
	}
}
