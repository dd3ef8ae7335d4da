package com.lanmetra.thechurchapp.handlers.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmetra.util.DeviceUtils;

/**
 * Brings the change screen back from loading when AppUserHandler reports the outcome, and shows
 * the outcome's message.
 */
public class AppUserEventReceiver extends BroadcastReceiver
{
	private final AuthChangeDataFragment fragment;
	
	public AppUserEventReceiver(AuthChangeDataFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Unregistered first, so each request's outcome is handled only once.
		fragment.unregisterReceiver();
		fragment.showContent();
		// AppUserHandler always sends a non-null message.
		DeviceUtils.showMessage(context, intent.getStringExtra(AppUserHandler.EXTRA_MESSAGE));
	}
}
