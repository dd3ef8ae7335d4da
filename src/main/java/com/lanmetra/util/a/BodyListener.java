package com.lanmetra.util.a;

import android.sax.EndTextElementListener;

/**
 * Sets the body of the ShareData upon calling the end() method
 */
final class BodyListener implements EndTextElementListener
{
	//region Fields
	final ShareData shareData;
	//endregion

	//region Ctor
	BodyListener(ShareData shareData)
	{
		this.shareData = shareData;
	}
	//endregion

	//region EndTextElementListener Implementation
	@Override
	public void end(String body)
	{
		// Runs when the body element's text ends; stores the text on the shared model.
		shareData.setBody(body);
	}
	//endregion
}
