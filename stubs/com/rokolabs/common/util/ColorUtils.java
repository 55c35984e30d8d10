/*
 * Stand-in for the common library's ColorUtils, which can't be had here: turns "#RRGGBB",
 * "#AARRGGBB" or a colour name into a colour int.
 */
package com.rokolabs.common.util;

import android.graphics.Color;

public class ColorUtils {
	/** Transparent when the text is no colour. */
	public static int getColor(String color) {
		try {
			return Color.parseColor(color);
		} catch (RuntimeException e) {
			return Color.TRANSPARENT;
		}
	}
}
