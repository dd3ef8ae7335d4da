package com.lanmetra.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the answers of cached downloads in memory, by method and URL, with their ETags. A
 * redirected URL is an alias of the URL it was redirected to, where its answer is kept.
 */
public final class DownloadCache
{
	//region Fields
	public static final DownloadCache instance = new DownloadCache();
	/**
	 * All three maps are guarded by this object's lock.
	 */
	private final Map<String, byte[]> data = new HashMap<>();
	private final Map<String, String> etags = new HashMap<>();
	private final Map<String, String> redirects = new HashMap<>();
	//endregion

	//region Public Methods
	public synchronized byte[] getData(String url, String method)
	{
		return data.get(key(url, method));
	}

	public synchronized String getEtag(String url, String method)
	{
		return etags.get(key(url, method));
	}

	/**
	 * Stores an answer and the ETag among its headers, replacing what was stored for the URL
	 */
	public synchronized void put(String url, String method, byte[] body, Map<String, String> headers)
	{
		String key = key(url, method);
		// The key follows redirects, so storing under a redirected URL replaces the answer of its
		// target.
		data.put(key, body);
		// The old ETag goes first so a stale tag is never paired with the new body.
		etags.remove(key);
		if (headers != null)
		{
			for (Map.Entry<String, String> header : headers.entrySet())
			{
				// Servers differ in how they spell the header name
				if ("ETag".equalsIgnoreCase(header.getKey()))
					etags.put(key, header.getValue());
			}
		}
	}

	public synchronized void putRedirect(String url, String redirectUrl)
	{
		// Redirects are kept per URL and apply to every method.
		redirects.put(url, redirectUrl);
	}
	//endregion

	//region Private Methods
	private String key(String url, String method)
	{
		// Follows the recorded redirects to the URL that answered, stopping at a loop
		String target = url;
		// Hops are capped at the number of redirects. With a→b and b→a (2 entries), starting at a
		// gives b, then a, then stops at a.
		for (int hops = 0; redirects.containsKey(target) && hops < redirects.size(); hops++)
			target = redirects.get(target);

		// An unset method is a GET
		return ((method != null) ? method : "GET") + " " + target;
	}
	//endregion
}
