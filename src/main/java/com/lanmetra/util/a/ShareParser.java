package com.lanmetra.util.a;

import android.sax.Element;

import com.lanmetra.util.ShareInfo;
import com.lanmetra.util.ValueChecks;

/**
 * Parses share data from the actions of an XML action sheet
 */
public class ShareParser
{
	//region Public Methods
	public static void bind(Element bodyElement, ShareInfo target)
	{
		// New up the share data model
		ShareData shareData = new ShareData();

		// Get the action element of the action sheet
		Element action = bodyElement.getChild("actionsheet").getChild("action");

		// Wire up the listeners
		action.getChild("body").setEndTextElementListener(new BodyListener(shareData));
		// All listeners share one ShareData, so each child element fills one field of the same
		// model.
		action.getChild("handler").setEndTextElementListener(new HandlerListener(shareData));
		action.getChild("raw_url").setEndTextElementListener(new RawUrlListener(shareData));
		// Fires after the child elements end, so body, handler and raw_url are already set when it
		// checks them.
		action.setEndElementListener(new ActionEndListener(shareData, target));
	}
	//endregion

	//region Private Methods
	/**
	 * Applies the specified ShareData to the specified ShareInfo
	 * @param item
	 * @param shareData
	 */
	static void applyShare(ShareInfo item, ShareData shareData)
	{
		// Ensure data validity
		if (ValueChecks.isNotEmpty(shareData.getHandler()))
		{
			// Only defaultShare and htmlShare change the target; any other handler is ignored.
			if (shareData.getHandler().equals("defaultShare"))
			{
				item.setShareText(shareData.getBody());
				item.setShareUrl(shareData.getRawUrl());
			}
			else if (shareData.getHandler().equals("htmlShare"))
			{
				// htmlShare sets only the HTML text, and the raw URL is dropped.
				item.setHtmlShareText(shareData.getBody());
			}
		}
	}
	//endregion
}
