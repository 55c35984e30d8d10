/*
 * Runs one request from HttpHelper's executors and reports it back on the thread that constructed
 * the worker. run fetches through HttpHelper.getUrlDataFull on the pool thread, stores the bytes
 * in the HttpTask and calls doInBackGround there. On failure it maps the exception to a status on
 * the task instead. It then posts to the creator thread's Handler, which calls task.run and, when
 * the status is non-zero, task.onError. Because the Handler is made in the constructor, the
 * HttpHelper submit methods must be called on a thread with a Looper.
 */
package com.talvodor.sdk.share.net;

import android.os.Handler;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

class HttpWorker implements Runnable {
    private String url;
    private String method;
    private String postContent;
    private HttpTask task;
    /**
     * The no-argument Handler binds to the constructing thread's Looper and throws if that thread
     * has none.
     */
    private Handler callerThread;
    private int priority;
    private Map<String, String> headers;
    public HttpWorker(String method, String url, HttpTask task) {
        // Priority 4 is one below Thread.NORM_PRIORITY.
        this(method, url, task, 4);
    }
    
    public HttpWorker(String method, String url, String postContent, Map<String, String> headers, HttpTask task) {
        this(method, url, postContent, headers, task, 4);
    }

    public HttpWorker(String method, String url, HttpTask task, int priority) {
        this(method, url, null, null, task, priority);
    }
    
    public HttpWorker(String method, String url, String postContent, Map<String, String> headers, HttpTask task, int priority) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.task = task;
        this.postContent = postContent;
        this.callerThread = new Handler();
        this.priority = priority;
    }

    @Override
    public void run() {
        // Pool threads are reused, so each worker sets its own priority rather than inheriting the
        // previous task's.
        Thread.currentThread().setPriority(this.priority);
        try {
            byte[] data = HttpHelper.getUrlDataFull(method, url, postContent, headers);
            if (task != null) {
                task.setData(data);
                task.doInBackGround();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            if (task != null)
                task.setStatus(3);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (task != null)
                task.setStatus(2);
        } catch (HttpResponseException e) {
            if (task != null) {
                task.setStatus(e.getStatusCode());
                task.setStatusLine(e.getStatusLine());
            }
            if (e.getStatusCode() == 401) {
            }
        } catch (IOException e) {
            // Covers timeouts, connection failures and MalformedURLException, all reported as
            // status 1.
            e.printStackTrace();
            if (task != null)
                task.setStatus(1);
        }
        // task.run is posted on failure too, so callbacks must check the status before reading
        // data, which stays null when the request failed.
        if (task != null) {
            // deliver the result on the thread that created this worker
            callerThread.post(new Runnable() {
                @Override
                public void run() {
                    // Exceptions from the callbacks are printed and swallowed so they cannot crash
                    // the creator thread's Looper.
                    try {
                        task.run();
                        if (task.getStatus()!=0) {
                            task.onError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
