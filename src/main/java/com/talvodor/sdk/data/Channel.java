/*
 * Serializable data for one share channel: its type, whether it is offered, its subject, header,
 * body and footer texts, and its images.
 */
package com.talvodor.sdk.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One share channel: "email", "sms", "twitter" or "facebook".
 */
public class Channel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String channelType;
	public boolean enabled;
	public String subjectText;
	public String headerText;
	public String bodyText;
	public String footerText;
	public ImageFileGroup imageFileGroup;

	/** A bundled image, which takes priority over imageFileGroup; never serialized. */
	public transient Drawable imageDrawable;
}
