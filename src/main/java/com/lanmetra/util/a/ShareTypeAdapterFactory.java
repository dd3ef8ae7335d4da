package com.lanmetra.util.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.lanmetra.util.ShareInfo;

/**
 * Creates ShareTypeAdapter instances for ShareInfo types
 */
final class ShareTypeAdapterFactory implements TypeAdapterFactory
{
	//region TypeAdapterFactory Implementation
	/**
	 * Returns an adapter for types assignable to ShareInfo, otherwise null
	 * @param gson
	 * @param type
	 * @param <T>
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
	{
		// Ensure we only handle ShareInfo data
		if (!ShareInfo.class.isAssignableFrom(type.getRawType()))
			return null;

		// The cast is unchecked, but the isAssignableFrom guard above limits it to ShareInfo
		// types.
		return (TypeAdapter<T>) new ShareTypeAdapter(gson, type);
	}
	//endregion
}
