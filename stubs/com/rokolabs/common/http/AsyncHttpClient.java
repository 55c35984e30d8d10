/*
 * Stand-in for the common library's AsyncHttpClient, which can't be had here. Requests run on
 * HttpURLConnection, off the caller's thread for get/post (handlers are called on the main
 * looper), and carry the API key and session headers on every call.
 */
package com.rokolabs.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

public class AsyncHttpClient {
	public static final String NAME_API_KEY = "X-Api-Key";
	public static final String NAME_AUTH_SESSION = "X-Session-Key";

	/** Sent as headers with every request while they are set. */
	public static String HEADER_API_KEY_CONTENT;
	public static String HEADER_AUTH_SESSION;

	public static AsyncHttpClient sClient = new AsyncHttpClient();

	private static final ExecutorService sPool = Executors.newCachedThreadPool();
	private static final Handler sMain = new Handler(Looper.getMainLooper());

	public void get(String url, AsyncHttpResponseHandler handler) {
		send(new HttpGet(url), handler);
	}

	public void post(String url, AsyncHttpResponseHandler handler) {
		send(new HttpPost(url), handler);
	}

	/** Posts the params form-encoded. */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		StringEntity entity;
		try {
			entity = new StringEntity(params.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		entity.setContentType("application/x-www-form-urlencoded");
		send(addEntityToRequestBase(new HttpPost(url), entity), handler);
	}

	private void send(final HttpUriRequest request, final AsyncHttpResponseHandler handler) {
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				String content = null;
				Throwable error = null;
				try {
					HttpResponse response = syncExec(request);
					content = parseResponse(response);
					int code = response.getStatusLine().getStatusCode();
					if (code < 200 || code >= 300) {
						error = new IOException("HTTP " + response.getStatusLine());
					}
				} catch (IOException e) {
					error = e;
				}
				final String body = content;
				final Throwable failure = error;
				sMain.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							handler.onSuccess(body);
						} else {
							handler.onFailure(failure, body);
						}
					}
				});
			}
		});
	}

	/** Posts on the calling thread; the body of a 2xx answer, else HttpResponseException. */
	public String syncPost(String url, Header[] headers, HttpEntity entity, String contentType,
			String charset) throws IOException {
		HttpPost post = new HttpPost(url);
		if (headers != null) {
			post.setHeaders(headers);
		}
		post.setHeader("Content-Type", contentType + "; charset=" + charset);
		return new BasicResponseHandler().handleResponse(syncExec(addEntityToRequestBase(post, entity)));
	}

	public HttpEntityEnclosingRequestBase addEntityToRequestBase(
			HttpEntityEnclosingRequestBase request, HttpEntity entity) {
		if (entity != null) {
			request.setEntity(entity);
		}
		return request;
	}

	/** Runs the request on the calling thread; the whole answer, whatever its status. */
	public HttpResponse syncExec(HttpUriRequest request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(request.getMethod());
		for (Header h : request.getAllHeaders()) {
			conn.setRequestProperty(h.getName(), h.getValue());
		}
		if (HEADER_API_KEY_CONTENT != null) {
			conn.setRequestProperty(NAME_API_KEY, HEADER_API_KEY_CONTENT);
		}
		if (HEADER_AUTH_SESSION != null) {
			conn.setRequestProperty(NAME_AUTH_SESSION, HEADER_AUTH_SESSION);
		}
		HttpEntity entity = request instanceof HttpEntityEnclosingRequest
				? ((HttpEntityEnclosingRequest) request).getEntity() : null;
		if (entity != null) {
			if (conn.getRequestProperty("Content-Type") == null && entity.getContentType() != null) {
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
		}
		int code = conn.getResponseCode();
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code,
				conn.getResponseMessage());
		response.setEntity(new ByteArrayEntity(in == null ? new byte[0] : in.readAllBytes()));
		if (in != null) {
			in.close();
		}
		return response;
	}

	/** The body as UTF-8 text, or null when there is none. */
	public static String parseResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
	}
}
