/*
 * Callback for one request, filled in by HttpWorker: data on success, or a non-zero status and
 * status line on failure. doInBackGround runs on the pool thread only after success, then run and,
 * for a non-zero status, onError run on the thread that created the worker.
 */
package com.talvodor.sdk.share.net;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public abstract class HttpTask implements Runnable {

    private byte[] data;
    /**
     * Zero means success; 1, 2 and 3 are set by HttpWorker for I/O, URI and protocol failures, and
     * any other value is the HTTP status code.
     */
    private int status;
    private Context mContext;
    private boolean isCacheData = false;
    private String statusLine;

    public HttpTask() {}

    public HttpTask(Context context) {
        mContext = context;
    }

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void doInBackGround() {}

    /**
     * Shared by all tasks so repeated errors reuse one Toast instead of stacking new ones; the
     * soft reference lets it be collected, after which a new one is made.
     */
    private static SoftReference<Toast> lastToast;

    public void onError() {
        // Stays silent without a Context and for status 401.
        if (mContext!=null && status!=401) {
            Toast t = null;
            if (lastToast == null || (t = lastToast.get()) == null) {
                t = Toast.makeText(mContext, "Connection error!", Toast.LENGTH_SHORT);
                lastToast = new SoftReference<Toast>(t);
            }
            t.show();
        }
    }

    public boolean isCacheData() {
        return isCacheData;
    }

    public void setCacheData(boolean isCacheData) {
        this.isCacheData = isCacheData;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }
}
