package com.lanmetra.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Toast;

public class DeviceUtils
{
	public static void showMessage(Context context, String message)
	{
		// Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Whether the device can give a location: location is switched on (API 28+), or a GPS or
	 * network provider is enabled.
	 */
	public static boolean isLocationAvailable(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getSystemService can return null when the service is unavailable.
		if(locationManager == null)
		{
			return false;
		}
		// isLocationEnabled exists only from API 28; older devices fall back to checking
		// providers.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			return locationManager.isLocationEnabled();
		}
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
