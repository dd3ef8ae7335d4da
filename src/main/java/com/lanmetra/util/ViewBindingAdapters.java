package com.lanmetra.util;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The layout setters the bindings call for values that have no view setter of their own.
 */
public class ViewBindingAdapters
{
	/**
	 * Sets the view's margins in px: margin on every side, plus each side's own value.
	 */
	public static void setMargins(View view, int margin, int top, int bottom, int left, int right)
	{
		// The cast holds only when the parent gives MarginLayoutParams; other params throw
		// ClassCastException.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Each side is margin plus its own value. Margin 8 with top 4 gives 12 on top, and 8 on
		// sides set to 0.
		params.setMargins(margin + left, margin + top, margin + right, margin + bottom);
		view.setLayoutParams(params);
	}
	
	/**
	 * Sets the view's layout height in px; -2 (WRAP_CONTENT) lets it fit its content.
	 */
	public static void setLayoutHeight(View view, float height)
	{
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The cast drops the fraction: 12.9 becomes 12. -1 (MATCH_PARENT) and -2 pass through
		// unchanged.
		params.height = (int) height;
		view.setLayoutParams(params);
	}
	
	/**
	 * Sets a gradient's height: px, or a fraction of the screen height when at most 1 (0.43 is
	 * 43% of the screen).
	 */
	public static void setGradientHeight(ImageView view, float height)
	{
		// Any value up to 1, including 0 and negatives, is multiplied by the screen height: 0.5 on
		// a 2000 px screen gives 1000 px, and 1 gives the full height.
		setLayoutHeight(view, height <= 1 ? DeviceInfo.getScreenSize().y * height : height);
	}
	
	public static void setBackgroundTint(View view, int color)
	{
		view.setBackgroundTintList(ColorStateList.valueOf(color));
	}
	
	public static void setImageTint(ImageView view, int color)
	{
		view.setImageTintList(ColorStateList.valueOf(color));
	}
}
