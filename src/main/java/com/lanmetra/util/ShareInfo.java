package com.lanmetra.util;

/**
 * What an item offers to share: plain text with a URL, and an HTML text
 */
public class ShareInfo
{
	//region Fields
	private String shareText = null;
	/**
	 * All three stay null until set. A getter returns null for anything never set, so callers
	 * check each.
	 */
	private String shareUrl = null;
	private String htmlShareText = null;
	//endregion

	//region Getters/Setters
	public String getShareText()
	{
		return shareText;
	}

	public void setShareText(String shareText)
	{
		this.shareText = shareText;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public String getHtmlShareText()
	{
		return htmlShareText;
	}

	public void setHtmlShareText(String htmlShareText)
	{
		this.htmlShareText = htmlShareText;
	}
	//endregion
}
