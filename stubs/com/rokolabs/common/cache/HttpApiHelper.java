/*
 * Stand-in for the common library's HttpApiHelper, which can't be had here: calls the backend
 * through AsyncHttpClient.sClient on a worker thread, with no cache (fromCache is always false).
 */
package com.rokolabs.common.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.http.RequestParams;
import com.rokolabs.common.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpApiHelper {
	/**
	 * onBackgrounResponse runs on the worker thread first, then onResponse on the main looper.
	 * The body is null when the call failed or the answer was not 2xx.
	 */
	public interface StringResponseListener {
		void onResponse(String response, boolean isFromCache);

		void onBackgrounResponse(String response, boolean isFromCache);
	}

	private static final ExecutorService sPool = Executors.newCachedThreadPool();
	private static final Handler sMain = new Handler(Looper.getMainLooper());

	public static void callAPI(Context ctx, String url, StringResponseListener listener) {
		call(new HttpGet(url), listener);
	}

	public static void callAPI(Context ctx, String url, RequestParams params,
			StringResponseListener listener) {
		call(new HttpGet(url + (url.contains("?") ? "&" : "?") + params), listener);
	}

	public static void postToAPI(Context ctx, String url, HttpEntity entity,
			StringResponseListener listener) {
		call(AsyncHttpClient.sClient.addEntityToRequestBase(new HttpPost(url), entity), listener);
	}

	public static void deleteToAPI(Context ctx, String url, StringResponseListener listener) {
		call(new HttpDelete(url), listener);
	}

	private static void call(final HttpUriRequest request, final StringResponseListener listener) {
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpResponse response = AsyncHttpClient.sClient.syncExec(request);
					int code = response.getStatusLine().getStatusCode();
					if (code >= 200 && code < 300) {
						body = AsyncHttpClient.parseResponse(response);
					}
				} catch (Exception e) {
					Logger.e(request.getMethod() + " " + request.getURI() + ": " + e);
				}
				final String content = body;
				listener.onBackgrounResponse(content, false);
				sMain.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(content, false);
					}
				});
			}
		});
	}
}
