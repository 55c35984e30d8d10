/*
 * Stand-in for the common library's AsyncHttpResponseHandler, which can't be had here: the
 * callbacks of AsyncHttpClient, called on the main looper.
 */
package com.rokolabs.common.http;

public class AsyncHttpResponseHandler {
	/** A 2xx answer and its body. */
	public void onSuccess(String content) {
	}

	/** Any other answer (content is its body) or no answer (content is null). */
	public void onFailure(Throwable error, String content) {
	}
}
