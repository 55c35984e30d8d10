package com.talvodor.sdk.data;

import android.text.TextUtils;

import java.io.Serializable;

public class Contact implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String name;
	
	public String phone;
	
	public Contact(String n, String p) {
		name = n;
		phone = p;
	}

	/**
	 * Equal name and phone make equal contacts, so a list lookup still matches after the contacts
	 * are loaded again.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Contact && TextUtils.equals(name, ((Contact) o).name)
				&& TextUtils.equals(phone, ((Contact) o).phone);
	}

	@Override
	public int hashCode() {
		return (name + "\n" + phone).hashCode();
	}
}
