package com.lanmetra.util;

import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;

/**
 * Null-safe checks and reads of strings, collections and JSON values
 */
public final class ValueChecks
{
	//region Public Methods
	public static boolean isNotEmpty(String value)
	{
		// Null and "" count as empty; white space counts as content, unlike hasText.
		return (value != null) && !value.isEmpty();
	}

	/**
	 * True when the value holds something other than white space
	 */
	public static boolean hasText(String value)
	{
		return (value != null) && !value.trim().isEmpty();
	}

	public static boolean hasItems(Collection<?> items)
	{
		return (items != null) && !items.isEmpty();
	}

	/**
	 * The text of the given key, or null when the key is absent or holds JSON null
	 */
	public static String getString(JsonObject object, String key)
	{
		JsonElement element = object.get(key);
		// The object must not be null. A JSON number or boolean comes back as its text.
		return ((element == null) || element.isJsonNull()) ? null : element.getAsString();
	}

	/**
	 * Parses the value as a URI; logs under the tag and returns null when it is null or not a URI
	 */
	public static Uri parseUri(String tag, String value)
	{
		// Null is logged and returned as null without throwing, like a malformed value.
		if (value == null)
		{
			Log.w(tag, "No URI to parse");
			return null;
		}
		try
		{
			// Uri.parse accepts anything, so the syntax is checked first
			new URI(value);
			return Uri.parse(value);
		}
		catch (URISyntaxException e)
		{
			// The whole value is logged along with the parse error.
			Log.w(tag, "Cannot parse URI: " + value, e);
			return null;
		}
	}
	//endregion
}
