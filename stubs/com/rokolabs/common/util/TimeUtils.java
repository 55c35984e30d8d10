/*
 * Stand-in for the common library's TimeUtils, which can't be had here: reads ISO-8601 dates
 * with a zone and "HH:mm:ss" times of day as milliseconds.
 */
package com.rokolabs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
	private static final String[] ISO_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			"yyyy-MM-dd'T'HH:mm:ssXXX" };

	/** Milliseconds since the epoch, or 0 when the text is no such date. */
	public static long parseTZ(String date) {
		for (String format : ISO_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
			} catch (ParseException e) {
				// try the next form
			}
		}
		Logger.e("parseTZ: not an ISO-8601 date: " + date);
		return 0;
	}

	/** "HH:mm:ss" as milliseconds since midnight. */
	public static long parseHMS(String time) {
		String[] parts = time.split(":");
		long ms = 0;
		for (int i = 0; i < 3; i++) {
			ms = ms * 60 + (i < parts.length ? Long.parseLong(parts[i].trim()) : 0);
		}
		return ms * 1000;
	}
}
