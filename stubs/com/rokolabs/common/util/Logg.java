/*
 * Stand-in for the common library's Logg, which can't be had here: writes to android.util.Log.
 */
package com.rokolabs.common.util;

import android.util.Log;

public class Logg {
	public static void d(String msg) {
		Log.d("Logg", msg);
	}
}
