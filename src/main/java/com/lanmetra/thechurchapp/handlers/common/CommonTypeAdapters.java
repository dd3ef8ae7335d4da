/*
 * A Gson factory that hands out two shared, stateless adapters: one for exactly Date, and one for
 * Uri and its subclasses. Both write null as JSON null and read a JSON null back as null.
 * Otherwise dates go through DateFormats and URIs through their string form.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.util.ValueChecks;
import com.lanmetra.util.b.DateFormatException;
import com.lanmetra.util.b.DateFormats;

import java.io.IOException;
import java.util.Date;

/**
 * Adapters for the non-model values of handlers and triggers: dates as ISO 8601 text and URIs
 * as their string form.
 */
public final class CommonTypeAdapters
{
	private static final String TAG = "CommonTypeAdapters";

	public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
	{
		@Override
		@SuppressWarnings("unchecked")
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
		{
			// The match is exact, so a Date subclass such as java.sql.Timestamp is not handled
			// here. Uri is matched with isAssignableFrom because Uri is abstract and the values
			// are its concrete subclasses.
			if(type.getRawType() == Date.class)
			{
				return (TypeAdapter<T>)DATE_ADAPTER;
			}
			if(Uri.class.isAssignableFrom(type.getRawType()))
			{
				return (TypeAdapter<T>)URI_ADAPTER;
			}
			return null;
		}
	};

	private static final TypeAdapter<Date> DATE_ADAPTER = new TypeAdapter<Date>()
	{
		@Override
		public void write(JsonWriter out, Date value) throws IOException
		{
			if(value == null)
			{
				out.nullValue();
			}
			else
			{
				out.value(DateFormats.format(value));
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException
		{
			// The null token has to be consumed with nextNull; without that the reader would still
			// be on it when the next value is read.
			if(in.peek() == JsonToken.NULL)
			{
				in.nextNull();
				return null;
			}
			try
			{
				return DateFormats.parse(in.nextString());
			}
			catch(DateFormatException e)
			{
				// Wrapping the error as JsonSyntaxException lets Gson's callers catch a bad date
				// like any other malformed JSON, with the original error kept as the cause.
				throw new JsonSyntaxException(e.getMessage(), e);
			}
		}
	};

	private static final TypeAdapter<Uri> URI_ADAPTER = new TypeAdapter<Uri>()
	{
		@Override
		public void write(JsonWriter out, Uri value) throws IOException
		{
			if(value == null)
			{
				out.nullValue();
			}
			else
			{
				out.value(value.toString());
			}
		}

		@Override
		public Uri read(JsonReader in) throws IOException
		{
			if(in.peek() == JsonToken.NULL)
			{
				in.nextNull();
				return null;
			}
			// An unparsable URI is logged and read as null.
			return ValueChecks.parseUri(TAG, in.nextString());
		}
	};

	private CommonTypeAdapters()
	{
	}
}
