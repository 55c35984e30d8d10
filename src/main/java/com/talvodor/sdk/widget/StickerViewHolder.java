/*
 * Pairs a sticker's image view with the Sticker it shows.
 */
package com.talvodor.sdk.widget;

import android.widget.ImageView;

import com.talvodor.sdk.data.Sticker;

public class StickerViewHolder {
	public ImageView stickerView;
	public Sticker data;
}
