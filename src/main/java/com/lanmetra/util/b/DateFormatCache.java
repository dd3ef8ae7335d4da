/*
 * Gives each thread its own softly held map of SimpleDateFormat objects, which the collector may
 * clear under memory pressure.
 */
package com.lanmetra.util.b;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

final class DateFormatCache extends ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> {
	@Override
	protected SoftReference<Map<String, SimpleDateFormat>> initialValue() {
		return new SoftReference<>(new HashMap<String, SimpleDateFormat>());
	}
}
