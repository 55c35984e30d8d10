/*
 * Stored session record: the user, session key and expiry string. isSessionValid needs a non-empty
 * key; an empty expiry never expires, otherwise the parsed expiry must be later than the current
 * time.
 */
package com.talvodor.sdk.login;

import android.text.TextUtils;

import com.rokolabs.common.util.TimeUtils;

public class LoginData extends BasicResult {
	private static final long serialVersionUID = 1L;

	public User user;
	public String sessionKey;
	public String sessionExpirationDate;

	public boolean isSessionValid() {
		if (!TextUtils.isEmpty(sessionKey)) {
			if (TextUtils.isEmpty(sessionExpirationDate)) {
				return true;
			} else {
				long expire = TimeUtils.parseTZ(sessionExpirationDate);
				return expire > System.currentTimeMillis();
			}
		}
		return false;
	}
}
