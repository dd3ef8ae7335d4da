package com.lanmetra.util;

import com.lanmetra.util.c.HttpHeader;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for HttpURLConnection requests and the headers every request carries
 */
public final class HttpUtils
{
	//region Fields
	private static volatile List<HttpHeader> defaultHeaders = Collections.emptyList();
	//endregion

	//region Public Methods
	public static void applyHeaders(List<HttpHeader> headers, HttpURLConnection connection)
	{
		if (headers == null)
			return;

		for (HttpHeader header : headers)
		{
			// Must run before the connection connects. setRequestProperty replaces an earlier
			// header of the same name, so a later one wins.
			connection.setRequestProperty(header.getName(), header.getValue());
		}
	}

	/**
	 * True for client and server errors (4xx and 5xx)
	 */
	public static boolean isErrorStatus(int statusCode)
	{
		// E.g. 404 and 500 are errors; 304 is not.
		return statusCode >= 400;
	}

	/**
	 * Rebuilds the default headers from the device's current settings (the language may have changed)
	 */
	public static void refreshDefaultHeaders()
	{
		// toLanguageTag gives tags such as "en-US".
		defaultHeaders = Collections.singletonList(new HttpHeader("Accept-Language", Locale.getDefault().toLanguageTag()));
	}

	public static List<HttpHeader> getDefaultHeaders()
	{
		return defaultHeaders;
	}

	public static void closeConnection(HttpURLConnection connection)
	{
		if (connection != null)
			connection.disconnect();
	}
	//endregion
}
