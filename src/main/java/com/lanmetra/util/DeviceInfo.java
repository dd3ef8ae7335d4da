/*
 * Reads the screen size from the app context's display metrics, so no Activity or window is
 * needed.
 */
package com.lanmetra.util;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.lanmetra.thechurchapp.TheChurchApp;

public class DeviceInfo
{
	/**
	 * The screen's width and height in pixels.
	 */
	public static Point getScreenSize()
	{
		DisplayMetrics metrics = TheChurchApp.getAppContext().getResources().getDisplayMetrics();
		// For example, metrics of 1080 by 1920 give Point(1080, 1920).
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}
}
