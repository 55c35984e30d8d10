/*
 * Fetches the share settings once at startup into a static string. Each instance builds its
 * settings either from JSON passed to setShareData or, failing that, from that string.
 * getShareSettings folds each channel's header, body, referral code and footer into its bodyText,
 * which ROKOShare then sends as the shared text.
 */
package com.talvodor.sdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.http.AsyncHttpResponseHandler;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.data.Channel;
import com.talvodor.sdk.data.ShareSettings;
import com.talvodor.sdk.data.SharedListItem;

/**
 * Holds the referral share settings and puts a referral code into each channel's text.
 */
public class ShareManager {
	private static final String API_SETTINGS_SHARE = "referrals/settings/share";
	/** The share settings fetched by init, used when no other data was set. */
	private static String sShareData;

	private SharedListItem mItem;

	public ShareManager(Context ctx) {
	}

	/** Fetches the share settings with the current API key. */
	public static void init(Context ctx) {
		// The request is asynchronous, so sShareData stays null until a successful answer arrives;
		// a failed request leaves it unchanged.
		new AsyncHttpClient().get(Util.getHttpHost() + API_SETTINGS_SHARE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						sShareData = content;
					}
				});
	}

	public void setShareData(String json) {
		mItem = SharedListItem.getShareSettings(json);
	}

	/**
	 * The settings with each channel's shared text made of its header, body, the code and its
	 * footer.
	 */
	public ShareSettings getShareSettings(String referralCode) {
		// Falls back to the startup fetch only when no data was set on this instance.
		if (mItem == null) {
			setShareData(sShareData);
		}
		ShareSettings settings = mItem.data;
		for (Channel c : settings.channels) {
			StringBuilder text = new StringBuilder();
			// Empty or null parts are skipped, and the rest are joined with single spaces. For
			// example, body "Join me" and code "R1", with no header or footer, give "Join me R1".
			for (String part : new String[] { c.headerText, c.bodyText, referralCode, c.footerText }) {
				if (!TextUtils.isEmpty(part)) {
					text.append(text.length() > 0 ? " " : "").append(part);
				}
			}
			// This overwrites bodyText in the held settings, so the returned settings are the same
			// objects that mItem holds.
			c.bodyText = text.toString();
		}
		return settings;
	}
}
