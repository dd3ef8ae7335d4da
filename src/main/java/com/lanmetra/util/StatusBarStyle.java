package com.lanmetra.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * How a screen's window shows the status bar: its colour, light or dark icons, and the window's
 * keyboard handling.
 */
public class StatusBarStyle
{
	public static class Builder
	{
		private final Activity activity;
		/**
		 * Null leaves the window's status bar colour as it is.
		 */
		private Integer backgroundColor = null;
		private Integer foregroundColor = null;
		/**
		 * 0 leaves the window's soft input mode unchanged.
		 */
		private int flags = 0;
		
		public Builder(Activity activity)
		{
			this.activity = activity;
		}
		
		public Builder setBackgroundColor(int color)
		{
			backgroundColor = color;
			return this;
		}
		
		/**
		 * A dark foreground asks for dark status bar icons, a light one for light icons.
		 */
		public Builder setForegroundColor(int color)
		{
			foregroundColor = color;
			return this;
		}
		
		public Builder setFlags(int flags)
		{
			this.flags = flags;
			return this;
		}
		
		public void apply()
		{
			Window window = activity.getWindow();
			if(backgroundColor != null)
			{
				// setStatusBarColor only takes effect when the window draws system bar backgrounds
				// and translucent status is off.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(backgroundColor);
			}
			// The light status bar flag exists from API 23 (M); below that the foreground colour
			// is ignored.
			if(foregroundColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				View decorView = window.getDecorView();
				// Read first so other system UI flags are kept; only the light status bar bit
				// changes.
				int visibility = decorView.getSystemUiVisibility();
				// Luminance below 0.5 counts as dark: black (0.0) sets the bit for dark icons,
				// white (1.0) clears it.
				if(androidx.core.graphics.ColorUtils.calculateLuminance(foregroundColor) < 0.5)
				{
					visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
				else
				{
					visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
				decorView.setSystemUiVisibility(visibility);
			}
			if(flags != 0)
			{
				// The flags are the window's soft input mode: ChatActivity's SOFT_INPUT_ADJUST_NOTHING
				// keeps the keyboard from resizing or panning the window, and React Native places its input itself.
				window.setSoftInputMode(flags);
			}
		}
	}
}
