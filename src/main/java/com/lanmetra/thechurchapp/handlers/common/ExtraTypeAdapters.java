package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.thechurchapp.dataObjects.TriggerData;

import java.io.IOException;

/**
 * Writes handlers and triggers as their runtime class, with the discriminator ("handler" or
 * "type") that ActionTypeAdapters and TriggerTypeAdapters read them back by. Reading is left to
 * the next adapter for the type.
 */
public final class ExtraTypeAdapters
{
	public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
	{
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
		{
			Class<?> rawType = type.getRawType();
			// Subclasses match too, so every handler and trigger class gets this adapter, not only
			// the base types.
			if(!ScheduledActionHandler.class.isAssignableFrom(rawType) && !TriggerData.class.isAssignableFrom(rawType))
			{
				return null;
			}
			// The delegate is the next adapter for the declared type, and reading is left entirely
			// to it.
			return new DiscriminatedAdapter<>(gson, this, gson.getDelegateAdapter(this, type));
		}
	};

	private static final class DiscriminatedAdapter<T> extends TypeAdapter<T>
	{
		private final Gson gson;
		private final TypeAdapterFactory factory;
		private final TypeAdapter<T> readDelegate;

		DiscriminatedAdapter(Gson gson, TypeAdapterFactory factory, TypeAdapter<T> readDelegate)
		{
			this.gson = gson;
			this.factory = factory;
			this.readDelegate = readDelegate;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void write(JsonWriter out, T value) throws IOException
		{
			if(value == null)
			{
				out.nullValue();
				return;
			}
			// The runtime class's own adapter writes the subclass fields.
			TypeAdapter<T> delegate = (TypeAdapter<T>)gson.getDelegateAdapter(factory, TypeToken.get(value.getClass()));
			// getAsJsonObject throws if a handler or trigger adapter writes something other than
			// an object.
			JsonObject tree = delegate.toJsonTree(value).getAsJsonObject();

			String key;
			String name;
			// Anything that is not a handler is taken as a trigger, the only other kind the
			// factory accepts.
			if(value instanceof ScheduledActionHandler)
			{
				key = ActionTypeAdapters.KEY_HANDLER;
				name = ActionTypeAdapters.handlerNameOf(value.getClass());
			}
			else
			{
				key = TriggerTypeAdapters.KEY_TYPE;
				name = TriggerTypeAdapters.typeOf(value.getClass());
			}
			// A tree writer keeps null fields, so an unset discriminator is there as JSON null.
			if(name != null && (!tree.has(key) || tree.get(key).isJsonNull()))
			{
				tree.addProperty(key, name);
			}
			// The tree goes out in one piece only after the key has been added.
			gson.getAdapter(JsonElement.class).write(out, tree);
		}

		@Override
		public T read(JsonReader in) throws IOException
		{
			return readDelegate.read(in);
		}
	}

	private ExtraTypeAdapters()
	{
	}
}
