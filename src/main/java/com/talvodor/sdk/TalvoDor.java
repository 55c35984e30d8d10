/*
 * Application subclass that sets up SDK-wide state when the process starts. It stores itself for
 * getInstance and makes a new random session id. Then, in this order, it loads meta-data, restores
 * the saved login, starts logging, starts the share-settings fetch and registers with GCM.
 */
package com.talvodor.sdk;

import android.app.Application;

import com.rokolabs.common.util.Util;
import com.talvodor.sdk.login.AccountApi;
import com.talvodor.sdk.push.gcm.GCMRegistrar;
import com.talvodor.sdk.share.ShareManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The SDK's application, declared in the manifest. Its start reads the meta-data, restores the
 * saved login and starts the logging, share and push services.
 */
public class TalvoDor extends Application {
	/** Action of the intent a push listener gets to open a page; the page is in "linkTarget". */
	public static final String ACTION_OPEN_PAGE = "com.talvodor.sdk.ACTION_OPEN_PAGE";

	private static TalvoDor sInstance;
	private static String sAppSessionId;

	public static TalvoDor getInstance() {
		return sInstance;
	}

	/** One id made at each start. */
	public static String getAppSessionId() {
		return sAppSessionId;
	}

	/** Now, as an ISO-8601 date in UTC. */
	public static String currentTimeISO() {
		// XXX prints the zone offset, and with the zone set to UTC below it prints as "Z".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set before the services start, because code such as Event's constructor reads
		// getInstance.
		sInstance = this;
		sAppSessionId = UUID.randomUUID().toString();
		// This runs before the other setup calls; the register call below reads
		// Util.GCM_SENDER_ID.
		Util.loadMeta(this);
		AccountApi.loadLoginData(this);

		// Init ROKO Logging service
		ROKOLogger.start(this);
		ShareManager.init(this);
		GCMRegistrar.register(this, Util.GCM_SENDER_ID);
	}
}
