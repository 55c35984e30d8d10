/*
 * Status part shared by API replies; isSuccess compares apiStatusCode with "Success" ignoring
 * case, so a null code gives false.
 */
package com.talvodor.sdk.login;

import java.io.Serializable;

public class BasicResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public static String SUCCESS = "Success";

	public String apiStatusCode;
	public String apiStatusMessage;

	public boolean isSuccess() {
		return SUCCESS.equalsIgnoreCase(apiStatusCode);
	}
}
