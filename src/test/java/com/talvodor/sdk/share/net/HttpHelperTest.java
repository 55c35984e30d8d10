/*
 * Exercises HttpHelper's blocking and queued calls against the loopback backend. Answered paths
 * return their bodies. Unanswered or failing paths throw HttpResponseException carrying a status
 * and a status line. Each asynchronous form fills an HttpTask and then runs it on the calling
 * thread. Task records which thread run was called on and whether onError was called.
 */
package com.talvodor.sdk.share.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.talvodor.sdk.StartedSdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.Test;

public class HttpHelperTest extends StartedSdk {

	@Test
	public void answeredCallsGiveTheBodyAndOthersThrow() throws Exception {
		backend.answer("GET /data", "{\"a\":1}");
		backend.answer("POST /data", "{\"ok\":true}");
		backend.answer("GET /broken", 500, "oops".getBytes());
		// A 204 with an empty body: the backend sends no body, and the call is expected to give a
		// zero-length array.
		backend.answer("DELETE /data", 204, new byte[0]);
		assertEquals("{\"a\":1}", new String(HttpHelper.getUrlDataFull(backend.baseUrl() + "data")));
		assertEquals("{\"ok\":true}", new String(HttpHelper.getUrlDataFull("POST", backend.baseUrl() + "data",
				"content", Collections.singletonMap("X-Test", "t"))));
		assertEquals("content", backend.find("POST /data").body);
		assertEquals("t", backend.find("POST /data").header("X-Test"));
		assertEquals(0, HttpHelper.getUrlDataFull("DELETE", backend.baseUrl() + "data", null, null).length);
		// An unanswered path gets 404 with no body and is expected to report the HTTP status line.
		// A 500 that has a body reports that body as its status line instead.
		for (String[] c : new String[][] { { "missing", "404", "HTTP/1.1 404 Not Found" }, { "broken", "500", "oops" } }) {
			try {
				HttpHelper.getUrlDataFull(backend.baseUrl() + c[0]);
				fail();
			} catch (HttpResponseException e) {
				assertEquals(Integer.parseInt(c[1]), e.getStatusCode());
				assertEquals(c[2], e.getStatusLine());
			}
		}
	}

	static class Task extends HttpTask {
		Thread ranOn;
		boolean error;

		@Override
		public void run() {
			ranOn = Thread.currentThread();
		}

		@Override
		public void onError() {
			error = true;
		}
	}

	@Test
	public void asyncCallsRunTheTaskOnTheCallersThread() {
		backend.answer("GET /data", "{\"a\":1}");
		// The four asynchronous entry points are wrapped so one loop runs the same checks on each.
		// queueChartDataFull returns nothing, so its lambda gives null.
		List<BiFunction<String, Task, Object>> calls = Arrays.asList(
				(url, t) -> HttpHelper.getUrlDataAsyncFull(url, t), (url, t) -> HttpHelper.queueUrlDataFull(url, t),
				(url, t) -> { HttpHelper.queueChartDataFull(url, t); return null; },
				(url, t) -> HttpHelper.getConferenceDataAsyncFull(url, t));
		for (BiFunction<String, Task, Object> call : calls) {
			Task ok = new Task();
			Task failed = new Task();
			call.apply(backend.baseUrl() + "data", ok);
			call.apply(backend.baseUrl() + "missing", failed);
			// Both tasks are run from main-looper work that await drives, which is why ranOn is
			// the test thread.
			await(() -> ok.ranOn != null && failed.ranOn != null);
			assertSame(Thread.currentThread(), ok.ranOn);
			assertEquals("{\"a\":1}", new String(ok.getData()));
			assertEquals(0, ok.getStatus());
			assertEquals(false, ok.error);
			// run is called even for the failed request. Status 404, null data and onError mark
			// the failure, while a success leaves status 0.
			assertEquals(404, failed.getStatus());
			assertNull(failed.getData());
			assertEquals(true, failed.error);
		}
	}
}
