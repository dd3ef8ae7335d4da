/*
 * Gson factory for fields declared as TriggerData. It reads each trigger as a JSON tree, picks the
 * subclass named by its "type" key from TRIGGER_TYPES, and hands the tree to that class's delegate
 * adapter. Writing uses the value's runtime class, so a subclass's own fields are written. typeOf
 * gives the reverse lookup from class to key.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.thechurchapp.dataObjects.GeofenceTriggerData;
import com.lanmetra.thechurchapp.dataObjects.TriggerData;
import com.lanmetra.util.ValueChecks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a TriggerData as the subclass its "type" names; an unknown type stays a plain
 * TriggerData, which never registers.
 */
public final class TriggerTypeAdapters
{
	static final String KEY_TYPE = "type";

	private static final Map<String, Class<? extends TriggerData>> TRIGGER_TYPES = new HashMap<>();
	static
	{
		TRIGGER_TYPES.put("geofence", GeofenceTriggerData.class);
	}

	public static final TypeAdapterFactory TRIGGER_FACTORY = new TypeAdapterFactory()
	{
		@Override
		@SuppressWarnings("unchecked")
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
		{
			// Only the exact TriggerData type is handled; a field declared as a subclass falls
			// through to Gson's other adapters.
			if(type.getRawType() != TriggerData.class)
			{
				return null;
			}
			// The adapter keeps this factory so getDelegateAdapter can skip it and not loop back
			// here.
			return (TypeAdapter<T>)new TriggerAdapter(gson, this);
		}
	};

	/**
	 * The "type" value of a trigger class, or null for a class with none.
	 */
	static String typeOf(Class<?> triggerClass)
	{
		// Linear search over the map, so GeofenceTriggerData.class gives "geofence".
		for(Map.Entry<String, Class<? extends TriggerData>> entry : TRIGGER_TYPES.entrySet())
		{
			if(entry.getValue() == triggerClass)
			{
				return entry.getKey();
			}
		}
		return null;
	}

	private static final class TriggerAdapter extends TypeAdapter<TriggerData>
	{
		private final Gson gson;
		private final TypeAdapterFactory factory;

		TriggerAdapter(Gson gson, TypeAdapterFactory factory)
		{
			this.gson = gson;
			this.factory = factory;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void write(JsonWriter out, TriggerData value) throws IOException
		{
			if(value == null)
			{
				out.nullValue();
				return;
			}
			// The delegate for the runtime class skips this factory, so a plain TriggerData does
			// not recurse into this write.
			TypeAdapter<TriggerData> delegate = (TypeAdapter<TriggerData>)gson.getDelegateAdapter(factory, TypeToken.get(value.getClass()));
			delegate.write(out, value);
		}

		@Override
		public TriggerData read(JsonReader in) throws IOException
		{
			// The whole value is read as a tree first so the type key can be checked before
			// choosing a class.
			JsonElement element = gson.getAdapter(JsonElement.class).read(in);
			if(element == null || element.isJsonNull())
			{
				return null;
			}
			// For {"type":"geofence",...} this gives GeofenceTriggerData; getAsJsonObject throws
			// IllegalStateException for a non-object element.
			Class<? extends TriggerData> triggerClass = TRIGGER_TYPES.get(ValueChecks.getString(element.getAsJsonObject(), KEY_TYPE));
			if(triggerClass == null)
			{
				triggerClass = TriggerData.class;
			}
			// The delegate decodes the tree that was already read, not the stream.
			return gson.getDelegateAdapter(factory, TypeToken.get(triggerClass)).fromJsonTree(element);
		}
	}

	private TriggerTypeAdapters()
	{
	}
}
