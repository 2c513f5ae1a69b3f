// Stand-in for Volley's ImageLoader: the listener and container types of an image load.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.Response;

public abstract class ImageLoader {

	/** Gets onResponse(container, true) at once and, if that had no bitmap, a later answer or error. */
	public interface ImageListener extends Response.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	/** The bitmap (null while not loaded) for a requested URL. */
	public static class ImageContainer {
		private final Bitmap mBitmap;
		private final String mRequestUrl;

		public ImageContainer(Bitmap bitmap, String requestUrl) {
			mBitmap = bitmap;
			mRequestUrl = requestUrl;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getRequestUrl() {
			return mRequestUrl;
		}
	}
}
