package com.lanmetra.util.b;

import java.lang.ref.SoftReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads and writes ISO 8601 date text with the thread's cached formatters.
 */
public final class DateFormats {
	/** Written form: UTC with milliseconds, so a written date reads back unchanged. */
	private static final String WRITE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * Read forms, tried in order: with and without milliseconds, and a bare day (UTC). The zone is
	 * read as RFC 822 ("+0000"); "Z" and "+00:00" are brought to that form first, as the 'X' letter
	 * is missing before API 24.
	 */
	private static final String[] READ_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd"};
	private static final DateFormatCache CACHE = new DateFormatCache();

	private DateFormats() {
	}

	/**
	 * The text must not be null. A bare day with no zone is tried as it stands.
	 */
	public static Date parse(String text) throws DateFormatException {
		// A trailing "Z" becomes "+0000" and "+05:30" becomes "+0530". Text ending in neither is
		// left unchanged.
		String normalized = text.endsWith("Z") ? text.substring(0, text.length() - 1) + "+0000" : text.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		// The millisecond form comes first. Without the full-length check, the shorter pattern
		// could stop early and lose the fraction.
		for (String pattern : READ_PATTERNS) {
			// The whole text must match, so a longer form is not cut short by a shorter pattern.
			ParsePosition position = new ParsePosition(0);
			Date date = getFormat(pattern).parse(normalized, position);
			if (date != null && position.getIndex() == normalized.length()) {
				return date;
			}
		}
		throw new DateFormatException("Unparsable date: " + text);
	}

	public static String format(Date date) {
		// Always UTC, with three-digit milliseconds and a literal Z, so parse reads it back
		// through its first pattern.
		return getFormat(WRITE_PATTERN).format(date);
	}

	private static SimpleDateFormat getFormat(String pattern) {
		Map<String, SimpleDateFormat> formats = CACHE.get().get();
		if (formats == null) {
			// The soft reference was cleared: start the thread's map again.
			formats = new HashMap<>();
			CACHE.set(new SoftReference<>(formats));
		}
		SimpleDateFormat format = formats.get(pattern);
		if (format == null) {
			// Locale.US keeps digits and field text the same whatever the device language.
			format = new SimpleDateFormat(pattern, Locale.US);
			// UTC also makes a bare day read as midnight UTC.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Non-lenient, so out-of-range fields such as month 13 fail rather than roll into the
			// next year.
			format.setLenient(false);
			formats.put(pattern, format);
		}
		return format;
	}
}
