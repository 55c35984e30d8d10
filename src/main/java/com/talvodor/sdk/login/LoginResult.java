/*
 * Login reply: status fields plus the LoginData that AccountApi saves when the call succeeds.
 */
package com.talvodor.sdk.login;

public class LoginResult extends BasicResult {
	private static final long serialVersionUID = 1L;

	public LoginData data;
}
