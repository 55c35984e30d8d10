/*
 * Sends a registration request to the Google services package with a sender id. It also stores, in
 * its own preferences file, whether the backend holds this device.
 */
package com.talvodor.sdk.push.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Asks Google Cloud Messaging for a registration and keeps whether the backend has the device.
 */
public class GCMRegistrar {
	private static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String GSF_PACKAGE = "com.google.android.gsf";
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_ON_SERVER = "onServer";

	public static void register(Context ctx, String senderId) {
		Intent intent = new Intent(ACTION_REGISTER);
		intent.setPackage(GSF_PACKAGE);
		// The "app" extra is a PendingIntent that identifies this app to the service;
		// FLAG_IMMUTABLE keeps its receiver from filling in the wrapped intent.
		intent.putExtra("app", PendingIntent.getBroadcast(ctx, 0, new Intent(),
				PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", senderId);
		ctx.startService(intent);
	}

	public static void setRegisteredOnServer(Context ctx, boolean flag) {
		// commit writes synchronously before returning; the flag is kept under "onServer".
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_ON_SERVER, flag).commit();
	}
}
