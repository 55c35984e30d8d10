/*
 * Serializable size and colour of a text; getColor turns the colour string into an int through
 * ColorUtils.
 */
package com.talvodor.sdk.data;

import com.rokolabs.common.util.ColorUtils;

import java.io.Serializable;

/**
 * A text's size in dip and its colour string.
 */
public class TextFont implements Serializable {
	private static final long serialVersionUID = 1L;

	public float size;
	public String color;

	public int getColor() {
		return ColorUtils.getColor(color);
	}
}
