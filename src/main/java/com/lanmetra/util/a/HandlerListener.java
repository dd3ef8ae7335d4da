package com.lanmetra.util.a;

import android.sax.EndTextElementListener;

/**
 * Sets the handler of the ShareData upon calling the end() method
 */
final class HandlerListener implements EndTextElementListener
{
	//region Fields
	final ShareData shareData;
	//endregion

	//region Ctor
	HandlerListener(ShareData shareData)
	{
		this.shareData = shareData;
	}
	//endregion

	//region EndTextElementListener Implementation
	@Override
	public void end(String handler)
	{
		// Runs when the handler element's text ends; the action end listener reads this later.
		shareData.setHandler(handler);
	}
	//endregion
}
