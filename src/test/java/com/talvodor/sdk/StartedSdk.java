/*
 * Base class for SDK tests. Before each test it starts a loopback backend on a free port and
 * writes that backend's URL into the app's manifest metadata; after each test it stops the
 * backend. Subclasses call start() when they want the SDK running, then use await, bodies,
 * awaitEvents and nextStarted to watch requests and intents as background work proceeds.
 */
package com.talvodor.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.rokolabs.common.util.Util;

import backend.StandInBackend;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Points the SDK at a backend stand-in on loopback; start() is the SDK's own start. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedSdk {
	static {
		// Set in a static block so the value is in place before any test's first start().
		ROKOLogger.TRACKING_INTERVAL = 1000;
	}

	protected StandInBackend backend;
	protected TalvoDor app;

	@Before
	public void pointAtBackend() throws IOException {
		// Port 0 takes a free port, so the tests never clash with another server on the machine.
		backend = new StandInBackend(0);
		app = (TalvoDor) RuntimeEnvironment.getApplication();
		// The URL must be in the metadata before start(), because the SDK reads it while starting.
		meta().putString(Util.META_BASE_URL, backend.baseUrl());
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected Bundle meta() {
		// This is the live metadata Bundle that Robolectric keeps for the package, so values put
		// here are seen when the app reads its metadata later.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
	}

	protected void start() {
		app.onCreate();
	}

	/** Runs the main looper until done holds, for ten seconds at most. */
	protected void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// The failure message lists every request the backend saw, to show what the SDK
				// did send.
				fail("timed out; backend got " + backend.requests);
			}
			// Idling runs posted main-thread work such as callbacks, and the sleep gives
			// background HTTP threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The bodies of every request the backend got for this, one after another. */
	protected String bodies(String methodAndPath) {
		StringBuilder sb = new StringBuilder();
		for (StandInBackend.Request r : backend.requests) {
			if (r.matches(methodAndPath)) {
				// Each body is followed by a newline, so the result is empty when nothing matched.
				sb.append(r.body).append('\n');
			}
		}
		return sb.toString();
	}

	/** Waits until the events posted to the backend hold all these texts. */
	protected void awaitEvents(String... texts) {
		await(() -> {
			String posted = bodies("POST /events");
			for (String t : texts) {
				if (!posted.contains(t)) {
					return false;
				}
			}
			return true;
		});
	}

	/** The next activity the app was asked to start. */
	protected Intent nextStarted() {
		// Each call takes the next queued activity start, and gives null once none is left.
		return shadowOf(app).getNextStartedActivity();
	}
}
