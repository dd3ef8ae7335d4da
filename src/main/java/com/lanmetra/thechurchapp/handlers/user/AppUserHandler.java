package com.lanmetra.thechurchapp.handlers.user;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.HttpUtils;
import com.lanmetra.util.ValueChecks;
import com.lanmetra.util.c.AsyncHttpDownloader;
import com.lanmetra.util.c.DownloadCallback;
import com.lanmetra.util.c.RequestOptions;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Changes one of the signed-in user's settings: navigate sends the settings as JSON to the account
 * service at url, and the outcome goes out as the local broadcast "AppUserHandlerEvent".
 */
public class AppUserHandler extends NavigationHandler
{
	/**
	 * Action of the local broadcast; EXTRA_SUCCESS is a boolean and EXTRA_MESSAGE a String.
	 */
	public static final String EVENT = "AppUserHandlerEvent";
	public static final String EXTRA_SUCCESS = "success";
	public static final String EXTRA_MESSAGE = "message";
	
	/**
	 * OTHER is any setting type this app has no screen for.
	 */
	public enum SettingType
	{
		EMAIL,
		PASSWORD,
		OTHER
	}
	
	/**
	 * One account setting: the service's key for it and its value.
	 */
	public static class Setting
	{
		@Expose
		public String key;
		@Expose
		public JsonElement value;
	}
	
	@Expose
	public String settingType;
	@Expose
	public String url;
	@Expose
	public List<Setting> settings;
	
	public SettingType getSettingType()
	{
		// Case-insensitive, so "Email" matches EMAIL. A null or unknown settingType gives OTHER.
		for(SettingType type : SettingType.values())
		{
			if(type.name().equalsIgnoreCase(settingType))
			{
				return type;
			}
		}
		return SettingType.OTHER;
	}
	
	@Override
	public void navigate(Context context, int requestCode, int resultCode)
	{
		RequestOptions options = new RequestOptions();
		options.method = "POST";
		options.contentType = "application/json";
		// Serialized with the handler's exposed-only Gson, so the body is a JSON array of
		// key/value objects; null settings send "null".
		options.body = createGsonBuilder().create().toJson(settings).getBytes(StandardCharsets.UTF_8);
		// navigate returns before the request completes; the outcome arrives only through the
		// broadcast.
		new AsyncHttpDownloader(new ResultCallback()).setup(url, null, options);
	}
	
	/**
	 * The service's answer becomes the event: success unless the status is an error, and the
	 * answer's "message" (or a plain one when it has none).
	 */
	private static class ResultCallback extends DownloadCallback
	{
		@Override
		public void onComplete(byte[] data, int statusCode, Map<String, String> headers, boolean fromCache)
		{
			// Any status below 400 counts as success, including redirects such as 304.
			boolean success = !HttpUtils.isErrorStatus(statusCode);
			String message = null;
			try
			{
				// An empty body parses to JsonNull, which is not an object, so the default message
				// is used.
				JsonElement answer = (data != null)?JsonParser.parseString(new String(data, StandardCharsets.UTF_8)):null;
				if(answer != null && answer.isJsonObject())
				{
					message = ValueChecks.getString(answer.getAsJsonObject(), "message");
				}
			}
			catch(JsonParseException e)
			{
				// An unreadable body keeps the outcome from the status code and only loses the
				// message.
				message = null;
			}
			if(message == null)
			{
				message = success?"Your account has been updated":"Your account could not be updated";
			}
			broadcast(success, message);
		}
		
		@Override
		public void onError(Exception exception)
		{
			// Transport failures always report failure, whatever the cause.
			broadcast(false, "Unable to reach the account service");
		}
		
		private void broadcast(boolean success, String message)
		{
			Intent intent = new Intent(EVENT);
			intent.putExtra(EXTRA_SUCCESS, success);
			intent.putExtra(EXTRA_MESSAGE, message);
			// The application context keeps the broadcast independent of any screen. Only
			// receivers registered with the local manager in this process hear it.
			LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent);
		}
	}
}
