package com.talvodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.talvodor.sdk.analytics.ApplicationContext;
import com.talvodor.sdk.analytics.Event;
import com.talvodor.sdk.login.AccountApi;

import backend.StandInBackend;

import java.lang.reflect.Field;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ROKOLoggerTest extends StartedSdk {
	/**
	 * new char[257] holds only NUL characters, so replacing them gives 257 x's; KEY_256 is one
	 * character shorter.
	 */
	static final String KEY_257 = new String(new char[257]).replace('\0', 'x');
	static final String KEY_256 = KEY_257.substring(1);

	@Test
	public void eventsArePostedWithTheSessionAndBadOnesDropped() throws Exception {
		start();
		// k and the 256-character key are expected to be kept and the 257-character key dropped;
		// the event with an empty name must not be posted.
		ROKOLogger.addEvent(new Event("a").set("k", 1).set(KEY_257, 1).set(KEY_256, 2), new Event(""));
		awaitEvents("\"name\":\"a\"");
		// Only requests holding event a are checked: no event in them may have an empty name, and
		// a must be the last event.
		for (StandInBackend.Request r : backend.requests) {
			if (r.body.contains("\"name\":\"a\"")) {
				JSONObject batch = new JSONObject(r.body);
				assertEquals(TalvoDor.getAppSessionId(), batch.getString("applicationSessionUUID"));
				JSONArray events = batch.getJSONArray("events");
				for (int i = 0; i < events.length(); i++) {
					assertFalse(events.getJSONObject(i).getString("name").isEmpty());
				}
				JSONObject a = events.getJSONObject(events.length() - 1);
				assertEquals("a", a.getString("name"));
				assertEquals(1, a.getJSONObject("properties").getInt("k"));
				assertEquals(2, a.getJSONObject("properties").getInt(KEY_256));
				assertFalse(a.getJSONObject("properties").has(KEY_257));
				assertEquals("Android", a.getJSONObject("applicationContext").getString("deviceType"));
			}
		}
	}

	private int count(String text, String in) {
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches. For example, "k" in "akbk" gives a, b and "", which is 2.
		return in.split(Pattern.quote(text), -1).length - 1;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aBatchWithNoAnswerIsStoredAndSentOnceAfterTheNextStart() throws Exception {
		start();
		// The port is kept so a new backend can take the same address after stop.
		int port = URI.create(backend.baseUrl()).getPort();
		backend.stop();
		ROKOLogger.addEvent(new Event("kept"));
		KeyValueStore store = new KeyValueStore(app);
		// With no backend the post fails, and the batch is expected under _pending_events.
		await(() -> store.getValue("_pending_events").toString().contains("\"name\":\"kept\""));

		// the process ends: what it held in memory is gone
		Field pending = ROKOLogger.class.getDeclaredField("pendingEvents");
		pending.setAccessible(true);
		List<Event> events = (List<Event>) pending.get(null);
		synchronized (events) {
			events.clear();
		}
		start();
		// The second start runs while the backend is still down, and the pause gives any send made
		// at start time to fail.
		Thread.sleep(1500);
		// the backend comes back while this run goes on
		backend = new StandInBackend(port);
		awaitEvents("\"name\":\"kept\"");
		// Once the stored batch is posted, it must be removed from the store.
		await(() -> store.getValue("_pending_events").isEmpty());
		start();
		Thread.sleep(2500);
		// A third start with the stored list empty must not post kept again, so kept appears in
		// exactly one POST body.
		assertEquals(1, count("\"name\":\"kept\"", bodies("POST /events")));
	}

	@Test
	public void aBatchStoredInThisRunIsPostedOnceAfterTheKeyIsSaved() throws Exception {
		start();
		int port = URI.create(backend.baseUrl()).getPort();
		backend.stop();
		ROKOLogger.addEvent(new Event("KeyCheck"));
		KeyValueStore store = new KeyValueStore(app);
		await(() -> store.getValue("_pending_events").toString().contains("\"name\":\"KeyCheck\""));

		// With a new API key saved and the backend back, the batch stored in this run is expected
		// to be posted once without another start.
		AccountApi.saveApiKey(app, "k-new");
		backend = new StandInBackend(port);
		awaitEvents("\"name\":\"KeyCheck\"");
		await(() -> store.getValue("_pending_events").isEmpty());
		assertEquals(1, count("\"name\":\"KeyCheck\"", bodies("POST /events")));
	}

	/**
	 * Uses the same format as TalvoDor.currentTimeISO, but for any instant.
	 */
	private static String iso(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(ms));
	}

	@Test
	public void anEventWithAnActionInItsDatesShowsTheOverlay() {
		// Purchase runs from a day ago to a day ahead, so now is inside its window; Old ended a
		// day ago, so now is outside.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		backend.answer("GET /eventactions/", ("{'apiStatusCode':'Success','data':["
				+ "{'eventName':'Purchase','startDate':'" + iso(now - day) + "','endDate':'" + iso(now + day)
				+ "','notification':{'objectId':5}},{'eventName':'Old','startDate':'" + iso(now - 2 * day)
				+ "','endDate':'" + iso(now - day) + "','notification':{'objectId':6}}]}").replace('\'', '"'));
		backend.answer("GET /notifications/5", "{\"data\":{\"overlay\":{\"objectId\":7}}}");
		start();
		// Waiting for Old in actionMap shows the actions were loaded before any event is added.
		await(() -> ROKOLogger.actionMap.containsKey("Old"));

		ROKOLogger.addEvent(new Event("Old"));
		// Only Purchase should trigger: its notification 5 is fetched, and that notification's
		// overlay 7 is opened.
		ROKOLogger.addEvent(new Event("Purchase"));
		Intent[] overlay = new Intent[1];
		await(() -> (overlay[0] = nextStarted()) != null);
		assertEquals(OverlayActivity.class.getName(), overlay[0].getComponent().getClassName());
		assertEquals("7", overlay[0].getStringExtra(OverlayActivity.EXTRA_ID));

		awaitEvents("_ROKO.Notifications.Sent", "_ROKO.Notifications.Opened");
		String posted = bodies("POST /events");
		// The Sent event's messageId is captured so the Opened event can be matched by the same
		// id.
		Matcher sent = Pattern.compile("\"_ROKO.Notifications.Sent\",\"properties\":\\{\"notificationId\":5,"
				+ "\"messageId\":\"([^\"]+)\",\"notificationName\":\"Purchase\"").matcher(posted);
		assertTrue(posted, sent.find());
		assertTrue(posted.contains("\"_ROKO.Notifications.Opened\",\"properties\":{\"messageId\":\"" + sent.group(1) + "\"}"));
		// Old's notification 6 must be neither logged nor fetched.
		assertFalse(posted.contains("\"notificationId\":6"));
		assertNull(backend.find("GET /notifications/6"));
	}

	@Test
	public void deviceContextIsFilled() {
		ApplicationContext c = ApplicationContext.createApplicationContext(app);
		assertEquals("0.2.4", c.applicationVersion);
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, c.deviceModel);
		assertEquals(Build.VERSION.RELEASE, c.operatingSystem);
		assertEquals("Android", c.deviceType);
		assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), c.timezone);
		// The test checks only that a carrier value is set.
		assertNotNull(c.carrier);
	}
}
