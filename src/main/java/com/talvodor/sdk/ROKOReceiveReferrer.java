/*
 * Saves the referrer from an incoming broadcast in private shared preferences, then starts an
 * activity for the referrer action with it. ROKOPush reads the saved value and clears it once
 * delivered.
 */
package com.talvodor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Forwards the install referrer to an activity listening for "com.talvodor.INSTALL_REFERRER", and
 * keeps it until clearReferrer.
 */
public class ROKOReceiveReferrer extends BroadcastReceiver {
    private static final String PREFS = "_ROKO_REFERRER";
    private static final String KEY_REFERRER = "referrer";

    public static String getReferrer(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
    }

    public static void clearReferrer(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REFERRER).commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String referrerString = extras.getString("referrer");
        // A missing referrer is put as null, which removes the key, so getReferrer returns null;
        // commit writes it before the activity starts.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REFERRER, referrerString).commit();
        openActivity(context, referrerString);
        Log.i("Mist", "INSTALL_REFERRER: " + referrerString);
    }

    public void openActivity(Context ctx, String ref) {
        Intent intent = new Intent("com.talvodor.INSTALL_REFERRER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("referrer", ref);
        ctx.startActivity(intent);
    }
}
