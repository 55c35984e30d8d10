/*
 * Stand-in for the common library's Util, which can't be had here: reads the API key, the
 * backend base URL and the GCM sender id from the application's manifest meta-data.
 */
package com.rokolabs.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rokolabs.common.http.AsyncHttpClient;

public class Util {
	public static final String META_API_KEY = "com.talvodor.sdk.API_KEY";
	public static final String META_BASE_URL = "com.talvodor.sdk.BASE_URL";
	public static final String META_GCM_SENDER_ID = "com.talvodor.sdk.GCM_SENDER_ID";

	public static String GCM_SENDER_ID;
	private static String sHttpHost;

	/** The backend base URL from the meta-data, always ending in "/". */
	public static String getHttpHost() {
		return sHttpHost;
	}

	public static void loadMeta(Context ctx) {
		try {
			Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			AsyncHttpClient.HEADER_API_KEY_CONTENT = meta.getString(META_API_KEY);
			String host = meta.getString(META_BASE_URL);
			sHttpHost = host.endsWith("/") ? host : host + "/";
			// A numeric sender id comes back from the manifest as a number.
			Object sender = meta.get(META_GCM_SENDER_ID);
			GCM_SENDER_ID = sender == null ? null : String.valueOf(sender);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("loadMeta: " + e);
		}
	}
}
