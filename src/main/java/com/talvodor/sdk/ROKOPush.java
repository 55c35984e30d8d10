/*
 * Turns opened and closed push notifications into analytics events keyed by message id, and holds
 * the one app listener for push messages. Setting that listener also hands it any install referrer
 * still stored, as an ACTION_OPEN_PAGE intent. register posts this device's token and marks the
 * device as registered on the server.
 */
package com.talvodor.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.util.Logg;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.analytics.Event;
import com.talvodor.sdk.push.Utils;
import com.talvodor.sdk.push.gcm.GCMRegistrar;

import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ROKOPush {
    static final String TAG = ROKOPush.class.getSimpleName();

    public static final String EXTRA_MSG_ID = "rkMsgId";
	public static final String EXTRA_OVERLAY_ID = "overlayId";
	public static final String EXTRA_LINK_TARGET = "linkTarget";
	public static final String EXTRA_PROMO_CAMPAIGN_ID = "promoCampaignId";
    
    public static interface OnPushMessageListener {
        public void onPushMessage(Context ctx, Intent intent);
    }

    private static OnPushMessageListener pushLisener;

	public static OnPushMessageListener getPushLisener() {
		return pushLisener;
	}
	
    /**
     * Nothing is logged without a message id extra; the Opened event also records the open time.
     */
    public static void notificationOpened(Intent intent) {
        if (intent != null) {
            String msgId = intent.getStringExtra(EXTRA_MSG_ID);

            if (msgId != null) {
                ROKOLogger.addEvent(new Event("_ROKO.Notifications.Opened").set("messageId", msgId).set("openDate",
                        TalvoDor.currentTimeISO()));
            }
        }
    }

    public static void notificationClosed(Intent intent) {
        if (intent != null) {
            String msgId = intent.getStringExtra(EXTRA_MSG_ID);

            if (msgId != null) {
                ROKOLogger.addEvent(new Event("_ROKO.Notifications.Closed").set("messageId", msgId));
            }
        }
    }

    /**
     * The referrer is cleared only once it reaches a non-null listener; setting null keeps it
     * stored for a later call.
     */
    public static void setPushLisener(OnPushMessageListener pushLisener) {
        ROKOPush.pushLisener = pushLisener;
        
        // deliver a pending install referrer to the new listener
        String referrer=ROKOReceiveReferrer.getReferrer(TalvoDor.getInstance());
        Logg.d("setPushLisener referrer = " + referrer);
        if(referrer!=null){
            if (pushLisener != null) {
                Log.i("ACTION_OPEN_PAGE","ROKOPush.setPushLisener");

                Intent data = new Intent(TalvoDor.ACTION_OPEN_PAGE);
                data.putExtra(ROKOPush.EXTRA_LINK_TARGET, referrer);

                pushLisener.onPushMessage(TalvoDor.getInstance(), data);
                ROKOReceiveReferrer.clearReferrer(TalvoDor.getInstance());
            }
        }
    }

    /**
     * Sends session id, token, time zone and platform to a URL built from the device id. Any
     * non-null result marks registration done; an exception is only printed and leaves the flag
     * unchanged.
     */
    public static void register(Context ctx, String token) {
        try {
            String url = Util.getHttpHost() + "push/registrations/" + Utils.getDeviceId(ctx);

            JSONObject json = new JSONObject();
            json.put("applicationSessionUUID", TalvoDor.getAppSessionId());
            json.put("deviceToken", token);
            json.put("timeZoneName", TimeZone.getDefault().getID());
            json.put("platform", "Android");

            Log.d(TAG, "register url = " + url);
            Log.d(TAG, "register payload = " + json.toString());

            String result = AsyncHttpClient.sClient.syncPost(url, null, new StringEntity(json.toString()),
                    "application/json", "UTF-8");
            Log.d(TAG, "register result = " + result);

            if (result != null) {
                GCMRegistrar.setRegisteredOnServer(ctx, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
