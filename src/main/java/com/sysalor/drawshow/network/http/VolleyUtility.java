/*
 * Holds the app's single Volley request queue and disk-backed image loader as static state. init
 * must run once with a Context before either getter, or the getters throw IllegalStateException.
 */
package com.sysalor.drawshow.network.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.cache.SimpleImageLoader;
import com.android.volley.toolbox.Volley;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.Predefine;

public class VolleyUtility {
	
	private static RequestQueue mRequestQueue;
	private static DiskLruBasedCache.ImageCacheParams mCachePara;
	private static SimpleImageLoader mImageLoader;
	
	private VolleyUtility() {
		
	}
	
	public static void init(Context context) {
		// Calling init again replaces the queue and loader that earlier callers may still hold.
		mRequestQueue = Volley.newRequestQueue(context);
		mCachePara = new DiskLruBasedCache.ImageCacheParams(context, Predefine.IMAGE_CACHE_DIR);
		// The in-memory image cache gets a share of 0.1; the disk cache lives under
		// IMAGE_CACHE_DIR.
		mCachePara.setMemCacheSizePercent(0.1f);
		mImageLoader = new SimpleImageLoader(
				context, 
				mCachePara);
		// The empty_photo drawable is what the loader shows by default.
		mImageLoader.setDefaultDrawable(R.drawable.empty_photo);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}
	
	public static SimpleImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
