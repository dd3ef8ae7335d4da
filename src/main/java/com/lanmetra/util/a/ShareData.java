package com.lanmetra.util.a;

import com.lanmetra.util.ValueChecks;

/**
 * A simple model for parsed share data
 */
public class ShareData
{
	//region Fields
	private String body = null;
	private String handler = null;
	private String rawUrl = null;
	//endregion

	//region Ctor
	public ShareData()
	{
	}

	/**
	 * Copies the state of the specified instance. Useful because of the way data is parsed
	 * @param shareData
	 */
	public ShareData(ShareData shareData)
	{
		// Copies the three references, so clearing the source afterwards leaves this copy intact.
		body = shareData.getBody();
		handler = shareData.getHandler();
		rawUrl = shareData.getRawUrl();
	}
	//endregion

	//region Getters/Setters
	public String getBody()
	{
		return body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public String getHandler()
	{
		return handler;
	}

	public void setHandler(String handler)
	{
		this.handler = handler;
	}

	public String getRawUrl()
	{
		return rawUrl;
	}

	public void setRawUrl(String rawUrl)
	{
		this.rawUrl = rawUrl;
	}
	//endregion

	//region Public Methods
	public boolean isValid()
	{
		// Valid only with a handler plus either a body or a raw URL; a handler with neither is
		// rejected so nothing empty is applied.
		return ValueChecks.isNotEmpty(handler) && (ValueChecks.isNotEmpty(body) || ValueChecks.isNotEmpty(rawUrl));
	}

	public void clear()
	{
		// Resets every field so the next action element starts from an empty model.
		body = null;
		handler = null;
		rawUrl = null;
	}
	//endregion
}
