/*
 * Performs HTTP requests through one lazily built, shared Apache HttpClient, either on the calling
 * thread via getUrlDataFull or by handing an HttpWorker to one of four executors. Every request
 * path shown ends in the four-argument getUrlDataFull, which picks the verb, adds headers, runs
 * the request and turns statuses outside 200 to 399 into HttpResponseException. The client is
 * built once under the class lock and reused, so params changed on it later apply to every
 * following request. The clear methods shut down one executor and swap in a fresh one.
 */
package com.talvodor.sdk.share.net;

import android.text.TextUtils;

import com.talvodor.sdk.share.utils.Constants;
import com.talvodor.sdk.share.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_DELETE = "DELETE";

    /**
     * Caps both per-route and total pooled connections at 10, so an eleventh concurrent request
     * waits up to HTTP_CONNECTION_TIMEOUT for a free connection.
     */
    private static final int MAX_CONN = 10;
    /**
     * Set once by getNewHttpClient and returned on every later call, so despite that method's name
     * all requests share this client and its connection pool.
     */
    static HttpClient sharedClient = null;

    public static final long SPEED_TEST_MIN_SIZE = 10*1024;
    static final int HTTP_CONNECTION_TIMEOUT = 10000; //10 seconds
    static final int HTTP_SOCKET_TIMEOUT = 60000; //60 seconds

    /**
     * Synchronized so two threads making the first request cannot build two clients; after the
     * first call it only returns the cached instance.
     */
    public synchronized static HttpClient getNewHttpClient() {
        if(sharedClient!=null) return sharedClient;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);


            SSLSocketFactory sf =SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            // Params are taken from a throwaway default client so the library defaults stay in
            // place and only the values below are overridden.
            HttpParams params = new DefaultHttpClient().getParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONN));
            ConnManagerParams.setMaxTotalConnections(params, MAX_CONN);
            // This is the wait for a free pooled connection, not the TCP connect timeout, which
            // getUrlDataFull sets separately to the same 10 seconds.
            ConnManagerParams.setTimeout(params, HTTP_CONNECTION_TIMEOUT);
            // The socket timeout limits the silence between packets while reading, not the whole
            // transfer, so a slow but steady download can run past 60 seconds.
            HttpConnectionParams.setSoTimeout(params, HTTP_SOCKET_TIMEOUT);
            HttpConnectionParams.setTcpNoDelay(params, true);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // A thread-safe manager is needed because the executors below run several requests at
            // once on this one shared client.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return sharedClient = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any setup failure falls back to a plain default client without the pool limits set
            // above, and caches it, so setup is never retried.
            return sharedClient = new DefaultHttpClient();
        }
    }

    public static byte[] getUrlDataFull(String urlStr) throws URISyntaxException, ClientProtocolException, IOException {
        return getUrlDataFull(METHOD_GET, urlStr, null, null);
    }

    public static byte[] getUrlDataFull(String method, String urlStr) throws URISyntaxException, ClientProtocolException, IOException {
        return getUrlDataFull(method, urlStr, null, null);
    }

    /**
     * Runs the request on the calling thread. Any method other than POST or DELETE, including
     * null, is sent as GET. Returns the body for status 200 to 399, empty when the answer has
     * none (204, 304). Any other status throws HttpResponseException carrying the body, or the
     * status line when the body is empty.
     */
    public static byte[] getUrlDataFull(String httpMethod, String urlStr, String postContent, Map<String, String> headers) throws URISyntaxException, ClientProtocolException, IOException {
        // Starts empty so a success answer with no entity returns a zero-length array rather than
        // null.
        byte[] data = new byte[0];
        HttpClient client = getNewHttpClient();
        // Set on the shared params on every call, so it also reaches the fallback client, which
        // otherwise lacks it.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), HTTP_CONNECTION_TIMEOUT);
        Constants.d(httpMethod + " " + urlStr);
        try {
            // A malformed address throws MalformedURLException, an IOException, while text the URI
            // parser rejects throws URISyntaxException; callers see these as different failures.
            URL url = new URL(urlStr);
            URI uri = new URI(url.toString());
            HttpUriRequest method = null;
            if (METHOD_POST.equals(httpMethod)) {
                HttpPost post = new HttpPost(uri);
                if (postContent != null) {
                    post.setEntity(new StringEntity(postContent));
                }
                method = post;
            } else if (METHOD_DELETE.equals(httpMethod)){
                method = new HttpDelete(uri);
            } else {
                method = new HttpGet(uri);
            }
            // addHeader appends, so a name already present on the request is sent twice rather
            // than replaced.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    method.addHeader(key, headers.get(key));
                }
            }
            HttpResponse res = client.execute(method);
            int statusCode = res.getStatusLine().getStatusCode();
            Constants.d("Status: " + res.getStatusLine());
            if (statusCode<200 || statusCode>=400) {
                InputStream is= res.getEntity().getContent();
                // The error body is decoded with the platform default charset, not the UTF-8 set
                // on the client params.
                String content = new String(Util.IS2ByteArray(is));
                is.close();
                // Consuming the entity lets the connection return to the pool; without it the
                // 10-connection limit would eventually block new requests.
                res.getEntity().consumeContent();
                if (TextUtils.isEmpty(content)) {
                    content = res.getStatusLine().toString();
                }
                Constants.d("error content: " + content);
                throw new HttpResponseException(statusCode, content);
            } else if (res.getEntity() != null) {
                InputStream is= res.getEntity().getContent();
                data = Util.IS2ByteArray(is);
                is.close();
                res.getEntity().consumeContent();
            }
        }finally {
            // Runs after success and after any exception; it only drops pooled connections whose
            // keep-alive time has passed.
            client.getConnectionManager().closeExpiredConnections();
        }
        return data;
    }

    /**
     * Four separate pools: the single thread runs queued requests one by one in submit order, the
     * two fixed pools run at most three each, and the cached pool starts a new thread whenever
     * none is idle.
     */
    private static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    private static ExecutorService chartThreadPool = Executors.newFixedThreadPool(3);
    private static ExecutorService conferenceThreadPool = Executors.newFixedThreadPool(3);
    private static ExecutorService sectionThreadPool = Executors.newCachedThreadPool();

    public static Future getUrlDataAsyncFull(String url, HttpTask task) {
        return getUrlDataAsyncFull(METHOD_GET, url, null, task);
    }

    public static Future getUrlDataAsyncFull(String method, String url, HttpTask task) {
        return getUrlDataAsyncFull(method, url, null, task);
    }

    public static Future getUrlDataAsyncFull(String method, String url, String postContent, HttpTask task) {
        return sectionThreadPool.submit(new HttpWorker(method, url, postContent, null, task));
    }

    public static Future getUrlDataAsyncFull(String method, String url, String postContent, Map<String, String> headers,  HttpTask task) {
        return sectionThreadPool.submit(new HttpWorker(method, url, postContent, headers,  task));
    }

    public static Future queueUrlDataFull(String url, HttpTask task) {
        // The worker sets this low priority on the pool thread itself, because the thread is
        // reused by other workers that set their own.
        return singleThreadPool.submit(new HttpWorker(METHOD_GET, url, task, Thread.MIN_PRIORITY)); // low priority
    }

    /**
     * Returns no Future, so a chart request cannot be cancelled individually, only by
     * clearChartQueue.
     */
    public static void queueChartDataFull(String url, HttpTask task) {
        chartThreadPool.submit(new HttpWorker(METHOD_GET, url, task));
    }

    public static Future<?> getConferenceDataAsyncFull(String url, HttpTask task) {
        return conferenceThreadPool.submit(new HttpWorker(METHOD_GET, url, task));
    }

    /**
     * shutdown refuses new work on the old pool but still runs what was already queued there, so
     * old and new requests may overlap; only later submissions go to the fresh pool.
     */
    public static synchronized void clearQueue() {
        singleThreadPool.shutdown();
        singleThreadPool = Executors.newSingleThreadExecutor();
    }

    public static synchronized void clearChartQueue() {
        chartThreadPool.shutdown();
        chartThreadPool = Executors.newFixedThreadPool(3);
    }
    public static synchronized void clearConferenceQueue() {
        conferenceThreadPool.shutdown();
        conferenceThreadPool = Executors.newFixedThreadPool(3);
    }


}
