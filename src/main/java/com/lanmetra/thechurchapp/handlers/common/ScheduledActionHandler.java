package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lanmetra.thechurchapp.dataObjects.TriggerData;

import java.util.List;

/**
 * An action that runs when one of its triggers fires. Its JSON names the subclass with the
 * "handler" key (see ActionTypeAdapters).
 */
public class ScheduledActionHandler
{
	private static final String TAG = "ScheduledActionHandler";

	/**
	 * Read and written under the JSON key "id".
	 */
	@Expose
	@SerializedName("id")
	public String identifier;

	@Expose
	public List<TriggerData> triggers;

	/** The feed the action came from. */
	@Expose
	private Uri feedUri;

	public void setFeedUri(Uri feedUri)
	{
		this.feedUri = feedUri;
	}

	/**
	 * Reads and writes handlers and their triggers as their own subclasses; only @Expose fields
	 * take part.
	 */
	public GsonBuilder createGsonBuilder()
	{
		// Only writing (toJson) goes through this method; readHandlers always uses the static
		// builder.
		return createHandlerGsonBuilder();
	}

	static GsonBuilder createHandlerGsonBuilder()
	{
		// Fields without @Expose are neither written nor read. Gson tries the factory registered
		// last first, so the order matters if two factories claim the same type.
		return new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapterFactory(CommonTypeAdapters.FACTORY)
				.registerTypeAdapterFactory(TriggerTypeAdapters.TRIGGER_FACTORY)
				.registerTypeAdapterFactory(ActionTypeAdapters.FACTORY)
				.registerTypeAdapterFactory(ExtraTypeAdapters.FACTORY);
	}

	/**
	 * This handler as a JSON object that CreateHandler reads back (inside an array) as the same
	 * subclass.
	 */
	public String toJson()
	{
		return createGsonBuilder().create().toJson(this);
	}

	/**
	 * The first handler of a JSON array, as its own subclass; null when the array is empty, its
	 * first handler is unknown, or the text is not such an array.
	 */
	public static ScheduledActionHandler CreateHandler(String jsonArray)
	{
		// The anonymous TypeToken subclass keeps the generic List element type for Gson.
		List<ScheduledActionHandler> handlers = readHandlers(jsonArray, new TypeToken<List<ScheduledActionHandler>>(){});
		return (handlers != null && !handlers.isEmpty()) ? handlers.get(0) : null;
	}

	static <T extends ScheduledActionHandler> List<T> readHandlers(String jsonArray, TypeToken<List<T>> listType)
	{
		try
		{
			// Gson returns null for empty text, so callers must check for null as well as for an
			// empty list.
			return createHandlerGsonBuilder().create().fromJson(jsonArray, listType);
		}
		catch(JsonParseException | IllegalStateException e)
		{
			Log.w(TAG, "Cannot read handlers: " + jsonArray, e);
			return null;
		}
	}
}
