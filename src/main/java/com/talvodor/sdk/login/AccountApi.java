/*
 * Keeps the signed-in session in the static mLoginData and in private shared preferences, and
 * copies its session key and API key into AsyncHttpClient's static headers so later requests carry
 * them. Account calls build a URL from Util.getHttpHost() and go through postParams or getParams,
 * which parse the JSON reply into a result class on the background callback and hand it to the
 * caller's RequestCallBack. login and setUser save the returned LoginData before binding the
 * application session, and logout wipes stored data once any reply arrives. loadLoginData restores
 * the headers from preferences and should run before calls that need the session header.
 */
package com.talvodor.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rokolabs.common.cache.HttpApiHelper;
import com.rokolabs.common.cache.HttpApiHelper.StringResponseListener;
import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.http.RequestParams;
import com.rokolabs.common.util.Logg;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.ROKOLogger;
import com.talvodor.sdk.TalvoDor;
import com.talvodor.sdk.push.gcm.GCMRegistrar;
import com.talvodor.sdk.share.ShareManager;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {
	final static String SP_NAME = "_ROKO_ACCOUNT";
	final static String KEY_LOGIN_DATA = "loginData";
	final static String KEY_API_KEY = "apiKey";

	/**
	 * In-memory session record shared by isLogin, getLoginUser, saveLoginData and clearLoginData;
	 * null means nobody is signed in.
	 */
	static LoginData mLoginData;

	public static boolean isLogin() {
		// Stored but expired data counts as logged out, because validity is checked on every call
		// rather than once at load.
		return mLoginData != null && mLoginData.isSessionValid();
	}

	public static User getLoginUser() {
		if (mLoginData != null) {
			return mLoginData.user;
		}
		return null;
	}

	public static void loadLoginData(Context ctx) {
		String loginJson = ctx.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE)
				.getString(KEY_LOGIN_DATA, null);
		if (!TextUtils.isEmpty(loginJson)) {
			mLoginData = new Gson().fromJson(loginJson, LoginData.class);
			// The headers are restored only for a still-valid session, and the API key only when
			// one was saved, so a stale session leaves the default headers in place.
			if (isLogin()) {
				AsyncHttpClient.HEADER_AUTH_SESSION = mLoginData.sessionKey;

				String key = ctx.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE)
						.getString(KEY_API_KEY, null);
				if (!TextUtils.isEmpty(key)) {
					AsyncHttpClient.HEADER_API_KEY_CONTENT = key;
				}
			}
		}
	}

	public static void resetApiKey(Context ctx) {
		saveApiKey(ctx, null);
	}

	/**
	 * A non-null key becomes the request header at once; a null key instead goes to Util.loadMeta,
	 * which clearLoginData's comment treats as resetting the API key. On Android, putString with
	 * null removes the entry, so a null key also clears the stored one.
	 */
	public static void saveApiKey(Context ctx, String key) {
		if (key != null) {
			AsyncHttpClient.HEADER_API_KEY_CONTENT = key;
		} else {
			Util.loadMeta(ctx);
		}
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		sp.edit().putString(KEY_API_KEY, key).commit();

		// Init ROKO Logging service
		ROKOLogger.start(ctx);

		// start share function after get API key
		ShareManager.init(ctx);
		GCMRegistrar.register(ctx, Util.GCM_SENDER_ID);
	}

	public static void saveLoginData(Context ctx, LoginData data) {
		mLoginData = data;
		// Cleared before the null check so that saving null data leaves no stale session header
		// behind.
		AsyncHttpClient.HEADER_AUTH_SESSION = null;
		String loginJson = null;
		if (data != null) {
			AsyncHttpClient.HEADER_AUTH_SESSION = data.sessionKey;
			loginJson = new Gson().toJson(data);
		}
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		sp.edit().putString(KEY_LOGIN_DATA, loginJson).commit();
	}

	/**
	 * Package-private and reached from logout. It drops the session and both stored keys, then
	 * restarts the same services as saveApiKey.
	 */
	static void clearLoginData(Context ctx) {
		mLoginData = null;
		AsyncHttpClient.HEADER_AUTH_SESSION = null;
		// reset api key
		Util.loadMeta(ctx);

		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
		sp.edit().remove(KEY_LOGIN_DATA).remove(KEY_API_KEY).commit();

		// Init ROKO Logging service
		ROKOLogger.start(ctx);

		// start share function after get API key
		ShareManager.init(ctx);
		GCMRegistrar.register(ctx, Util.GCM_SENDER_ID);
	}

	/**
	 * Only reports the reply; unlike login it saves no session.
	 */
	public static void register(final Context ctx, String username, String password,
			String email, String referralCode, final RequestCallBack<BasicResult> callBack) {
		String url = Util.getHttpHost() + "users/actions/register";

		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
			params.put("password", password);
			params.put("email", email);
			params.put("referralCode", referralCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postParams(ctx, url, params, BasicResult.class, callBack);
	}

	public static void logout(final Context ctx, final RequestCallBack<BasicResult> callBack) {
		final String url = Util.getHttpHost() + "usersession";
		HttpApiHelper.deleteToAPI(ctx, url, new StringResponseListener() {
			BasicResult resultObj;

			@Override
			public void onResponse(String content, boolean isCacheData) {
				if (callBack != null) {
					// Success here means only that the body parsed into an object, not that
					// apiStatusCode was Success.
					callBack.onResult(resultObj != null, resultObj);
				}
			}

			@Override
			public void onBackgrounResponse(String content, boolean isCacheData) {
				Logg.d("DELETE resposne for: " + url + ", isCacheData = " + isCacheData);
				Logg.d("" + content);
				// A null body leaves resultObj null and keeps the stored login; any non-null body
				// clears it, whatever its status.
				if (content != null) {
					resultObj = new Gson().fromJson(content, BasicResult.class);
					// Clear login data on any response
					clearLoginData(ctx);
				}
			}
		});
	}

	public static void getApiKeys(Context ctx, String email,
			final RequestCallBack<ApiKeysResult> callBack) {
		String url = Util.getHttpHost() + "roko/doodles/apikeys";
		RequestParams params = new RequestParams();
		params.put("email", email);
		getParams(ctx, url, params, ApiKeysResult.class, callBack);
	}

	public static void setUser(final Context ctx, String userName, String referralCode,
			String shareChannel, final RequestCallBack<LoginResult> callBack) {
		String url = Util.getHttpHost() + "usersession/setUserCmd";

		JSONObject params = new JSONObject();
		try {
			params.put("UserName", userName);
			if (referralCode != null) {
				params.put("ReferralCode", referralCode);
			}
			if (shareChannel != null) {
				params.put("ShareChannel", shareChannel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postParams(ctx, url, params, LoginResult.class, new RequestCallBack<LoginResult>() {
			@Override
			public void onResult(boolean isSuccess, LoginResult result) {
				// When parsing failed, result is null and isSuccess is already false, so the
				// short-circuit keeps result.isSuccess() from being called on null.
				isSuccess = isSuccess && result.isSuccess();
				if (isSuccess && result.data != null) {
					// Save session key
					saveLoginData(ctx, result.data);
					// Runs after saveLoginData so the bind request carries the new session header;
					// its result is ignored because the callback is null.
					bindApplicationSession(ctx, null);
				}
				if (callBack != null) {
					callBack.onResult(isSuccess, result);
				}
			}
		});
	}

	/**
	 * Same flow as setUser but posts login and password; the caller's callback is told success
	 * only when the parse worked, the status is Success and data is present for saving.
	 */
	public static void login(final Context ctx, String login, String password,
			final RequestCallBack<LoginResult> callBack) {
		String url = Util.getHttpHost() + "usersession";

		JSONObject params = new JSONObject();
		try {
			params.put("login", login);
			params.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postParams(ctx, url, params, LoginResult.class, new RequestCallBack<LoginResult>() {
			@Override
			public void onResult(boolean isSuccess, LoginResult result) {
				isSuccess = isSuccess && result.isSuccess();
				if (isSuccess && result.data != null) {
					// Save session key
					saveLoginData(ctx, result.data);
					bindApplicationSession(ctx, null);
				}
				if (callBack != null) {
					callBack.onResult(isSuccess, result);
				}
			}
		});
	}

	/**
	 * Sends TalvoDor's application session id so the server can link it to the current user
	 * session.
	 */
	public static void bindApplicationSession(Context ctx, RequestCallBack<BasicResult> callBack) {
		String url = Util.getHttpHost() + "usersession/actions/bindApplicationSession";

		JSONObject params = new JSONObject();
		try {
			params.put("applicationSessionUUID", TalvoDor.getAppSessionId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postParams(ctx, url, params, BasicResult.class, callBack);
	}

	/**
	 * Hands the parsed object from onBackgrounResponse to onResponse through the listener's
	 * resultObj field; on a null body the callback gets false and null.
	 */
	private static <T> void getParams(Context ctx, final String url, RequestParams params,
			final Class<T> resultClass, final RequestCallBack<T> callBack) {
		HttpApiHelper.callAPI(ctx, url, params, new StringResponseListener() {
			T resultObj;

			@Override
			public void onResponse(String content, boolean isCacheData) {
				if (callBack != null) {
					callBack.onResult(resultObj != null, resultObj);
				}
			}

			@Override
			public void onBackgrounResponse(String content, boolean isCacheData) {
				Logg.d("Get resposne for: " + url + ", isCacheData = " + isCacheData);
				if (content != null) {
					resultObj = new Gson().fromJson(content, resultClass);
				}
			}
		});
	}

	private static <T> void postParams(Context ctx, final String url, JSONObject params,
			final Class<T> resultClass, final RequestCallBack<T> callBack) {
		// If building the StringEntity throws, no request is sent and the callback is never
		// called.
		try {
			HttpApiHelper.postToAPI(ctx, url, new StringEntity(params.toString()),
					new StringResponseListener() {
						T resultObj;

						@Override
						public void onResponse(String content, boolean isCacheData) {
							if (callBack != null) {
								callBack.onResult(resultObj != null, resultObj);
							}
						}

						@Override
						public void onBackgrounResponse(String content, boolean isCacheData) {
							Logg.d("Post resposne for: " + url + ", isCacheData = " + isCacheData);
							if (content != null) {
								resultObj = new Gson().fromJson(content, resultClass);
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
