/*
 * Serializable holder of a long objectId, with a fixed serialVersionUID.
 */
package com.talvodor.sdk.data;

import java.io.Serializable;

public class BaseObject implements Serializable {
	private static final long serialVersionUID = -4997613538177367619L;
	
	public long objectId;
}
