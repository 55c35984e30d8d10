/*
 * Holds the share channels. getChannel returns the first channel whose type matches, or null when
 * none matches or channels is null.
 */
package com.talvodor.sdk.data;

import java.util.List;

/**
 * The share channels of the referral share settings.
 */
public class ShareSettings {
	public List<Channel> channels;

	/** The channel of that type, or null. */
	public Channel getChannel(String type) {
		if (channels != null) {
			for (Channel c : channels) {
				// type.equals is called on the argument, so a null type throws once there is a
				// channel to compare.
				if (type.equals(c.channelType)) {
					return c;
				}
			}
		}
		return null;
	}
}
