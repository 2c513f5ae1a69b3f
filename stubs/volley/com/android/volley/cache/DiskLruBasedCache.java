// Stand-in for the Volley variant's DiskLruBasedCache: only its parameters type (no disk cache is kept).
package com.android.volley.cache;

import android.content.Context;

public class DiskLruBasedCache {

	public static class ImageCacheParams {
		float memCacheSizePercent = 0.1f;

		/** The context and cache folder are accepted for the callers' sake; images are cached in memory only. */
		public ImageCacheParams(Context context, String dir) {
		}

		/** The share (0..1) of the maximum heap the memory cache may use. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = percent;
		}
	}
}
