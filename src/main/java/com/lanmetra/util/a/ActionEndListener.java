package com.lanmetra.util.a;

import android.sax.EndElementListener;

import com.lanmetra.util.ShareInfo;

/**
 * Applies the parsed ShareData to the target ShareInfo when an action element ends
 */
final class ActionEndListener implements EndElementListener
{
	//region Fields
	final ShareData shareData;
	final ShareInfo target;
	//endregion

	//region Ctor
	ActionEndListener(ShareData shareData, ShareInfo target)
	{
		this.shareData = shareData;
		this.target = target;
	}
	//endregion

	//region EndElementListener Implementation
	@Override
	public void end()
	{
		// Invalid data is kept rather than cleared, so a later action can add the fields it still
		// lacks.
		if (shareData.isValid())
		{
			// Passes a copy so the clear below cannot empty the data being applied.
			ShareParser.applyShare(target, new ShareData(shareData));
			shareData.clear();
		}
	}
	//endregion
}
