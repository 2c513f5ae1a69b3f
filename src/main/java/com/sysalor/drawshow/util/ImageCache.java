package com.sysalor.drawshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of bitmaps (an LruCache sized by ImageCacheParams). There is no disk cache.
 */
public class ImageCache {
	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	public static class ImageCacheParams {
		/** In kilobytes. */
		public int memCacheSize = 5 * 1024;
		/** The callers turn it off; no disk cache is written either way. */
		public boolean diskCacheEnabled;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
		}

		/** Sizes the memory cache as a share (e.g. 0.25f) of the app's maximum memory. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
