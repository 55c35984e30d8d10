/*
 * Serializable profile of the signed-in user as Gson fills it from login replies; dates stay raw
 * strings and the company is a nested object.
 */
package com.talvodor.sdk.login;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	public int objectId;
	public String username;
	public String email;
	public String phone;
	public String createDate;
	public String updateDate;
	public String photoFile;
	public String firstLoginTime;
	public String lastLoginTime;
	public String referralCode;

	public DevelopmentCompany developmentCompany;
}
