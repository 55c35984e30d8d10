/*
 * Each shareVia method picks a MIME type and passes it to share: message/rfc822 for email,
 * text/plain for SMS and Twitter, and the caller's type for Facebook.
 */
package com.talvodor.sdk.share.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a send intent, carrying the given intent's extras, through a chooser with the title.
 */
public class IntentUtil {
	public static void shareViaEmail(Activity activity, String title, Intent extras) {
		share(activity, title, extras, "message/rfc822");
	}

	public static void shareViaSms(Activity activity, String title, Intent extras) {
		share(activity, title, extras, "text/plain");
	}

	public static void shareViaTwitter(Activity activity, String title, Intent extras) {
		share(activity, title, extras, "text/plain");
	}

	public static void shareViaFaceBook(Activity activity, String title, Intent extras, String type) {
		share(activity, title, extras, type);
	}

	private static void share(Activity activity, String title, Intent extras, String type) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(type);
		// All extras of the carrier intent are copied, such as subject, text and sms_body.
		send.putExtras(extras);
		activity.startActivity(Intent.createChooser(send, title));
	}
}
