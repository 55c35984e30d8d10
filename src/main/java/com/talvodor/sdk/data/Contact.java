package com.talvodor.sdk.data;

import java.io.Serializable;

public class Contact implements Serializable {
	
	/**
	 * There is no equals override, so list lookups match only the same instance.
	 */
	private static final long serialVersionUID = 1L;

	public String name;
	
	public String phone;
	
	public Contact(String n, String p) {
		name = n;
		phone = p;
	}
}
