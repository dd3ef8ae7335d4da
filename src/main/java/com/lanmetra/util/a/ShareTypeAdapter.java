package com.lanmetra.util.a;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.util.ShareInfo;
import com.lanmetra.util.ValueChecks;

import java.io.IOException;

/**
 * Parses ShareInfo instances from JSON; writing is not supported
 */
public final class ShareTypeAdapter extends TypeAdapter<ShareInfo>
{
	//region Fields
	public static final TypeAdapterFactory FACTORY = new ShareTypeAdapterFactory();
	private final Gson gson;
	private final TypeToken<?> typeToken;
	//endregion

	//region Ctor
	public ShareTypeAdapter(Gson gson, TypeToken<?> typeToken)
	{
		this.gson = gson;
		this.typeToken = typeToken;
	}
	//endregion

	//region TypeAdapter<ShareInfo> Implementation
	/**
	 * Writing is not supported; nothing is written
	 * @param out
	 * @param value
	 */
	@Override
	public void write(JsonWriter out, ShareInfo value)
	{
	}

	/**
	 * Reads the share data from the first action of each item
	 * @param in
	 * @return
	 * @throws IOException
	 */
	@Override
	public ShareInfo read(JsonReader in) throws IOException
	{
		// Check for the simplest case first
		if (in.peek() == JsonToken.NULL)
		{
			// Consumes the null token so the reader moves past it, then yields a null ShareInfo.
			in.nextNull();
			return null;
		}

		// New up the share object for extracting data
		ShareInfo share = new ShareInfo();

		// Read the whole object
		JsonObject bodyObject = gson.getAdapter(JsonObject.class).read(in);

		// Read the items, if present
		if ((bodyObject != null) && bodyObject.has("items"))
		{
			// Throws if "items" is present but is not an array.
			JsonArray items = bodyObject.get("items").isJsonNull() ? null : bodyObject.getAsJsonArray("items");
			// A JSON null value gives a null items, so this check guards the loop.
			if (items != null)
			{
				// Only the first action of each item is used
				for (final JsonElement jsonElement : items)
				{
					// Start off with the item model
					JsonObject jsonObject = jsonElement.getAsJsonObject();

					// Grab actions
					JsonArray actions = jsonObject.has("actions") ? jsonObject.getAsJsonArray("actions") : null;
					// Only the first action is read; an item with no actions or an empty array
					// yields a null action and is skipped.
					JsonObject action = (actions != null) && (actions.size() > 0) ? actions.get(0).getAsJsonObject() : null;

					// Parse the handler
					String handler = action != null ? ValueChecks.getString(action, "handler") : null;

					// Handler: default share
					if ("defaultShare".equals(handler))
					{
						// Each matching item overwrites earlier values, so the last defaultShare
						// item wins. This reads the "url" key, not the "raw_url" element the XML
						// path uses.
						share.setShareText(ValueChecks.getString(action, "body"));
						share.setShareUrl(ValueChecks.getString(action, "url"));
					}
					// Handler: html share
					else if ("htmlShare".equals(handler))
					{
						share.setHtmlShareText(ValueChecks.getString(action, "body"));
					}
				}
			}
		}

		// An object without items still returns an empty ShareInfo rather than null.
		return share;
	}
	//endregion
}
