/*
 * Wraps the subclass's layout in a FrameLayout with a centred ProgressBar over it, and the screen
 * starts in the loading state. The default initializeContent switches straight to the content, so
 * a subclass that overrides it to set up its views calls showContent when done. showLoading,
 * showContent and setBackgroundResource need onCreateView to have run first, because the views are
 * null until then. findViewById returns null instead.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * A screen for a navigation handler: its layout sits in a frame with a loading indicator over it,
 * and the indicator shows until initializeContent has set up the content.
 */
public abstract class HandlerFragment extends Fragment
{
	protected NavigationHandler handler;
	
	private FrameLayout rootView = null;
	private View contentView = null;
	private ProgressBar loadingView = null;
	
	public HandlerFragment()
	{
		
	}
	
	public HandlerFragment(NavigationHandler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * 0 leaves the screen without a background.
	 */
	public int getBackgroundResourceId()
	{
		return 0;
	}
	
	public abstract int getLayoutResourceId();
	
	public void initializeContent()
	{
		showContent();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = new FrameLayout(inflater.getContext());
		// The frame is passed as parent so the layout's params resolve, but attachToRoot is false
		// because addView on the next line attaches it.
		contentView = inflater.inflate(getLayoutResourceId(), rootView, false);
		rootView.addView(contentView);
		loadingView = new ProgressBar(inflater.getContext());
		// Added after the content so it draws on top of it.
		rootView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		showLoading();
		return rootView;
	}
	
	public View findViewById(int id)
	{
		return (rootView != null)?rootView.findViewById(id):null;
	}
	
	public void setBackgroundResource(int resourceId)
	{
		rootView.setBackgroundResource(resourceId);
	}
	
	public void showLoading()
	{
		// INVISIBLE keeps the content's space in the layout while hidden.
		contentView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	public void showContent()
	{
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}
}
