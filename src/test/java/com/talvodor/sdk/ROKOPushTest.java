/*
 * Robolectric tests of push handling, run against the loopback backend set up by StartedSdk:
 * install-referrer broadcasts, notification open and close events, and device token registration.
 * Each test calls start() first, so the SDK has read the backend URL from the metadata before it
 * sends anything.
 */
package com.talvodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ROKOPushTest extends StartedSdk {

	@Test
	public void installReferrerIsForwardedAndHandedToTheNextListenerOnce() {
		start();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=x"));
		// The broadcast is delivered through work posted on the main looper, so the looper is
		// idled before the forwarded start is read; without this, nextStarted() could find
		// nothing.
		shadowOf(Looper.getMainLooper()).idle();
		Intent forwarded = nextStarted();
		assertEquals("com.talvodor.INSTALL_REFERRER", forwarded.getAction());
		assertEquals("utm_source=x", forwarded.getStringExtra("referrer"));

		List<Intent> first = new ArrayList<Intent>();
		List<Intent> second = new ArrayList<Intent>();
		try {
			// Setting null first shows that a null listener does not use up the held referrer,
			// because the first real listener below still receives it.
			ROKOPush.setPushLisener(null);
			// The test expects the held referrer to reach the first listener set, as an
			// ACTION_OPEN_PAGE intent with the referrer in linkTarget, and to be used up there, so
			// the second listener gets nothing.
			ROKOPush.setPushLisener((ctx, intent) -> first.add(intent));
			ROKOPush.setPushLisener((ctx, intent) -> second.add(intent));
		} finally {
			// Cleared in finally so the static listener does not carry into later tests, even if
			// one of the sets throws.
			ROKOPush.setPushLisener(null);
		}
		assertEquals(1, first.size());
		assertEquals(TalvoDor.ACTION_OPEN_PAGE, first.get(0).getAction());
		assertEquals("utm_source=x", first.get(0).getStringExtra("linkTarget"));
		assertTrue(second.isEmpty());
	}

	@Test
	public void openedAndClosedNotificationsAreLoggedOnlyWithAMessageId() {
		start();
		ROKOPush.notificationOpened(new Intent());
		ROKOPush.notificationClosed(new Intent());
		ROKOPush.notificationOpened(new Intent().putExtra(ROKOPush.EXTRA_MSG_ID, "m1"));
		ROKOPush.notificationClosed(new Intent().putExtra(ROKOPush.EXTRA_MSG_ID, "m2"));
		// Only the two calls that carry EXTRA_MSG_ID should be logged. The opened event holds an
		// openDate whose value changes from run to run, so the text is matched only up to the
		// quote that opens it.
		awaitEvents("\"name\":\"_ROKO.Notifications.Opened\",\"properties\":{\"messageId\":\"m1\",\"openDate\":\"",
				"\"name\":\"_ROKO.Notifications.Closed\",\"properties\":{\"messageId\":\"m2\"}");
		// bodies() joins every posted batch, so these checks cover all event posts, not just the
		// last one.
		String posted = bodies("POST /events");
		assertFalse(posted.contains("Notifications.Opened\",\"properties\":{}"));
		assertFalse(posted.contains("Notifications.Closed\",\"properties\":{}"));
	}

	@Test
	public void registerPostsTheTokenAndMarksTheDevice() throws Exception {
		start();
		// The registration path ends in the device's ANDROID_ID, so the id is set before register
		// builds its URL.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		backend.answer("POST /push/registrations/dev1", "{\"apiStatusCode\":\"Success\"}");
		SharedPreferences gcm = app.getSharedPreferences("com.google.android.gcm", 0);

		// There is no await between register and find, so the test relies on register finishing
		// its post before it returns.
		ROKOPush.register(app, "tok");
		JSONObject body = new JSONObject(backend.find("POST /push/registrations/dev1").body);
		assertEquals(TalvoDor.getAppSessionId(), body.getString("applicationSessionUUID"));
		assertEquals("tok", body.getString("deviceToken"));
		assertEquals(TimeZone.getDefault().getID(), body.getString("timeZoneName"));
		assertEquals("Android", body.getString("platform"));
		assertTrue(gcm.getBoolean("onServer", false));

		// With the flag cleared and the backend stopped, the post cannot succeed, and onServer
		// must stay unset.
		gcm.edit().clear().commit();
		backend.stop();
		ROKOPush.register(app, "tok");
		assertFalse(gcm.contains("onServer"));
	}
}
