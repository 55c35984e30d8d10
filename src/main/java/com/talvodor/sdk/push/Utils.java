/*
 * Reads the device's ANDROID_ID from the secure settings.
 */
package com.talvodor.sdk.push;

import android.content.Context;
import android.provider.Settings;

public class Utils {
	/** The device's ANDROID_ID. */
	public static String getDeviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
