package com.lanmetra.thechurchapp.handlers.common;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An action that takes the user somewhere in the app. Subclasses override
 * navigate(Context, int, int).
 */
public class NavigationHandler extends ScheduledActionHandler
{
	private static final String TAG = "NavigationHandler";

	/** Handlers from a campaign link that arrived while no activity was showing. */
	private static final List<NavigationHandler> queuedSapHandlers = new ArrayList<>();

	public static void navigate(NavigationHandler handler, Context context)
	{
		// A null context falls back to the application context.
		handler.navigate((context != null) ? context : TheChurchApp.getAppContext());
	}

	/**
	 * Handlers from Base64 text holding a JSON array of handlers; handlers of unknown kinds are
	 * left out, and unreadable text gives an empty list.
	 */
	public static List<NavigationHandler> getSapHandlersFromBase64String(String base64String)
	{
		List<NavigationHandler> handlers = new ArrayList<>();
		if(base64String == null)
		{
			return handlers;
		}

		String json;
		try
		{
			// decode throws IllegalArgumentException on malformed Base64, which gives the empty
			// list below.
			json = new String(Base64.decode(base64String, Base64.DEFAULT), StandardCharsets.UTF_8);
		}
		catch(IllegalArgumentException e)
		{
			Log.w(TAG, "Campaign content is not Base64: " + base64String, e);
			return handlers;
		}

		// readHandlers gives null when the JSON can't be read; null entries are dropped in the
		// loop.
		List<NavigationHandler> readHandlers = readHandlers(json, new TypeToken<List<NavigationHandler>>(){});
		if(readHandlers != null)
		{
			for(NavigationHandler handler : readHandlers)
			{
				if(handler != null)
				{
					handlers.add(handler);
				}
			}
		}
		return handlers;
	}

	/**
	 * Navigates the handlers on the current activity, or keeps them until the next activity
	 * resumes.
	 */
	public static void queueSapHandlers(List<NavigationHandler> handlers)
	{
		// With an activity showing, the handlers navigate right away, on the calling thread.
		Activity activity = TheChurchApp.getCurrentActivity();
		if(activity != null)
		{
			for(NavigationHandler handler : handlers)
			{
				navigate(handler, activity);
			}
			return;
		}

		// The queue can be filled and drained from different threads, so every access holds its
		// lock.
		synchronized(queuedSapHandlers)
		{
			queuedSapHandlers.addAll(handlers);
		}
	}

	/**
	 * Navigates the kept handlers on the activity and forgets them.
	 */
	public static void navigateQueuedSapHandlers(Activity activity)
	{
		List<NavigationHandler> handlers;
		synchronized(queuedSapHandlers)
		{
			// Copy and clear under the lock, then navigate outside it. Each handler then runs once
			// even if two activities resume together, and no navigation holds the lock.
			handlers = new ArrayList<>(queuedSapHandlers);
			queuedSapHandlers.clear();
		}

		for(NavigationHandler handler : handlers)
		{
			navigate(handler, activity);
		}
	}

	public void navigate(Context context)
	{
		// 0 and 0 as request and result codes for a navigation that doesn't come from an activity
		// result.
		navigate(context, 0, 0);
	}

	/**
	 * Where the handler takes the user; this base handler goes nowhere.
	 */
	public void navigate(Context context, int requestCode, int resultCode)
	{
		// Only logs; nothing is shown to the user.
		Log.w(TAG, String.format("%s has no navigation", getClass().getSimpleName()));
	}
}
