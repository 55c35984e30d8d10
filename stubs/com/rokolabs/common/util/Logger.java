/*
 * Stand-in for the common library's Logger, which can't be had here: writes to android.util.Log.
 */
package com.rokolabs.common.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "Logger";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
