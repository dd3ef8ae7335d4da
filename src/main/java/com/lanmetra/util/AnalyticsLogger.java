package com.lanmetra.util;

import android.util.Log;

import java.util.Map;

/**
 * Records analytics events in the log
 */
public final class AnalyticsLogger
{
	//region Fields
	public static final AnalyticsLogger instance = new AnalyticsLogger();
	private static final String TAG = "AnalyticsLogger";
	//endregion

	//region Public Methods
	public void logEvent(String name, Map<String, Object> params)
	{
		// params print through Map.toString, so null params log as "null".
		Log.i(TAG, name + " " + params);
	}
	//endregion
}
