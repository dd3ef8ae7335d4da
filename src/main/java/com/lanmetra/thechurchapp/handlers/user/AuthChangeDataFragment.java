/*
 * Shows a form for changing the signed-in user's email or password, chosen by the AppUserHandler's
 * setting type, and submits it through that handler. The handler comes in through the constructor
 * and is also stored as JSON in the arguments, so onCreate can rebuild it when the system
 * recreates the fragment. onCreateView inflates the layout from getLayoutResourceId and, when the
 * handler has settings, initializeContent shows the graphic and attaches the button listener.
 * onClick gathers the text fields, writes the value into the first setting, shows loading and
 * navigates, listening meanwhile for "AppUserHandlerEvent" local broadcasts.
 */
package com.lanmetra.thechurchapp.handlers.user;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.ScheduledActionHandler;
import com.lanmetra.util.DeviceInfo;
import com.lanmetra.util.ValueChecks;
import com.lanmetra.util.cache.LocalCache;
import com.subsplashconsulting.s_NVT7JX.R;

import java.util.ArrayList;

/**
 * Serves as the click listener of the layout's single button.
 */
public class AuthChangeDataFragment extends HandlerFragment implements View.OnClickListener
{
	/**
	 * Argument key for the handler's JSON, wrapped in brackets as a one-element array, the same
	 * form ScheduledActionHandler.CreateHandler is given in TriggerActionManager.executeTrigger.
	 */
	private static final String ARG_HANDLER = "handler";
	
	/**
	 * Typed view of the inherited handler field; null after the no-argument constructor until
	 * onCreate rebuilds it.
	 */
	private AppUserHandler appUserHandler = null;
	
	/**
	 * Used when the system recreates the fragment; onCreate reads the handler back from the
	 * arguments.
	 */
	public AuthChangeDataFragment()
	{
		
	}
	
	/**
	 * The handler passed here must be an AppUserHandler, or the cast throws ClassCastException.
	 * It is also kept in the arguments, which outlive the fragment's recreation.
	 */
	public AuthChangeDataFragment(NavigationHandler handler)
	{
		super(handler);
		
		appUserHandler = (AppUserHandler) this.handler;
		Bundle arguments = new Bundle();
		arguments.putString(ARG_HANDLER, String.format("[%s]", handler.toJson()));
		setArguments(arguments);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Only the no-argument constructor leaves this null; the rebuilt handler is assigned to
		// both fields so they refer to the same object.
		if(appUserHandler == null)
		{
			handler = appUserHandler = (AppUserHandler) ScheduledActionHandler.CreateHandler(getArguments().getString(ARG_HANDLER));
		}
	}
	
	private Bitmap getImageBitmap()
	{
		Bitmap bitmap = null;

        int imageSizeResourceId;
        String cacheImageName;
		// Email and password each map to a cached graphic and a dimension resource for its size;
		// any other setting type gets no image.
		switch(appUserHandler.getSettingType())
        {
			case EMAIL:
			{
				imageSizeResourceId = R.dimen.graphic_mail_size;
                cacheImageName = "graphic_mail";
				break;
			}
			case PASSWORD:
			{
				imageSizeResourceId = R.dimen.graphic_lock_size;
                cacheImageName = "graphic_lock";
				break;
			}
			default:
				return null;
		}
		
		if(imageSizeResourceId != -1)
        {
			// The dimension is converted to pixels and truncated by the int cast before the cache
			// lookup.
			bitmap = LocalCache.getCachedBitmap(cacheImageName, (int)getResources().getDimension(imageSizeResourceId));
        }

        return bitmap;
	}
	
	/*
	 * Event receiver
	 */
	
	private BroadcastReceiver eventReceiver = new AppUserEventReceiver(this);
	
	private void registerReceiver()
	{
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(eventReceiver, new IntentFilter("AppUserHandlerEvent"));
	}
	
	final void unregisterReceiver()
	{
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(eventReceiver);
	}
	
	/*
	 * HandlerFragment overrides
	 */
	
	@Override
	public int getBackgroundResourceId()
	{
		return R.color.white;
	}
	
	@Override
	public int getLayoutResourceId()
	{
		switch(appUserHandler.getSettingType())
        {
			case EMAIL:
				return R.layout.auth_change_email;
			case PASSWORD:
				return R.layout.auth_change_password;
			default:
				return R.layout.error;
		}
	}
	
	@Override
	public void initializeContent()
	{
		ImageView imageView = (ImageView)findViewById(R.id.imageView);
		
		// Screens whose y size is 600 or less hide the graphic and drop the title's top margin to
		// reclaim space.
		if(DeviceInfo.getScreenSize().y > 600)
        {
			imageView.setImageBitmap(getImageBitmap());
        }
		else {
			imageView.setVisibility(View.GONE);
			
			View textView = findViewById(R.id.auth_change_title);
			// The title view can be absent, as in the error layout, so it is checked before its
			// margin is changed.
			if(textView != null)
			{
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
				params.topMargin = 0;
				textView.setLayoutParams(params);
			}
		
		}
		
		Button button = (Button)findViewById(R.id.button);
		button.setOnClickListener(this);
		
		showContent();
	}
	
	@Override
	public void onClick(View view)
	{
		HeapInternal.captureClick(view);
		
		// Blank or missing fields are skipped, so positions shift: with editText0 empty and
		// editText1 filled, the list holds only editText1's text, which the email case then uses.
		ArrayList<String> textValues = new ArrayList<String>();
		
		int[] ids = {R.id.editText0, R.id.editText1};
		for(int index = 0; index < ids.length; index++)
		{
			EditText textField = (EditText)findViewById(ids[index]);
			String text = (textField != null)?textField.getText().toString():null;
			if(ValueChecks.hasText(text))
            {
				textValues.add(text);
            }
		}
		
		Object value = null;
		
		// Email needs at least one filled field and sends a string; password needs both and sends
		// the two-item list; any other type leaves value null, so the click does nothing.
		switch(appUserHandler.getSettingType())
        {
			case EMAIL:
			{
				if(textValues.size() >= 1)
                {
					value = textValues.get(0);
                }
				break;
			}
			case PASSWORD:
			{
				if(textValues.size() >= 2)
                {
					value = textValues;
                }
				break;
			}
		}
		
		if(value != null)
		{
			showLoading();

			// The receiver is registered before navigate so the handler's result event is not
			// missed; AppUserEventReceiver unregisters it when the event arrives, onDestroy otherwise.
			registerReceiver();
			// The first setting exists here because this listener is only attached when settings
			// has items; a string becomes a JSON string and the list a JSON array.
			appUserHandler.settings.get(0).value = appUserHandler.createGsonBuilder().create().toJsonTree(value);
			appUserHandler.navigate(getActivity());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setBackgroundResource(getBackgroundResourceId());
		// Without settings the content is never initialized, so the button gets no listener.
		if(ValueChecks.hasItems(appUserHandler.settings))
        {
			initializeContent();
        }
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// LocalBroadcastManager ignores a receiver that is not registered, so this also runs
		// harmlessly when no submit ever happened.
		unregisterReceiver();
	}
}
