package com.lanmetra.util;

import android.graphics.Color;

public class ColorUtils
{
	/**
	 * The colour with its alpha scaled by factor (0.6 turns opaque black into black at 60%).
	 */
	public static int adjustAlpha(int color, float factor)
	{
		// factor is expected in 0 to 1; alpha is rounded, e.g. 255 × 0.5 = 127.5 gives 128.
		int alpha = Math.round(Color.alpha(color) * factor);
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
