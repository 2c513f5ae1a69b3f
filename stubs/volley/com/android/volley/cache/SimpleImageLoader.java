// Stand-in for the Volley variant's SimpleImageLoader: loads "file://" and http images into a memory cache.
package com.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;

public class SimpleImageLoader extends ImageLoader {

	private final RequestQueue mQueue;
	private final LruCache<String, Bitmap> mMemCache;
	private int mDefaultDrawable;

	public SimpleImageLoader(Context context, DiskLruBasedCache.ImageCacheParams params) {
		mQueue = Volley.newRequestQueue(context);
		mMemCache = new LruCache<String, Bitmap>(
				(int) (params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public void setDefaultDrawable(int resId) {
		mDefaultDrawable = resId;
	}

	/**
	 * Answers at once from the memory cache (a null bitmap when not cached); if not cached, loads the
	 * image in the background and answers again (or with an error) on the main thread.
	 */
	public void get(final String url, final ImageListener listener) {
		Bitmap cached = mMemCache.get(url);
		listener.onResponse(new ImageContainer(cached, url), true);
		if (cached != null) {
			return;
		}
		mQueue.add(new Request<Bitmap>(url, bitmap -> {
			mMemCache.put(url, bitmap);
			listener.onResponse(new ImageContainer(bitmap, url), false);
		}, listener) {
			@Override
			protected Bitmap fetch() throws Exception {
				Bitmap bitmap;
				if (url.startsWith("file://")) {
					bitmap = BitmapFactory.decodeFile(url.substring("file://".length()));
				} else {
					try (InputStream in = open()) {
						bitmap = BitmapFactory.decodeStream(in);
					}
				}
				if (bitmap == null) {
					throw new IOException("Cannot load image " + url);
				}
				return bitmap;
			}
		});
	}
}
