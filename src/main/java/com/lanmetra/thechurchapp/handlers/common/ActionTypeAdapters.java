/*
 * A Gson factory that answers only for the two base handler types. Reading first buffers the value
 * as a JsonElement tree. It then looks up the "handler" string in a fixed name-to-class table and
 * checks that the class fits the requested base type. Finally it reads the tree with the next
 * adapter for that class, which skips this factory. Writing uses the value's runtime class so that
 * subclass fields are written too. handlerNameOf is the reverse lookup that ExtraTypeAdapters
 * uses.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;
import com.lanmetra.thechurchapp.handlers.locationSettings.LocationSettingsHandler;
import com.lanmetra.thechurchapp.handlers.user.AppUserHandler;
import com.lanmetra.util.ValueChecks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a ScheduledActionHandler (or NavigationHandler) as the subclass its "handler" names. An
 * unknown handler is read as null, since there is nothing to run it with.
 */
public final class ActionTypeAdapters
{
	private static final String TAG = "ActionTypeAdapters";
	static final String KEY_HANDLER = "handler";

	/**
	 * Keys are unique as map keys. If one class were listed under two names, handlerNameOf would
	 * return whichever entry HashMap iteration reaches first.
	 */
	private static final Map<String, Class<? extends ScheduledActionHandler>> HANDLER_TYPES = new HashMap<>();
	static
	{
		HANDLER_TYPES.put("app", AppHandler.class);
		HANDLER_TYPES.put("chat", ChatHandler.class);
		HANDLER_TYPES.put("appUser", AppUserHandler.class);
		HANDLER_TYPES.put("locationSettings", LocationSettingsHandler.class);
	}

	public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
	{
		@Override
		@SuppressWarnings("unchecked")
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
		{
			// Only the base types name their subclass in the JSON; a subclass reads as itself.
			Class<?> rawType = type.getRawType();
			// Returning null makes Gson try the next factory, so every other type, subclasses
			// included, gets its usual adapter.
			if(rawType != ScheduledActionHandler.class && rawType != NavigationHandler.class)
			{
				return null;
			}
			return (TypeAdapter<T>)new ActionAdapter(gson, this, (Class<? extends ScheduledActionHandler>)rawType);
		}
	};

	/**
	 * The "handler" value of a handler class, or null for a class with none.
	 */
	static String handlerNameOf(Class<?> handlerClass)
	{
		// A linear scan of the four entries; a class that is not in the table gives null, and the
		// writer then adds no discriminator.
		for(Map.Entry<String, Class<? extends ScheduledActionHandler>> entry : HANDLER_TYPES.entrySet())
		{
			if(entry.getValue() == handlerClass)
			{
				return entry.getKey();
			}
		}
		return null;
	}

	private static final class ActionAdapter extends TypeAdapter<ScheduledActionHandler>
	{
		private final Gson gson;
		private final TypeAdapterFactory factory;
		private final Class<? extends ScheduledActionHandler> baseType;

		ActionAdapter(Gson gson, TypeAdapterFactory factory, Class<? extends ScheduledActionHandler> baseType)
		{
			this.gson = gson;
			this.factory = factory;
			this.baseType = baseType;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void write(JsonWriter out, ScheduledActionHandler value) throws IOException
		{
			if(value == null)
			{
				out.nullValue();
				return;
			}
			// Asking for a delegate with this factory skips it, so Gson picks the next adapter for
			// the runtime class and does not recurse into this one.
			TypeAdapter<ScheduledActionHandler> delegate = (TypeAdapter<ScheduledActionHandler>)gson.getDelegateAdapter(factory, TypeToken.get(value.getClass()));
			delegate.write(out, value);
		}

		@Override
		public ScheduledActionHandler read(JsonReader in) throws IOException
		{
			// The whole value is read into a tree first because the "handler" key may come after
			// other fields, and a stream reader cannot go back.
			JsonElement element = gson.getAdapter(JsonElement.class).read(in);
			if(element == null || element.isJsonNull())
			{
				return null;
			}
			// A value that is not a JSON object, such as a string or an array, makes
			// getAsJsonObject throw IllegalStateException.
			String handlerName = ValueChecks.getString(element.getAsJsonObject(), KEY_HANDLER);
			Class<? extends ScheduledActionHandler> handlerClass = HANDLER_TYPES.get(handlerName);
			// The subtype check stops a NavigationHandler field from getting a class outside that
			// type. For example, reading {"handler":"chat"} as NavigationHandler passes because
			// ChatHandler extends NavigationHandler.
			if(handlerClass == null || !baseType.isAssignableFrom(handlerClass))
			{
				Log.w(TAG, String.format("No %s for handler \"%s\"", baseType.getSimpleName(), handlerName));
				return null;
			}
			// fromJsonTree reads the buffered tree with the subclass's own adapter, again skipping
			// this factory so the read does not loop.
			return gson.getDelegateAdapter(factory, TypeToken.get(handlerClass)).fromJsonTree(element);
		}
	}

	private ActionTypeAdapters()
	{
	}
}
