/*
 * Holds a debug switch and a helper that logs under the "Share" tag.
 */
package com.talvodor.sdk.share.utils;

import android.util.Log;

public class Constants {
	/** Also log the raw share settings. */
	public static final boolean DEBUG = false;

	public static void d(String msg) {
		Log.d("Share", msg);
	}
}
