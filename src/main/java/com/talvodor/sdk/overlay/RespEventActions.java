/*
 * Reply listing actions tied to named events, each with an optional date window and send times,
 * plus a notification object. isTimeInRange tests a moment against that window.
 */
package com.talvodor.sdk.overlay;

import android.text.TextUtils;

import com.rokolabs.common.util.TimeUtils;
import com.talvodor.sdk.data.BaseObject;
import com.talvodor.sdk.data.BaseResponse;

import java.util.List;

public class RespEventActions extends BaseResponse {

	private static final long serialVersionUID = 8963400457957748883L;

	public List<EventAction> data;

	public static class EventAction extends BaseObject {

		private static final long serialVersionUID = -2185230928253033342L;

		public String eventName;
		public String startDate;
		public String endDate;
		public String startSendTime;
		public String endSendTime;

		public BaseObject notification;

		/**
		 * The lower bound is startDate plus the startSendTime offset and the upper bound endDate
		 * plus endSendTime; both are inclusive. A missing date leaves that side open and its send
		 * time is ignored, so with neither date set every time passes.
		 */
		public boolean isTimeInRange(long currentTime) {
			// current >= start && current <= end
			if (!TextUtils.isEmpty(startDate)) {
				long start = TimeUtils.parseTZ(startDate);
				if (!TextUtils.isEmpty(startSendTime)) {
					start += TimeUtils.parseHMS(startSendTime);
				}
				if (start > currentTime) {
					return false;
				}
			}
			if (!TextUtils.isEmpty(endDate)) {
				long end = TimeUtils.parseTZ(endDate);
				if (!TextUtils.isEmpty(endSendTime)) {
					end += TimeUtils.parseHMS(endSendTime);
				}
				if (end < currentTime) {
					return false;
				}
			}
			return true;
		}
	}
}
