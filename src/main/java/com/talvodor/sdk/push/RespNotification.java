/*
 * A response wrapping one notification, which holds the overlay it shows as a BaseObject.
 */
package com.talvodor.sdk.push;

import com.talvodor.sdk.data.BaseObject;
import com.talvodor.sdk.data.BaseResponse;

/**
 * A notification and the overlay it shows.
 */
public class RespNotification extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public Notification data;

	public static class Notification extends BaseObject {
		private static final long serialVersionUID = 1L;

		public BaseObject overlay;
	}
}
