/*
 * Collects analytics events from across the app in one shared pending list and posts them in
 * batches from a single background thread. start must run first: it sets the request body, the
 * store and the context, restores a batch that failed in an earlier run, starts the thread once
 * and loads event actions. addEvent queues events and shows the notification of any loaded action
 * whose event name matches. The thread posts the whole list at each interval, or sooner when
 * addEvent wakes it, and puts a failed batch back in the list and in the store.
 */
package com.talvodor.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.rokolabs.common.cache.HttpApiHelper;
import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.http.AsyncHttpResponseHandler;
import com.rokolabs.common.util.Logger;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.analytics.Analytics;
import com.talvodor.sdk.analytics.Event;
import com.talvodor.sdk.overlay.RespEventActions;
import com.talvodor.sdk.push.RespNotification;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class ROKOLogger {

	/**
	 * Pause between send rounds in milliseconds; the loop never waits under 1000 ms, so a value of
	 * 500 still gives a one-second pause.
	 */
	public static int TRACKING_INTERVAL=5000;//ms
	public static int MIN_EVENTS_COUNT=50;
	/**
	 * Shared with the background thread, so code that changes it locks on the list itself.
	 */
	private static List<Event> pendingEvents=new ArrayList<Event>();
	private static boolean stopped=false;
    private static Thread bgThread;
    
    /**
     * Sends, then sleeps on mMutex until the interval ends or addEvent calls notify; an interrupt
     * is only printed and the loop goes on.
     */
    private static Runnable loggerTask = new Runnable() {
        @Override
        public void run() {
            while (!stopped) {
                sendEvents();
                
                synchronized(mMutex){
                    try {
                        mMutex.wait(Math.max(1000, TRACKING_INTERVAL));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    
    protected static Analytics analytics;
    private static AsyncHttpClient sClient=new AsyncHttpClient();
    private static final String KEY_PENDING_EVENTS="_pending_events";
    private static final Object mMutex = new Object();
    private static KeyValueStore keyValueStore;
    private static Context sCtx;
    
	/**
	 * Each call replaces analytics, the store and the stored context; sendEvents needs the first
	 * two, so it cannot run before this.
	 */
	public static void start(Context ctx) {
	    sCtx=ctx;
	    analytics=new Analytics();
	    analytics.applicationSessionUUID=TalvoDor.getAppSessionId();
	    
	    keyValueStore=new KeyValueStore(ctx);
	    
	    try {
	        List<String> result = keyValueStore.getValue(KEY_PENDING_EVENTS);
            // After a failed send in this run the pending list already holds the stored batch,
            // so it is restored only while nothing is pending.
            if (result != null && result.size() > 0 && pendingEvents.isEmpty()) {
                // Only the first stored value is read, one serialized Analytics body; it replaces
                // the fresh object and its events are queued again.
                analytics = new Gson().fromJson(result.get(0), Analytics.class);
                
                analytics.applicationSessionUUID=TalvoDor.getAppSessionId();
                
                synchronized (pendingEvents) {
                    pendingEvents.addAll(analytics.events);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
        // The thread is created only on the first call. Later calls only refetch event actions and
        // restore the store under the rule above.
        if(bgThread==null) {
            bgThread = new Thread(loggerTask);
            bgThread.start();            
        }
        
        getEventActions();
    }
	

	static Map<String, RespEventActions.EventAction> actionMap = new LinkedHashMap<String, RespEventActions.EventAction>();
	
	/**
	 * Keys the server's actions by event name, so a later entry with a duplicate name wins; on
	 * failure the map keeps its previous contents.
	 */
	private static void getEventActions() {
        Log.i("Mist", "getEventActions");
	    String url = Util.getHttpHost() + "eventactions/?applicationSessionUUID=" + TalvoDor.getAppSessionId();
	    AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(String content) {
                Log.i("Mist", "eventactions = " + content);
                RespEventActions ea = new Gson().fromJson(content, RespEventActions.class);
                
                synchronized (actionMap) {
                    actionMap.clear();
                    
                    for (RespEventActions.EventAction e : ea.data) {
                        actionMap.put(e.eventName, e);
                    }
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                Log.e("getEventActions", "eventactions onFailure = " + content);
            }
        });
    }


    /**
     * Blocks on the HTTP call. Status 200 or any status of 400 and above drops the batch; any
     * other status or an exception puts it back and saves it to the store.
     */
    protected static void sendEvents() {
        synchronized (pendingEvents) {
            filterInvalidEvents(pendingEvents);
        }

        if (pendingEvents.size() == 0)
            return;

        Logger.d("sendEvents size = " + pendingEvents.size());
        try {

            analytics.applicationSessionUUID = TalvoDor.getAppSessionId();

            synchronized (pendingEvents) {
                // Copying and clearing under the lock lets addEvent fill a fresh list while the
                // request runs.
                List<Event> events = new ArrayList<Event>(pendingEvents);
                pendingEvents.clear();
                analytics.events = events;
            }

            String url = Util.getHttpHost() + "events";
            StringEntity entity = null;
            try {
                entity = new StringEntity(Analytics.toJson(analytics), "utf-8");
                entity.setContentEncoding("UTF-8");
                entity.setContentType("application/json");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            Logger.d("Analytics  Body:" + Analytics.toJson(analytics));

            HttpEntityEnclosingRequestBase request = sClient.addEntityToRequestBase(new HttpPost(url), entity);
            request.addHeader("Content-Type", "application/json");
            HttpResponse response = sClient.syncExec(request);
            StatusLine status = response.getStatusLine();
            String result = AsyncHttpClient.parseResponse(response);

            Logger.d("Analytics sending result = " + status + "\n" + result);

            // A rejected batch, for example on status 500, is cleared rather than resent; a 302
            // falls through to the retry path below.
            if (status.getStatusCode() == 200 || status.getStatusCode() >= 400) {
                analytics.events.clear();
                keyValueStore.clearKey(KEY_PENDING_EVENTS);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        synchronized (pendingEvents) {
            // Prepending keeps the failed batch ahead of events queued during the request: failed
            // [A,B] plus new [C] gives [A,B,C].
            pendingEvents.addAll(0, analytics.events);
        }
        // Clearing before adding means the store holds only the latest failed batch.
        keyValueStore.clearKey(KEY_PENDING_EVENTS);
        keyValueStore.addEntry(KEY_PENDING_EVENTS, Analytics.toJson(analytics));
    }
	
	public static void addEvent(Event ...events){
	    if(events!=null){
	        addEvent(Arrays.asList(events));
	    }
	}
	
	/**
	 * With 49 pending, adding one makes 50 and wakes the sender early. The pendingEvents lock is
	 * reentrant, so showEventAction can call back into addEvent while it is held.
	 */
	public static void addEvent(Collection<Event> events){
	    if(events!=null){
	        synchronized(pendingEvents){
	            pendingEvents.addAll(events);
	            checkEventActions(events);
	            
	            if(pendingEvents.size()>=MIN_EVENTS_COUNT){
	                synchronized (mMutex) {
	                    mMutex.notify();
                    }
	            }   
	        }
	    }
	}
	
	/**
	 * Changes events in place: drops events with a null or empty name, and property entries whose
	 * key is empty or over 256 characters long (256 stays, 257 goes). Values are not checked.
	 */
	private static void filterInvalidEvents(Collection<Event>events) {
	    
	    Iterator<Event> it=events.iterator();
	    while(it.hasNext()){
	        Event e=it.next();
	        if(TextUtils.isEmpty(e.name)){
                it.remove();
	        }
	        else{
	            if(e.properties!=null){
	                Iterator<Map.Entry<String, Object>> pit=e.properties.entrySet().iterator();
	                while(pit.hasNext()){
	                    Map.Entry<String, Object>entry=pit.next();
	                    if(TextUtils.isEmpty(entry.getKey()) || entry.getKey().length()>256){
	                        pit.remove();
	                    }
	                }
	            }
	        }
	    }
    }


    /**
     * An action fires only while its time window holds the current time, once for each matching
     * event.
     */
    private static void checkEventActions(Collection<Event> events) {
	    if(events!=null){
	        for(Event event:events){
	            RespEventActions.EventAction ea = actionMap.get(event.name);
	            if(ea!=null && ea.isTimeInRange(System.currentTimeMillis())){
	                showEventAction(ea);
	            }
	        }
	    }
    }


    /**
     * One random message id links the Sent event logged here to the Opened event logged after the
     * overlay launches.
     */
    private static void showEventAction(RespEventActions.EventAction ea) {
        String url = Util.getHttpHost() + "notifications/" + ea.notification.objectId;

        final String msgId = UUID.randomUUID().toString();
        addEvent(new Event("_ROKO.Notifications.Sent").set("notificationId", ea.notification.objectId)
                .set("messageId", msgId).set("notificationName", ea.eventName).set("deliveryType", "event"));

        HttpApiHelper.callAPI(sCtx, url,
                new HttpApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String jsonStr, boolean isCacheData) {
                        try {
                            // A parse failure or missing field falls into the catch below, so no
                            // overlay opens and no Opened event is logged.
                            RespNotification noti = new Gson().fromJson(jsonStr, RespNotification.class);

                            // show the notification
                            OverlayActivity.launch(sCtx, noti.data.overlay.objectId + "");

                            addEvent(new Event("_ROKO.Notifications.Opened").set("messageId", msgId));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBackgrounResponse(String jsonStr, boolean isCacheData) {
                    }
                });
    }

}
