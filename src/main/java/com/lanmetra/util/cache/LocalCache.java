package com.lanmetra.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanmetra.thechurchapp.TheChurchApp;

/**
 * Images bundled with the app, found by name.
 */
public class LocalCache
{
	/**
	 * The app's drawable of that name scaled to size x size pixels, or null when there is none.
	 */
	public static Bitmap getCachedBitmap(String name, int size)
	{
		Context context = TheChurchApp.getAppContext();
		// getIdentifier gives 0 when no drawable has that name.
		int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if(resourceId == 0)
		{
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		// decodeResource gives null for a drawable it cannot decode as a bitmap. Size must be
		// above 0, and a non-square image is stretched to a square.
		return (bitmap != null)?Bitmap.createScaledBitmap(bitmap, size, size, true):null;
	}
}
