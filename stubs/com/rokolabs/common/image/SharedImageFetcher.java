/*
 * Stand-in for the common library's SharedImageFetcher, which can't be had here: makes an
 * ImageFetcher that downloads on the given number of threads.
 */
package com.rokolabs.common.image;

import android.content.Context;

public class SharedImageFetcher {
	public static ImageFetcher getNewFetcher(Context ctx, int threads) {
		return new ImageFetcher(threads);
	}
}
