/*
 * Serializable holder for a company's numeric object id, nested inside User.
 */
package com.talvodor.sdk.login;

import java.io.Serializable;

public class DevelopmentCompany implements Serializable {
	private static final long serialVersionUID = 1L;

	public int objectId;
}
