/*
 * Checks what the app's start does: it reads the API key and sender id from the metadata, restores
 * a saved login, sends the key and session with its first requests, and asks for push
 * registration. Also checks that two screens inflate their layouts.
 */
package com.talvodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.login.AccountApi;

import backend.StandInBackend;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TalvoDorTest extends StartedSdk {

	@Test
	public void startReadsMetaRestoresLoginAndStartsServices() {
		meta().putString(Util.META_API_KEY, "key1");
		meta().putString(Util.META_GCM_SENDER_ID, "4242");
		// A login saved under loginData in _ROKO_ACCOUNT is expected to make the user logged in at
		// start, with its sessionKey sent as the session header.
		app.getSharedPreferences("_ROKO_ACCOUNT", 0).edit().putString("loginData",
				"{\"sessionKey\":\"s1\",\"user\":{\"username\":\"ann\"}}").commit();

		start();

		assertTrue(AccountApi.isLogin());
		String actions = "GET /eventactions/?applicationSessionUUID=" + TalvoDor.getAppSessionId();
		await(() -> backend.find(actions) != null && backend.find("GET /referrals/settings/share") != null);
		StandInBackend.Request req = backend.find(actions);
		assertEquals("key1", req.header(AsyncHttpClient.NAME_API_KEY));
		assertEquals("s1", req.header(AsyncHttpClient.NAME_AUTH_SESSION));
		Intent gcm = null;
		// Each call takes one queued service start and returns null once the queue is empty, so
		// the loop drains the whole queue.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			gcm = i; // the last one is this start's
		}
		assertEquals("com.google.android.c2dm.intent.REGISTER", gcm.getAction());
		assertEquals("4242", gcm.getStringExtra("sender"));
	}

	@Test
	public void screensInflate() {
		// These screens are built with no intent and without start(), so their layouts must
		// inflate on their own.
		assertNotNull(Robolectric.buildActivity(SelectContactsActivity.class).setup().get()
				.findViewById(com.rokolabs.lib.rokostickers.R.id.listview));
		assertNotNull(Robolectric.buildActivity(OverlayActivity.class).setup().get()
				.findViewById(com.rokolabs.lib.rokostickers.R.id.share_channels));
	}
}
