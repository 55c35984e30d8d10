package com.talvodor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Forwards the install referrer to an activity listening for "com.talvodor.INSTALL_REFERRER".
 */
public class ROKOReceiveReferrer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String referrerString = extras.getString("referrer");
        openActivity(context, referrerString);
        Log.i("Mist", "INSTALL_REFERRER: " + referrerString);
    }

    public void openActivity(Context ctx, String ref) {
        Intent intent = new Intent("com.talvodor.INSTALL_REFERRER");
        // This flag is needed because a receiver's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("referrer", ref);
        ctx.startActivity(intent);
    }
}
