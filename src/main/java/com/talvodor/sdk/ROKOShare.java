/*
 * Shows a dialog that lists the enabled channels of the given settings by their type. When a row
 * is tapped, it passes that channel's subject and body to IntentUtil, which sends them through a
 * chooser. The channels and names lists are filled together in one loop, so a row index picks the
 * matching Channel. getInstant creates one shared instance the first time it is called.
 */
package com.talvodor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.rokolabs.lib.rokostickers.R;
import com.talvodor.sdk.data.Channel;
import com.talvodor.sdk.data.ShareSettings;
import com.talvodor.sdk.share.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of the enabled share channels and shares that channel's text through it.
 */
public class ROKOShare {
	private static ROKOShare sInstance;

	/**
	 * Because the method is synchronized, concurrent first calls still create only one instance.
	 * The context argument is not used.
	 */
	public static synchronized ROKOShare getInstant(Context ctx) {
		if (sInstance == null) {
			sInstance = new ROKOShare();
		}
		return sInstance;
	}

	public void show(final Activity activity, ShareSettings settings) {
		final List<Channel> channels = new ArrayList<Channel>();
		List<String> names = new ArrayList<String>();
		// Disabled channels are left out of both lists. For example, enabled sms and email plus a
		// disabled twitter give a dialog with two rows.
		for (Channel c : settings.channels) {
			if (c.enabled) {
				channels.add(c);
				names.add(c.channelType);
			}
		}
		new AlertDialog.Builder(activity)
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index, and it is valid in channels because
						// both lists have the same order.
						share(activity, channels.get(which));
					}
				}).show();
	}

	private void share(Activity activity, Channel channel) {
		// This intent only carries extras; IntentUtil copies them into the ACTION_SEND intent it
		// builds.
		Intent bundle = new Intent();
		bundle.putExtra(Intent.EXTRA_SUBJECT, channel.subjectText);
		bundle.putExtra(Intent.EXTRA_TEXT, channel.bodyText);
		// A channel type not matched by any branch starts nothing.
		if ("email".equals(channel.channelType)) {
			IntentUtil.shareViaEmail(activity, activity.getString(R.string.sendMailTitle), bundle);
		} else if ("sms".equals(channel.channelType)) {
			// Only the SMS intent carries the body twice, once under EXTRA_TEXT and again under
			// "sms_body".
			bundle.putExtra("sms_body", channel.bodyText);
			IntentUtil.shareViaSms(activity, "Share on SMS", bundle);
		} else if ("twitter".equals(channel.channelType)) {
			IntentUtil.shareViaTwitter(activity, activity.getString(R.string.sendTwitterTitle), bundle);
		} else if ("facebook".equals(channel.channelType)) {
			IntentUtil.shareViaFaceBook(activity, activity.getString(R.string.sendFaceBookTitle),
					bundle, "text/plain");
		}
	}
}
