package com.lanmetra.util;

import com.lanmetra.thechurchapp.TheChurchApp;

/**
 * Whether location-based features can be offered.
 */
public final class LocationSupport
{
	/**
	 * The app supports geo triggers and the device can give a location.
	 */
	public static boolean isEnabledFor(ApplicationInstance applicationInstance)
	{
		// Geo trigger support is checked first, so the device is only asked when the app supports
		// them.
		return applicationInstance.supportsGeoTriggers() && DeviceUtils.isLocationAvailable(TheChurchApp.getAppContext());
	}

	private LocationSupport()
	{
	}
}
