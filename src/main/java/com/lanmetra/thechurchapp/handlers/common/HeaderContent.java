package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.annotations.Expose;

/**
 * A titled row; selecting it navigates its handler, when it has one.
 */
public class HeaderContent
{
	@Expose
	public String title;

	@Expose
	public String subtitle;

	private NavigationHandler navigationHandler;

	public NavigationHandler getNavigationHandler()
	{
		return navigationHandler;
	}

	public void setNavigationHandler(NavigationHandler navigationHandler)
	{
		this.navigationHandler = navigationHandler;
	}
}
