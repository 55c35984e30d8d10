/*
 * Serializable holder of an apiStatusCode string, with a fixed serialVersionUID.
 */
package com.talvodor.sdk.data;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	private static final long serialVersionUID = -1266860407898070076L;

	public String apiStatusCode;
}
