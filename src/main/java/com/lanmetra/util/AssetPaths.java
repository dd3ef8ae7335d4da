package com.lanmetra.util;

/**
 * Recognises URLs of the app's bundled assets and turns them into AssetManager paths
 */
public final class AssetPaths
{
	//region Fields
	private static final String ASSET_URL_PREFIX = "file:///android_asset/";
	//endregion

	//region Public Methods
	public static boolean isAssetUrl(String url)
	{
		// Case-sensitive prefix match; null is never an asset URL.
		return (url != null) && url.startsWith(ASSET_URL_PREFIX);
	}

	/**
	 * The path inside the assets; a path without the asset URL prefix already is one
	 */
	public static String toAssetPath(String path)
	{
		return isAssetUrl(path) ? path.substring(ASSET_URL_PREFIX.length()) : path;
	}
	//endregion
}
