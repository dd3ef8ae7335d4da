package com.lanmetra.util.a;

import android.sax.EndTextElementListener;

/**
 * Sets the raw_url of the ShareData upon calling the end() method
 */
final class RawUrlListener implements EndTextElementListener
{
	//region Fields
	final ShareData shareData;
	//endregion

	//region Ctor
	RawUrlListener(ShareData shareData)
	{
		this.shareData = shareData;
	}
	//endregion

	//region EndTextElementListener Implementation
	@Override
	public void end(String rawUrl)
	{
		// Runs when the raw_url element's text ends; only the defaultShare handler uses it.
		shareData.setRawUrl(rawUrl);
	}
	//endregion
}
