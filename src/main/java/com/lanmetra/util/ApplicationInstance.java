package com.lanmetra.util;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.subsplashconsulting.s_NVT7JX.R;

/**
 * The app as its bundled settings (res/values/app_instance.xml) describe it. The build bundles
 * one app, so the root instance is also the current one.
 */
public class ApplicationInstance
{
	/**
	 * Built lazily on first use and kept for the life of the process.
	 */
	private static ApplicationInstance rootInstance;
	private static final Object instanceLock = new Object();

	public String appKey;
	private final boolean supportsGeoTriggers;
	private final ColorPalette displayOptions;

	private ApplicationInstance(Resources resources)
	{
		appKey = resources.getString(R.string.app_instance_app_key);
		supportsGeoTriggers = resources.getBoolean(R.bool.app_instance_supports_geo_triggers);
		// Colours are resolved without a theme and read only once, so later resource changes are
		// not picked up.
		displayOptions = new ColorPalette(
				ResourcesCompat.getColor(resources, R.color.app_instance_primary_color, null),
				ResourcesCompat.getColor(resources, R.color.app_instance_primary_accent_color, null),
				ResourcesCompat.getColor(resources, R.color.app_instance_block_color, null));
	}

	public static ApplicationInstance getRootInstance()
	{
		// The lock makes sure only one instance is ever built when threads race on first use.
		synchronized(instanceLock)
		{
			if(rootInstance == null)
			{
				rootInstance = new ApplicationInstance(TheChurchApp.getAppContext().getResources());
			}
			return rootInstance;
		}
	}

	public static ApplicationInstance getCurrentInstance()
	{
		// Always the same object as getRootInstance.
		return getRootInstance();
	}

	/**
	 * The colours the app's own screens and prompts are drawn in.
	 */
	public ColorPalette getDisplayOptions()
	{
		return displayOptions;
	}

	public boolean supportsGeoTriggers()
	{
		return supportsGeoTriggers;
	}
}
