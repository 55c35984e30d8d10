/*
 * Stand-in for the common library's ImageFetcher, which can't be had here: downloads an image
 * on its own threads and shows it in the ImageView on the main looper.
 */
package com.rokolabs.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class ImageFetcher {
	private final ExecutorService pool;
	private final Handler main = new Handler(Looper.getMainLooper());

	ImageFetcher(int threads) {
		pool = Executors.newFixedThreadPool(Math.max(1, threads));
	}

	public void loadImage(final String url, final ImageView view) {
		if (url == null) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = EntityUtils.toByteArray(
							AsyncHttpClient.sClient.syncExec(new HttpGet(url)).getEntity());
					final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bmp != null) {
						main.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bmp);
							}
						});
					}
				} catch (Exception e) {
					Logger.e("loadImage " + url + ": " + e);
				}
			}
		});
	}
}
