package com.sysalor.drawshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Loads bitmaps into ImageViews: from the memory cache when there, else processBitmap runs on a
 * background thread and the result is shown if the view still wants that data.
 */
public abstract class ImageWorker {
	private ImageCache mImageCache;
	private int mLoadingImageId;
	private boolean mFadeInBitmap = true;
	private volatile boolean mExitTasksEarly;
	private boolean mPauseWork;
	/** The data each view waits for (main thread only); a recycled list view that gets new data drops the old result. */
	private final WeakHashMap<ImageView, Object> mWanted = new WeakHashMap<ImageView, Object>();

	protected ImageWorker(Context context) {
	}

	/** Makes the bitmap for data (off the main thread); null when it cannot. */
	protected abstract Bitmap processBitmap(Object data);

	public void loadImage(Object data, ImageView imageView) {
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
		if (bitmap != null) {
			mWanted.remove(imageView);
			imageView.setImageBitmap(bitmap);
		} else if (!data.equals(mWanted.put(imageView, data))) {
			imageView.setImageResource(mLoadingImageId);
			new BitmapWorkerTask(data, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void setLoadingImage(int resId) {
		mLoadingImageId = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	protected ImageCache getImageCache() {
		return mImageCache;
	}

	/** Whether a loaded bitmap fades in. */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** While true, pending loads skip their work (e.g. while the screen is paused). */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/** While true, background loads wait (e.g. during a fling). */
	public synchronized void setPauseWork(boolean pauseWork) {
		mPauseWork = pauseWork;
		notifyAll();
	}

	private synchronized void waitWhilePaused() throws InterruptedException {
		while (mPauseWork && !mExitTasksEarly) {
			wait();
		}
	}

	/** Nothing to write: the cache lives in memory only. */
	public void flushCache() {
	}

	/** Drops the cached bitmaps. */
	public void closeCache() {
		if (mImageCache != null) mImageCache.clearCache();
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final Object mData;
		private final WeakReference<ImageView> mViewRef;

		BitmapWorkerTask(Object data, ImageView imageView) {
			mData = data;
			mViewRef = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				waitWhilePaused();
			} catch (InterruptedException e) {
				return null;
			}
			if (mExitTasksEarly) return null;
			Bitmap bitmap = processBitmap(mData);
			if (bitmap != null && mImageCache != null) mImageCache.addBitmapToCache(String.valueOf(mData), bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView view = mViewRef.get();
			if (view != null && mData.equals(mWanted.get(view))) {
				mWanted.remove(view);
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
					if (mFadeInBitmap) {
						view.setAlpha(0f);
						view.animate().alpha(1f);
					}
				}
			}
		}
	}
}
