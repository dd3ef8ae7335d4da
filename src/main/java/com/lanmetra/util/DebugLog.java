package com.lanmetra.util;

import android.util.Log;

/**
 * Debug messages
 */
public final class DebugLog
{
	//region Public Methods
	public static void debug(String tag, String message)
	{
		// Logged at debug level under the caller's own tag.
		Log.d(tag, message);
	}
	//endregion
}
