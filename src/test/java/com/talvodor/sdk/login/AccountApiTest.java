/*
 * Tests AccountApi's login, logout, registration, set-user and API key calls against the loopback
 * backend. Got records a callback's arguments, and await(Got) runs the main looper until that
 * callback has fired. Each test begins logged out with a fresh start, and the backend always
 * acknowledges the bind call that follows a successful session.
 */
package com.talvodor.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.StartedSdk;
import com.talvodor.sdk.TalvoDor;

import backend.StandInBackend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AccountApiTest extends StartedSdk {
	/**
	 * Posted after a session is gained; tests wait for it before reading its headers.
	 */
	static final String BIND = "POST /usersession/actions/bindApplicationSession";

	/** What a callback got. */
	static class Got<T> implements RequestCallBack<T> {
		/**
		 * Boxed, so null can mean the callback has not fired yet.
		 */
		Boolean ok;
		T result;

		@Override
		public void onResult(boolean isSuccess, T result) {
			this.ok = isSuccess;
			this.result = result;
		}
	}

	<T> Got<T> await(Got<T> got) {
		await(() -> got.ok != null);
		return got;
	}

	static String session(String status, long expiresIn) {
		// The expiry is now plus expiresIn milliseconds, written with a zone offset. A negative
		// value gives a session that has already expired.
		String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
				.format(new Date(System.currentTimeMillis() + expiresIn));
		// status fills apiStatusCode, so passing "Failed" turns the same body into a rejected
		// login.
		return "{\"apiStatusCode\":\"" + status + "\",\"data\":{\"sessionKey\":\"s1\",\"sessionExpirationDate\":\""
				+ date + "\",\"user\":{\"username\":\"ann\",\"referralCode\":\"R1\"}}}";
	}

	@Before
	public void loggedOut() {
		// Clears static login state that an earlier test may have left, before start() restores
		// anything.
		AccountApi.mLoginData = null;
		AsyncHttpClient.HEADER_AUTH_SESSION = null;
		start();
		// Bind is answered up front because every successful login posts it.
		backend.answer(BIND, "{\"apiStatusCode\":\"Success\"}");
	}

	@Test
	public void loginStoresTheSessionUntilLogout() throws Exception {
		backend.answer("POST /usersession", session("Success", 3600000));
		// The call sits in the anonymous subclass's initializer so that this, the callback, can be
		// passed within one expression.
		assertTrue(await(new Got<LoginResult>() {
			{
				AccountApi.login(app, "ann", "pw", this);
			}
		}).ok);
		JSONObject sent = new JSONObject(backend.find("POST /usersession").body);
		assertEquals("ann", sent.getString("login"));
		assertEquals("pw", sent.getString("password"));
		assertTrue(AccountApi.isLogin());
		assertEquals("ann", AccountApi.getLoginUser().username);
		await(() -> backend.find(BIND) != null);
		assertEquals("s1", backend.find(BIND).header(AsyncHttpClient.NAME_AUTH_SESSION));
		assertTrue(backend.find(BIND).body.contains(TalvoDor.getAppSessionId()));

		// Clearing the in-memory login and starting again shows that the session is read back from
		// storage.
		AccountApi.mLoginData = null; // a fresh start
		start();
		assertTrue(AccountApi.isLogin());

		backend.answer("DELETE /usersession", "{\"apiStatusCode\":\"Success\"}");
		assertTrue(await(new Got<BasicResult>() {
			{
				AccountApi.logout(app, this);
			}
		}).ok);
		assertFalse(AccountApi.isLogin());
		// After logout, a new start must not bring the login back.
		start();
		assertFalse(AccountApi.isLogin());
	}

	@Test
	public void failedOrExpiredLoginsLeaveTheUserLoggedOut() {
		backend.answer("POST /usersession", session("Failed", 3600000));
		assertFalse(await(new Got<LoginResult>() {
			{
				AccountApi.login(app, "ann", "bad", this);
			}
		}).ok);
		assertFalse(AccountApi.isLogin());
		// A success answer whose session expired an hour ago must still leave the user logged out.
		backend.answer("POST /usersession", session("Success", -3600000));
		await(new Got<LoginResult>() {
			{
				AccountApi.login(app, "ann", "pw", this);
			}
		});
		assertFalse(AccountApi.isLogin());
	}

	@Test
	public void registerSetUserAndApiKeysReachTheirPaths() throws Exception {
		backend.answer("POST /users/actions/register", "{\"apiStatusCode\":\"Success\"}");
		backend.answer("POST /usersession/setUserCmd", session("Success", 3600000));
		backend.answer("GET /roko/doodles/apikeys", "{\"apiStatusCode\":\"Success\",\"data\":[{\"apiKey\":\"k9\"}]}");
		assertTrue(await(new Got<BasicResult>() {
			{
				AccountApi.register(app, "ann", "pw", "a@b.c", null, this);
			}
		}).result.isSuccess());
		assertEquals("a@b.c", new JSONObject(backend.find("POST /users/actions/register").body).getString("email"));
		assertEquals("ann", await(new Got<LoginResult>() {
			{
				// setUser is expected to log the user in from its answer and to post the referral
				// code as ReferralCode.
				AccountApi.setUser(app, "ann", "R1", "sms", this);
			}
		}).result.data.user.username);
		assertEquals("R1", new JSONObject(backend.find("POST /usersession/setUserCmd").body).getString("ReferralCode"));
		assertTrue(AccountApi.isLogin());
		// Waiting for bind ensures the login's follow-up request has been made before the key
		// call.
		await(() -> backend.find(BIND) != null);
		assertEquals("k9", await(new Got<ApiKeysResult>() {
			{
				AccountApi.getApiKeys(app, "a@b.c", this);
			}
		}).result.data.get(0).apiKey);
		// The email goes into the query URL-encoded, so @ becomes %40. path includes the query, so
		// the full text is compared.
		assertEquals("/roko/doodles/apikeys?email=a%40b.c", backend.find("GET /roko/doodles/apikeys").path);
	}

	@Test
	public void savedApiKeyIsSentUntilReset() {
		// A key saved with saveApiKey should take the place of the metadata key until resetApiKey,
		// after which requests carry meta-key again.
		meta().putString(Util.META_API_KEY, "meta-key");
		AccountApi.saveApiKey(app, "k2");
		String actions = "GET /eventactions/";
		// Only the latest event-actions request is checked, so each wait ends on a request sent
		// after the change.
		await(() -> "k2".equals(lastKey(actions)));
		AccountApi.resetApiKey(app);
		await(() -> "meta-key".equals(lastKey(actions)));
	}

	private String lastKey(String methodAndPath) {
		// The key is overwritten on every match, so this returns the key of the last matching
		// request, or null if nothing matched.
		String key = null;
		for (StandInBackend.Request r : backend.requests) {
			if (r.matches(methodAndPath)) {
				key = r.header(AsyncHttpClient.NAME_API_KEY);
			}
		}
		return key;
	}
}
